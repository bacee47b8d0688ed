/*
 * Represents a filing's cover record and classifies type strings against the known cover forms.
 * The constructor walks the record, looking up each field's Rule by form type and field number,
 * and keeps the committee ID, name and coverage period. Static helpers resolve a type string to
 * its basic form by prefix, check its suffix, and test through the space-padded lists in
 * scheduleForms whether a record type may go with a form. The instance methods list summary
 * amounts into Rule.errors[0] and compare Col A amounts with the sums Schedule keeps.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cover form of a filing (its second record): who files, the period covered, the summary
 * page, and which records may go with it.
 */
public class Form {

	public static String filingType = "";

	// cover forms, longest first, with the suffixes their Form Type may carry
	static final String[][] covers = { { "F13", "NA" }, { "F1M", "NA" }, { "F1", "NA" }, { "F24", "NA" },
			{ "F2", "NA" }, { "F3X", "NAT" }, { "F3P", "NAT" }, { "F3L", "NA" }, { "F3", "NAT" }, { "F4", "NAT" },
			{ "F5", "NAT" }, { "F6", "NA" }, { "F7", "NAT" }, { "F99", "" }, { "F9", "NA" } };

	// the cover forms each record type may appear with
	static final Map<String, String> scheduleForms = new HashMap<String, String>();
	static {
		// This block runs after covers is set up above it, which the last loop needs because
		// toBasicFormType reads covers.
		for (String t : new String[] { "SA", "SB" })
			scheduleForms.put(t, " F3 F3X F3P F3L ");
		for (String t : new String[] { "SC", "SC1", "SC2", "SD" })
			scheduleForms.put(t, " F3 F3X F3P ");
		scheduleForms.put("SE", " F3X F24 ");
		for (String t : new String[] { "SF", "SI", "SL", "H1", "H2", "H3", "H4", "H5", "H6" })
			scheduleForms.put(t, " F3X ");
		for (String t : new String[] { "F3S", "F3Z1", "F3Z2" })
			scheduleForms.put(t, " F3 ");
		for (String t : new String[] { "F3PS", "F3PZ1", "F3PZ2", "F3P31" })
			scheduleForms.put(t, " F3P ");
		// Each of these maps to the form its prefix resolves to: F1S gives F1, F56 gives F5 and
		// F132 gives F13, so an F56 under an F3XN cover is reported.
		for (String t : new String[] { "F1S", "F2S", "F56", "F57", "F65", "F76", "F91", "F92", "F93", "F94", "F132", "F133" })
			scheduleForms.put(t, " " + toBasicFormType(t) + " ");
	}

	// forms that exist to carry itemizations
	static final String[] formsWithSchedules = { "F24", "F3L", "F6", "F9", "F13" };

	static final Pattern itemizedLine = Pattern.compile("^Line (\\w+), Col A: .*- Itemized");
	// summary lines that the H schedules' sums (and their nonfederal parts) must support
	static final String[][] hLines = { { "(H3)", "H3" }, { "(Levin-H5)", "H5" }, { "Federal Share (H4)", "H4" },
			{ "Nonfederal Share (H4)", "H4NF" }, { "(H6-Fed)", "H6" }, { "(H6-NonFed)", "H6NF" } };

	public String cmtID = "";
	public String cmtName = "";
	public String coverage = null;
	String basicFormType = "";
	CSVtokenList record = new CSVtokenList("");

	public Form() {
	}

	public Form(String basicFormType, CSVtokenList coverRecord) {
		this.basicFormType = basicFormType;
		record = coverRecord;
		cmtID = coverRecord.getI(1);
		String from = null, through = null, single = null;
		// Field i of the record is getI(i - 1); fields without a rule are skipped, and the first
		// committee-style name that is not a check box wins.
		for (int i = 1; i <= coverRecord.size(); ++i) {
			Rule r = RuleBook.rules.get(UtilityFunctions.compound(basicFormType, "" + i));
			if (r == null)
				continue;
			String n = r.fldName, v = coverRecord.getI(i - 1);
			if (cmtName.equals("") && n.matches(".*(Committee|Organization|Corporation) Name") && !n.contains("Check Box"))
				cmtName = v;
			else if (n.matches(".*(Coverage From|Beginning Coverage) Date"))
				from = v;
			else if (n.matches(".*(Coverage Through|Ending Coverage) Date"))
				through = v;
			else if (single == null && n.contains("Date") && n.matches(".*(Signature|Signed|Submitted).*"))
				single = v;
		}
		// With a From date the period is "from-through", such as 20120101-20120331; otherwise it
		// is the first signature or submission date, or null if there is none.
		coverage = from != null ? from + "-" + through : single;
	}

	/**
	 * Matches prefixes in table order, longer codes first, so F3XN resolves to F3X rather than F3
	 * and F99 to F99 rather than F9; an unknown string gives the empty string.
	 */
	public static String toBasicFormType(String s) {
		String upper = s.toUpperCase();
		for (String[] c : covers)
			if (upper.startsWith(c[0]))
				return c[0];
		return "";
	}

	static String suffixes(String basic) {
		for (String[] c : covers)
			if (c[0].equals(basic))
				return c[1];
		return "";
	}

	public static boolean isFormCompleteWithANT(String s) {
		String basic = toBasicFormType(s);
		if (basic.equals(""))
			return false;
		String rest = s.substring(basic.length()).toUpperCase();
		// F3XN passes (one letter, N, found in NAT); F3XNA fails on length, and F99 passes only
		// with nothing after it.
		return basic.equals("F99") ? rest.equals("") : rest.length() == 1 && suffixes(basic).contains(rest);
	}

	public static boolean isForm(String s) {
		String basic = toBasicFormType(s);
		return !basic.equals("") && basic.equals(Record.toBasicRecordType(s));
	}

	public static boolean isValidSchedule(String s) {
		Rule r = RuleBook.rules.get(UtilityFunctions.compound(Record.toBasicRecordType(s), "3"));
		// A record type counts as a schedule when its field 3 is ruled A4, the code mapped to
		// TranIDValidator.
		return r != null && r.fldType.equals("A4");
	}

	public static boolean isValidSchedule(String type, String form) {
		String forms = scheduleForms.get(Record.toBasicRecordType(type));
		// The padding stops substring hits: SE allows " F3X F24 ", which does not contain " F3 ".
		return forms != null && forms.contains(" " + form + " ");
	}

	static void summaryLines(String type, CSVtokenList l) {
		for (int i = 1; i <= l.size(); ++i) {
			Rule r = RuleBook.rules.get(UtilityFunctions.compound(type, "" + i));
			// Only non-empty AMT fields are listed, the name padded to 60 columns and the amount
			// right-aligned in 15.
			if (r != null && r.fldType.startsWith("AMT") && !l.getI(i - 1).equals(""))
				Rule.errors[0].add(String.format(" %-60s %15s", r.fldName, l.getI(i - 1)));
		}
	}

	public void printSummaryLines() {
		summaryLines(basicFormType, record);
	}

	// a post-general-election summary record: its own header, then its amounts
	static void generalElectionSummaryLines(String type, CSVtokenList l) {
		Rule.errors[0].add("\n " + l.get(0) + " (General Election " + l.getI(2) + ")");
		summaryLines(type, l);
	}

	public static void printSummaryLinesF3S(CSVtokenList l) {
		generalElectionSummaryLines("F3S", l);
	}

	public static void printSummaryLinesF3PS(CSVtokenList l) {
		generalElectionSummaryLines("F3PS", l);
	}

	public void doSupportingScheduleCheck() {
		for (int i = 1; i <= record.size(); ++i) {
			Rule r = RuleBook.rules.get(UtilityFunctions.compound(basicFormType, "" + i));
			if (r == null || !r.fldType.startsWith("AMT") || !r.fldName.contains("Col A"))
				continue;
			Matcher m = itemizedLine.matcher(r.fldName);
			if (m.find())
				Rule.supportingScheduleCheck(record, i, Schedule.getSums("SA" + m.group(1).toUpperCase()), "SA" + m.group(1).toUpperCase());
			// Labels match case-sensitively, so "Federal Share (H4)" does not also catch a
			// "Nonfederal Share (H4)" field.
			for (String[] h : hLines)
				if (r.fldName.contains(h[0]))
					Rule.supportingScheduleCheck(record, i, Schedule.getSums(h[1]), h[1]);
		}
	}

	public void checkIfScheduleRequired(int nScheds) {
		// Reported only when no schedule at all was read for a form listed in formsWithSchedules.
		if (nScheds == 0 && UtilityFunctions.isOneOf(basicFormType, formsWithSchedules))
			Rule.formMsg("Form " + basicFormType + " requires supporting schedules, but the file holds none", 4);
	}
}
