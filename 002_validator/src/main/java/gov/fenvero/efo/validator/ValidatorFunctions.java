/*
 * Maps the rulebook's field type codes and required-condition codes to Validator objects, formats
 * report lines, and runs the checks that need the whole file. Each validator gets the field value,
 * the full record and the 1-based field number; some of them record into static collections shared
 * across a file, such as accounts, accountRefs and the transaction ID maps of TranIDValidator and
 * BackRefValidator. runFinalBackRefTest reads those once every record is checked, and
 * resetStaticObjects clears them before the next file, since one JVM may validate several.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.apps.Globals;
import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Set;

/**
 * The rulebook's type codes and required codes, the report line format, and the per-file
 * static state that the checks share.
 */
public class ValidatorFunctions {

	static final String valueMsg = "%s not a valid %s value";
	/**
	 * YYYYMMDD with a year of 19xx or 20xx and a day of 01 to 31 for every month, so 20120231
	 * matches.
	 */
	static final String date = "(19|20)[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])";
	static final String[] entityCodes = { "CAN", "CCM", "COM", "IND", "ORG", "PAC", "PTY" };

	// account IDs of Schedules I and L, and the SA/SB records that refer to them
	static Set<String> accounts = new HashSet<String>();
	static Map<String, CSVtokenList> accountRefs = new HashMap<String, CSVtokenList>();

	/**
	 * One instance serves every field of its code in every file, so an instance that keeps state
	 * carries it from call to call.
	 */
	public static Map<String, Validator> types = new HashMap<String, Validator>();
	static {
		types.put("A1", new FECIDValidator(""));
		types.put("A1-C3", new FECIDValidator("C3"));
		types.put("A1-C7", new FECIDValidator("C7"));
		types.put("A1-C9", new FECIDValidator("C9"));
		types.put("A1.1", new DataTypeValidator("A/N-200"));
		// Nine characters: H, S or P, a digit, then seven digits or capital letters.
		types.put("A2", new RegExValidator("[HSP][0-9][0-9A-Z]{7}", valueMsg));
		types.put("A3", new FECIDValidator(""));
		types.put("A4", new TranIDValidator());
		types.put("A5", new BackRefValidator(false));
		types.put("A5CheckSchedule", new BackRefValidator(true));
		types.put("A6-13", new SetValidator(new String[] { "90D", "90S" }, valueMsg, true));
		types.put("A6-F24", new SetValidator(new String[] { "24", "48" }, valueMsg));
		types.put("A6-F3", new SetValidator(UtilityFunctions.reportType, valueMsg, true));
		// These codes share the A6-F3 instance and with it the report type list.
		types.put("A6-F3L", types.get("A6-F3"));
		types.put("A6-F3P", types.get("A6-F3"));
		types.put("A6-F3X", types.get("A6-F3"));
		types.put("A6-F4", types.get("A6-F3"));
		types.put("A6-F7", types.get("A6-F3"));
		types.put("A6-F5", new SetValidator(new String[] { "Q1", "Q2", "Q3", "Q4", "YE" }, valueMsg, true));
		// Same codes as A7e; only the last constructor argument differs, 4 here and 8 there.
		types.put("A7", new SetValidator(entityCodes, valueMsg, true, 4));
		types.put("A7e", new SetValidator(entityCodes, valueMsg, true, 8));
		types.put("A9.5", new SetValidator(UtilityFunctions.usscodes, valueMsg, true, 4));
		types.put("A9.6", new RegExValidator("[0-9]{5}([0-9]{4})?", valueMsg, 4));
		types.put("A9.7", new Validator() {
			public int validate(String val, CSVtokenList l, int curFldIdx) {
				// Gives 4 for a number that isValidPhone rejects and 0 otherwise.
				return UtilityFunctions.isValidPhone(val) ? 0 : 4;
			}
			public String getErrMsgTemplate() { return valueMsg; }
		});
		types.put("A10", new SetValidator(new String[] { "X" }, valueMsg, true));
		types.put("A11", new SetValidator(new String[] { "Y", "N" }, valueMsg, true));
		types.put("A12-F1", new SetValidator("A,B,C,D,E,F,G,H,I,J".split(","), valueMsg, true));
		types.put("A12-F1M", new SetValidator(new String[] { "X", "N" }, valueMsg, true));
		types.put("A12-F4", new SetValidator(new String[] { "A", "H", "O" }, valueMsg, true));
		types.put("A13", new RegExValidator(date, valueMsg));
		types.put("A13-19", new SetValidator(new String[] { "13A", "13B", "19A", "19B", "13" }, valueMsg, true));
		types.put("A13.1", new RegExValidator("(19|20)[0-9]{2}", valueMsg));
		types.put("A13.2", new DisseminationOrDisbursementValidator());
		types.put("A14.2", new SetValidator(new String[] { "H", "S", "P" }, valueMsg, true));
		types.put("A14.3", new RegExValidator("[0-9]{2}", valueMsg));
		types.put("A15.1", new RegExValidator("[A-Za-z]{3}", valueMsg));
		types.put("A15.2", new SetValidator(new String[] { "NAT", "STA", "SUB" }, valueMsg, true));
		types.put("A16", new SetValidator("C,T,L,M,V,W".split(","), valueMsg, true));
		types.put("A17", new SetValidator(new String[] { "ORG", "AFF", "JFR", "LPS" }, valueMsg, true));
		types.put("A18", new RegExValidator("(?i)[CGPRSEO][0-9]{4}", valueMsg));
		types.put("A19", new DataTypeValidator("AMT-12"));
		// A fraction from 0 to 1, such as .25, 0.5 or 1.00; the empty string also matches, since
		// every part is optional.
		types.put("A19.2", new RegExValidator("0*(\\.[0-9]+)?|1(\\.0*)?", valueMsg));
		// Three digits: 001 to 012, or 101 to 107.
		types.put("A20.1", new RegExValidator("0(0[1-9]|1[0-2])|10[1-7]", valueMsg));
		types.put("A21", new SetValidator(new String[] { "S", "O" }, valueMsg, true));
		types.put("A22", new SetValidator(new String[] { "IND", "UNO", "QNC", "CLQ", "OTH" }, valueMsg, true));
		types.put("A23", new SetValidator(new String[] { "MSI", "MSM", "MST" }, valueMsg, true));
		types.put("A24", new Validator() {
			// Set by validate and read by getErrMsgTemplate, so the template fits only the value
			// just validated.
			boolean duplicate = false;
			DataTypeValidator shape = new DataTypeValidator("A/N-9");
			public int validate(String val, CSVtokenList l, int curFldIdx) {
				// The ID is added before the shape check, so a malformed ID is still recorded;
				// "acc1" after "ACC1" gives 8 and the NOT UNIQUE message.
				duplicate = !accounts.add(val.toUpperCase());
				return duplicate ? 8 : shape.validate(val, l, curFldIdx);
			}
			public String getErrMsgTemplate() { return duplicate ? "Account '%s' is NOT UNIQUE" : shape.getErrMsgTemplate(); }
		});
		// Reuses the A6-F24 instance, so only 24 or 48 pass.
		types.put("A24-48", types.get("A6-F24"));
		types.put("A24.B", new DataTypeValidator("A/N-9") {
			@Override
			public int validate(String val, CSVtokenList l, int curFldIdx) {
				accountRefs.put(val.toUpperCase(), l); // looked up in runFinalBackRefTest
				return super.validate(val, l, curFldIdx);
			}
		});
		// Any value that starts with a basic record type, in any case; anything may follow it.
		types.put("Ash", new RegExValidator("(?i)(" + String.join("|", Record.basicRecordTypes) + ").*", valueMsg));
		types.put("H3AC", new SetValidator(new String[] { "AD", "GV", "DF", "DC", "EA", "PC" }, valueMsg, true));
		types.put("emails", new Validator() {
			public int validate(String val, CSVtokenList l, int curFldIdx) {
				// Addresses are separated by semicolons and trimmed; one rejected address gives 8
				// for the field.
				for (String s : val.split(";"))
					if (!UtilityFunctions.isValidEmail(s.trim()))
						return 8;
				return 0;
			}
			public String getErrMsgTemplate() { return valueMsg; }
		});
	}

	/** A check of the whole record for a required code; level when the field is empty and must not be. */
	static abstract class RecordCheck implements Validator {
		String template = RequiredValidator.customMsgTemplate[2];
		int level;
		RecordCheck(int l) { level = l; }
		RecordCheck(int l, String t) { level = l; template = t; }
		abstract boolean required(CSVtokenList l, int fld);
		public int validate(String val, CSVtokenList l, int curFldIdx) {
			// Reads the field by its 1-based number from the record rather than from val;
			// required() runs only when that field is empty.
			return l.getI(curFldIdx - 1).equals("") && required(l, curFldIdx) ? level : 0;
		}
		public String getErrMsgTemplate() { return template; }
	}

	/**
	 * Field numbers are 1-based: anyFilled(l, 42) reads getI(41).
	 */
	static boolean anyFilled(CSVtokenList l, int... flds) {
		for (int f : flds)
			if (!l.getI(f - 1).equals(""))
				return true;
		return false;
	}

	static RecordCheck always(int level) {
		return new RecordCheck(level, RequiredValidator.customMsgTemplate[1]) {
			boolean required(CSVtokenList l, int fld) { return true; }
		};
	}

	// a ZIP code is not asked of a foreign address (state code ZZ in the field before it)
	static RecordCheck zip(int level) {
		return new RecordCheck(level) {
			// getI(fld - 2) is the field just before: for a ZIP in field 9 it reads field 8.
			boolean required(CSVtokenList l, int fld) { return !l.getI(fld - 2).equalsIgnoreCase("ZZ"); }
		};
	}

	static RecordCheck ifFilled(final int... flds) {
		return new RecordCheck(8) {
			boolean required(CSVtokenList l, int fld) { return anyFilled(l, flds); }
		};
	}

	/**
	 * The code must match exactly, tab included for "\t(see rule ref)"; each call builds a new
	 * validator, and an unknown code gives null.
	 */
	public static Validator getValidator(String cond) {
		switch (cond) {
		case "A18req":
		case "AST1":
			return always(4);
		case "A18reqe":
		case "AST1e":
			return always(8);
		case "A18req+F3+F3P":
			return new RecordCheck(4) {
				boolean required(CSVtokenList l, int fld) {
					// Uses the global current form: F3N resolves to F3 and needs the field, F3XN
					// resolves to F3X and does not.
					return UtilityFunctions.isOneOf(Form.toBasicFormType(UtilityFunctions.globCurrentForm), new String[] { "F3", "F3P" });
				}
			};
		case "A9.6":
			return zip(8);
		case "A9.6req":
			return zip(4);
		case "AF1cond": // the affiliated committee or person section of the F1 is used
			return new RecordCheck(4) {
				boolean required(CSVtokenList l, int fld) { return !RequiredValidator.isFieldRangeEmpty(l, 40, 8); }
			};
		case "AF1condC": // the affiliate is a candidate
			return new RecordCheck(4) {
				boolean required(CSVtokenList l, int fld) { return anyFilled(l, 42); }
			};
		case "AF1lobbycond": // each box goes with the committee type code of its line: 5(e) ... 5(h)
			return new Validator() {
				public int validate(String val, CSVtokenList l, int curFldIdx) {
					// Fields 35 to 39 map to E, F, F, G and H; outside that range substring
					// throws.
					String line = "EFFGH".substring(curFldIdx - 35, curFldIdx - 34);
					// Gives 4 when the box is filled and field 22 does not hold that letter,
					// ignoring case.
					return !l.getI(curFldIdx - 1).equals("") && !l.getI(21).equalsIgnoreCase(line) ? 4 : 0;
				}
				public String getErrMsgTemplate() { return RequiredValidator.customMsgTemplate[3]; }
			};
		case "X (err if 51st Contrib)":
			// The field is required, at level 8, once any of fields 63, 64 or 65 holds a value.
			return ifFilled(63, 64, 65);
		case "X (err if 63,64)":
			return ifFilled(63, 64);
		case "X (err if 63,65)":
			return ifFilled(63, 65);
		case "X (err if 64,65)":
			return ifFilled(64, 65);
		case "X (error if Form Type=F6A)":
			return new RecordCheck(8) {
				boolean required(CSVtokenList l, int fld) { return l.getI(0).equalsIgnoreCase("F6A"); }
			};
		case "X (warn if > $200)": // SC2: the amount guaranteed is field 17
			return new RecordCheck(4) {
				boolean required(CSVtokenList l, int fld) {
					try {
						// Field 17 of 250 makes the field required; 150, an empty field or text
						// that is not a number does not.
						return Double.parseDouble(l.getI(16)) > 200;
					} catch (NumberFormatException e) {
						return false;
					}
				}
			};
		case "\t(see rule ref)": // H4 26-31, H6 26-29: one activity box is required
			return new RecordCheck(8, "One Act/Event required, but none is selected") {
				boolean required(CSVtokenList l, int fld) {
					// Only field 26 reports, so a record with no box filled gets one message; H4
					// checks six fields from 26, other types four, and "H4" is compared
					// case-sensitively.
					return fld == 26 && RequiredValidator.isFieldRangeEmpty(l, 26, l.getI(0).equals("H4") ? 6 : 4);
				}
			};
		}
		return null;
	}

	/** Schedule E: a Date of Dissemination (20) or a Date of Disbursement (22) is required. */
	static class DisseminationOrDisbursementValidator implements Validator {
		String template = valueMsg;
		public int validate(String val, CSVtokenList l, int curFldIdx) {
			if (!val.equals("")) {
				template = valueMsg;
				return val.matches(date) ? 0 : 8;
			}
			template = "Date of Dissemination or Date of Disbursement is required";
			// The pair is reported only from field 20 and only when field 22 is empty too; an
			// empty field 22 beside a date in field 20 passes.
			return curFldIdx == 20 && l.getI(21).equals("") ? 8 : 0;
		}
		public String getErrMsgTemplate() { return template; }
	}

	public static String msg(String form, String name, String fldNum, String fldName, String val, String template, int level) {
		return msg(form, name, fldNum, fldName, val, template, level, "");
	}

	/**
	 * The template gets the value, then the field name; one that String.format rejects is used as
	 * it stands. Every level below 8 goes to the MS2 data as 4.
	 */
	public static String msg(String form, String name, String fldNum, String fldName, String val, String template, int level, String tranid) {
		String finalMsg;
		try {
			finalMsg = String.format(template, val, fldName);
		} catch (IllegalFormatException e) {
			finalMsg = template;
		}
		Globals.setMs2Data(form, tranid, name, fldNum, fldName, level >= 8 ? 8 : 4, finalMsg);
		// With form F56, no TranID and no name this gives "F56      Fld#1 Form Type: ...": the
		// form is padded to 8 columns and empty parts are dropped.
		return String.format("%-8s%s%s Fld#%s %s%s: %s", form, tranid.equals("") ? "" : " TranID:" + tranid,
				name.equals("") ? "" : " " + name, fldNum, fldName, val.equals("") ? "" : " = '" + val + "'", finalMsg);
	}

	/**
	 * Runs after the whole file because a back-reference may name a transaction that appears
	 * later.
	 */
	public static void runFinalBackRefTest() {
		for (Map.Entry<String, CSVtokenList> e : BackRefValidator.backReftranIDs.entrySet()) {
			String id = e.getKey();
			CSVtokenList l = e.getValue();
			String sched = TranIDValidator.tranIDs.get(id);
			Integer sameSchedule = BackRefValidator.checkScheduleForBackRefs.get(id);
			// The reference field is the one BackRefValidator noted, else the first field from 4
			// on holding the ID, else 4.
			int fld = 4; // field number of the reference
			if (sameSchedule != null)
				fld = sameSchedule;
			else
				for (int i = 3; i < l.size(); ++i)
					if (l.getI(i).equalsIgnoreCase(id)) {
						// i counts from 0, so the field number is i + 1.
						fld = i + 1;
						break;
					}
			String type = Record.toBasicRecordType(l.get(0));
			// An ID TranIDValidator never registered is reported at the reference field; a known
			// one noted for a schedule check needs that schedule in the next field, getI(fld), or
			// that field is reported.
			if (sched == null)
				Rule.errors[8].add(msg(l.get(0), Rule.identify(l), "" + fld, RuleBook.formFldName(type, fld), id,
						BackRefValidator.cMsg[0], 8, l.tranid()));
			else if (sameSchedule != null && !sched.equalsIgnoreCase(l.getI(fld))) // the schedule named next to it
				Rule.errors[8].add(msg(l.get(0), Rule.identify(l), "" + (fld + 1), RuleBook.formFldName(type, fld + 1), l.getI(fld),
						BackRefValidator.cMsg[0], 8, l.tranid()));
		}
		// Each account referred to must have been declared by an A24 field somewhere in the file.
		for (Map.Entry<String, CSVtokenList> e : accountRefs.entrySet())
			if (!accounts.contains(e.getKey()))
				Rule.errors[8].add(msg(e.getValue().get(0), Rule.identify(e.getValue()), "", "Database assigned value for Account", e.getKey(),
						"No Schedule I or L has this account", 8, e.getValue().tranid()));
	}

	/**
	 * Clears everything the checks share across records; run before each file, it lets the same
	 * file give the same reports twice in one JVM.
	 */
	public static void resetStaticObjects() {
		TranIDValidator.tranIDs.clear();
		BackRefValidator.backReftranIDs.clear();
		BackRefValidator.checkScheduleForBackRefs.clear();
		accounts.clear();
		accountRefs.clear();
		Schedule.sums.clear();
		Schedule.resetData();
		Globals.bMaxErrorsReached = false;
		RuleBook.maxErrLevel = 0;
		Rule.softwareVer = "";
		Rule.rptNum = "";
		Rule.rptID = "";
		Form.filingType = "";
		UtilityFunctions.globCurrentForm = "";
		// A new empty Form, so no cover data from the last file carries over.
		Rule.coverForm = new Form();
	}

	public static void resetStaticWebObjects() {
		resetStaticObjects();
	}
}
