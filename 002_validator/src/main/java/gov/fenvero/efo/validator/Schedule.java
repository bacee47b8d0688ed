/*
 * Keeps running money totals for H schedules and counts F3Z and F3P-Z summary lines so that
 * filing-level rules can be checked. bookkeep adds each non-memo record's amount into the static
 * sums map under its upper-cased record type, and any non-federal share under that type plus "NF".
 * getSums and getPfx read those totals back. schedLevelChecks is called once per line to count and
 * compare summary lines, then once with null to judge the whole filing. All state is static and
 * shared across calls, and resetData zeroes only the six counters.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

import java.util.HashMap;

/**
 * utility class for H-Schedule totals; it also does other schedule specific data level checks
 * 
 */
public class Schedule {

	static public HashMap<String,Double> sums = new HashMap<String,Double>();
	
	// get Schedule total by schedule
	static public double getSums(String s) {
		// A schedule with no booked records reads as 0.0 rather than failing on a null unbox.
		return sums.containsKey(s) ? sums.get(s) : 0.0;
	}
	
	// get Schedule total by prefix schedule (ex H1* or H2*)
	static public double getPfx(String pfx) {
		double val = 0.0;
		// The "NF" keys also match the prefix: with H1=100, H1NF=40 and H2=5, getPfx("H1") returns
		// 140.
		for (String key : sums.keySet()) {
			if (key.startsWith(pfx)) {
				val += sums.get(key);
			}
		}
		return val;
	}

	/**
	 * The z2 counters count totals lines. The pcc counters count lines whose field 2 equals field
	 * 6, and the auth counters count all other summary lines.
	 */
	static int f3z2 = 0;
	static int f3zpcc = 0;
	static int f3zauth = 0;
	static int f3pz2 = 0;
	static int f3pzpcc = 0;
	static int f3pzauth = 0;

	static public void resetData() {
		f3z2 = 0; f3zpcc = 0; f3zauth = 0;
		f3pz2 = 0; f3pzpcc = 0; f3pzauth = 0;
	}

	static public void schedLevelChecks(CSVtokenList l) {
		if (l == null) {
			// A null line marks end of input. Each family is judged only if at least one of its
			// lines was seen. For example, f3z2=1, f3zpcc=1 and f3zauth=0 still reports, because
			// at least one auth line is required.
			if ((f3z2 + f3zpcc + f3zauth) > 0) {
				if (f3z2 != 1 || f3zpcc != 1 || f3zauth < 1) {
					Rule.formMsgWithN("Valid F3Z filing has 1 PCC, 1+ Auth & 1 Totals Form", 4);
				}
			}
			if ((f3pz2 + f3pzpcc + f3pzauth) > 0) {
				if (f3pz2 != 1 || f3pzpcc != 1 || f3pzauth < 1) {
					Rule.formMsgWithN("Valid F3P-Z filing has 1 PCC, 1+ Auth & 1 Totals Form", 4);
				}
			}
			return;
		}
		if (l.isF3S()) {
			Form.printSummaryLinesF3S(l);
		} else if (l.isF3PS()) {
			Form.printSummaryLinesF3PS(l);
		}
		if (l.isF3Z2()) {
			f3z2++;
			// A second totals line is reported at once, and the end-of-input check reports it
			// again.
			if (f3z2 > 1) {
				Rule.formMsgWithN("Valid F3Z filing has 1 PCC, 1+ Auth & 1 Totals Form", 4);
			}
		} else if (l.isF3Z1()) {
			String pcc = l.get(2);
			String auth = l.get(6);
			// The comparison is exact and case-sensitive, unlike the name check against the cover
			// form below.
			if (pcc.equals(auth)) {
				f3zpcc++;
			} else {
				f3zauth++;
			}
			if (f3zpcc > 1) {
				Rule.formMsgWithN("Valid F3Z filing has 1 PCC, 1+ Auth & 1 Totals Form", 4);
			}
			// This needs Rule.coverForm to be set before any F3Z line arrives. Names are compared
			// without regard to case.
			if (!pcc.toUpperCase().equals(Rule.coverForm.cmtName.toUpperCase())) {
				Rule.formMsgWithN("F3Z Primary Committee Name Not Equal F3 Filer Name " + pcc + Rule.coverForm.cmtName, 4);
			}
			// Field 3 must open the cover form's coverage string and field 4 must close it; each
			// mismatch is reported separately.
			if (!Rule.coverForm.coverage.startsWith(l.get(3))) {
				
				Rule.formMsgWithN("F3Z Coverage Date Not Equal F3 Coverage Date", 4);
			}
			if (!Rule.coverForm.coverage.endsWith(l.get(4))) {
				Rule.formMsgWithN("F3Z Coverage Date Not Equal F3 Coverage Date", 4);
			}
		}
			
		
		// This is not chained to the F3Z branch, so each line is tested against both families.
		if (l.isF3PZ2()) {
			f3pz2++;
			if (f3pz2 > 1) {
				Rule.formMsgWithN("Valid F3P-Z filing has 1 PCC, 1+ Auth & 1 Totals Form", 4);
			}
		} else if (l.isF3PZ1()) {
			String pcc = l.get(2);
			String auth = l.get(6);
			if (pcc.equals(auth)) {
				f3pzpcc++;
			} else {
				f3pzauth++;
			}
			if (f3pzpcc > 1) {
				Rule.formMsgWithN("Valid F3PZ filing has 1 PCC, 1+ Auth & 1 Totals Form", 4);
			}
			if (!pcc.toUpperCase().equals(Rule.coverForm.cmtName.toUpperCase())) {
				Rule.formMsgWithN("F3PZ Primary Committee Name Not Equal F3P Filer Name " + pcc + Rule.coverForm.cmtName, 4);
			}
			if (!Rule.coverForm.coverage.startsWith(l.get(3))) {
				Rule.formMsgWithN("F3PZ Coverage Date Not Equal F3P Coverage Date", 4);
			}
			if (!Rule.coverForm.coverage.endsWith(l.get(4))) {
				Rule.formMsgWithN("F3PZ Coverage Date Not Equal F3P Coverage Date", 4);
			}
		}
			
		
		
	}
			
	
	//-----------------------------------------------
	// bookkeep() - Keep neccesary info for Hxx forms.
	//-----------------------------------------------
	static public void bookkeep(CSVtokenList l) {
		// A negative index means the type has no memo or amount location, so the record is not
		// booked.
		int recordidx = Record.getBasicRecordTypeIdx(l.get(0));
		
		// H3 lines whose field 5 is not "AD" skip the amount parse and add 0 to the total, but
		// still add their non-federal share.
		boolean nonadmin = l.get(0).equals("H3") && !l.get(5).equals("AD");

		int memox = -1;
		int amountx = -1;
		int nonfed = -1;
		// The non-federal column is 10 for H3, 22 for H4 and H6, and -1 (none) for any other type.
		if (!l.get(0).equals("H4") && !l.get(0).equals("H6")) {
			if (l.get(0).equals("H3")) {
				nonfed = 10;
			}
		} else {
			nonfed = 22;
		}
		double nonfedamount = 0.0;

		if (recordidx >= 0) {
			memox = Record.memoLoc[recordidx];
			amountx = Record.amountLoc[recordidx];
		} else {
			return;
		}

		// This segment allows for summing only those records that are not TRANSACTION - MEMO - "X"
		if ((memox != -1) && (l.getI(memox-1).equals("X")))  return;

		String sch = l.get(0).toUpperCase();
		double amount = 0.00;

		// A parse failure keeps whatever was read so far, and the record is still booked. For
		// example, an amount of 50 with a non-numeric non-federal field adds 50 to the total and 0
		// to "NF".
		try {
			if (!nonadmin)
				amount = Double.parseDouble(l.getI(amountx - 1));

			// For H3, H4 and H6 transactions, read how much of the amount is non-federal.
			if (nonfed > -1) {
				nonfedamount = Double.parseDouble(l.getI(nonfed - 1));
			}
		} 
		catch (NumberFormatException e) {}																// IGNORE NON-NUMERIC FIELDS
		if (sums.containsKey(sch))
			amount += sums.get(sch);
		sums.put(sch, Double.valueOf(amount));

		if (nonfed > -1) {
			// Book keep the amount of the transaction that is non-federal.
			if (sums.containsKey(sch + "NF"))
				nonfedamount += sums.get(sch + "NF");
			sums.put(sch + "NF", Double.valueOf(nonfedamount));
		}

	}
	

}
