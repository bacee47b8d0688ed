/*
 * Holds one rulebook row for a record field and checks field values against it, writing messages
 * into a static table of error lists indexed by level. The constructor picks a type validator and,
 * when the required column is set, a required validator. Rules for the same record type and field
 * are linked through nextRuleInChain by chain. validate runs the illegal-character check, the
 * required check and the type check in that order. The static helpers check the HDR record,
 * subtotals and form-level messages against the same error lists and cover-form state.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.apps.Globals;
import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * <h1>Rule</h1> is a container for everything to know about a given rule which
 * deals with a particular formtype (record) field. This is data loaded at
 * runtime. Rules for the same field are chained together.
 */
public class Rule implements Serializable {

	public Rule nextRuleInChain = null; // next rule for the same field

	Validator validator = null;
	RequiredValidator requiredValidator = null;
	

	public String recordType;
	public String fldType;
	public String fldNum;
	public String fldName;
	public String fldRequired;

	int fieldNumber = 0;

	/**
	 * Levels 8, 12 and 16 share one vector, so messages at those three levels end up in a single
	 * list, while levels 0 and 4 each get their own.
	 */
	public static void resetErrors() {
		errors[0] = new Vector<String>();
		errors[4] = new Vector<String>();
		errors[8] = new Vector<String>();
		errors[12]= errors[8];
		errors[16]= errors[8];	
	}
	
	public static void resetWebErrors() {
		errors[0].clear();
		errors[4].clear();
		errors[8].clear();
		errors[12].clear();	
		errors[16].clear();	
	}

	/**
	 * Only slots 0, 4, 8, 12 and 16 are filled, so any level used as an index must be one of
	 * these.
	 */
	public static Vector<String> errors[] = new Vector[17];
	static {
		resetErrors();
	}

	/**
	 * Because levels 12 and 16 share the level-8 list, this sum also counts them; level 0 is left
	 * out.
	 */
	public int totalErrors(){
		return (errors[4].size() + errors[8].size());
	}

	public static Form coverForm = new Form();
	public static String softwareVer = "";
	public static String rptNum = "";
	public static String rptID = "";

	/**
	 * Columns are read by position: record type, field number, field name, data type, required
	 * condition.
	 */
	public Rule(String[] ruleElements) {
		assert ruleElements.length >= 5 : "Rulebase has less than 5 columns"
				+ UtilityFunctions.arrayToString(ruleElements, ",");

		recordType = ruleElements[0];
		fldNum = ruleElements[1];
		fieldNumber = UtilityFunctions.toInt(fldNum);
		fldName = ruleElements[2];
		fldType = ruleElements[3];
		fldRequired = ruleElements[4];
		if (validator == null)
			validator = ValidatorFunctions.types.get(fldType);
		if (validator == null && !fldType.trim().equals(""))
			validator = new DataTypeValidator(fldType); // created on demand for unregistered types
		if (fldRequired.trim().length() > 0) {
			requiredValidator = new RequiredValidator(fldRequired, ruleElements,
					fieldNumber);
		}
		assert validator != null : "Unknown validator type!"
				+ UtilityFunctions.arrayToString(ruleElements, ",");
	}

	/**
	 * idx is the position of the first-name field. A non-empty token just before it wins;
	 * otherwise first and last names are joined. Example: tokens "", "SMITH", "JOHN" give "{SMITH,
	 * JOHN}". A non-positive idx gives "".
	 */
	public static String namefmt(CSVtokenList curRecord, int idx) {
		if (idx <= 0)
			return "";
		String prevToken = curRecord.get(idx - 1);
		String firstName = curRecord.get(idx);
		String lastName = curRecord.get(idx + 1);
		String s = prevToken.length() > 0 ? prevToken : firstName
				+ (firstName.length() > 0 && lastName.length() > 0 ? ", "
						: "") + lastName; // else assume first;last
		// Names longer than 90 characters are cut to 90 and marked with "...".
		if (s.length() > 90)
			s = s.substring(0, 90) + "...";
		return "{" + s + "}";
	}

	public static String identify(CSVtokenList curRecord) {
		int i = 0;
		// matches needs the whole token to fit, so only "SI" and "SL" take this branch.
		if (curRecord.get(0).matches("^S[IL]")) { // Levin and non-federal accounts
			return (curRecord.get(0).equals("SL") ? "{Levin}" : "{NON-FEDERAL}");
		} else {
			i = Record.getBasicRecordTypeIdx(curRecord.get(0));
			if (i > 0)
				return namefmt(curRecord, Record.namesLoc[i]);
		}
		return ""; // no name location known for this record type
	}
	
	/**
	 * %12s right-aligns the amount in a 12-character column.
	 */
	static String subtotalMsg = "Subtotal %12s  not supported by other lines";
	static String subtotalMsgWithAccum = "Subtotal %12s  not supported by %s\n              FYI --> %12s  accumulated on %s";

	/**
	 * Returns the level from the type validator only. A required-check failure is recorded but not
	 * returned, and an illegal-character failure returns 12 at once without running the other
	 * checks.
	 */
	public int validate(String val, CSVtokenList curRecord) {
	
		int errLevel = 0;
		int errLevelReq = 0;
		String msg = "";
		int illegalChar = 0;

		if (validator != null) {
			if ((illegalChar = DataTypeValidator.isLegalChars(val)) != 0) {
				int pos = DataTypeValidator.isLegalCharsPos(val);
				errors[12]
						.add(ValidatorFunctions.msg(curRecord.get(0), identify(curRecord),
								fldNum, fldName, val,
								"Illegal character(s) [at position:" + pos
										+ " char:"+illegalChar+"]  found in text field - %s",
								12, curRecord.get(2)));
				return 12;
			}
		}

		boolean useReqValidator = true;// if there is a required validator , use
										// this flag
		if (requiredValidator != null) {

			errLevelReq = requiredValidator.validate(curRecord);
			if (errLevelReq > 0)
				msg = requiredValidator.getErrMsgTemplate();
			// A redundancy check fires only when the field is filled; any other required check
			// fires only when it is empty.
			useReqValidator = requiredValidator.isRedundancyCheck() ? !val
					.equals("") : val.equals(""); // redundancy checks report only filled values

			if (requiredValidator.sCond != null
					&& requiredValidator.sCond.equals("AF1lobbycond"))
				useReqValidator = true;

			if (useReqValidator && errLevelReq > 0) {
				// Below the cap every message is kept. Past it, a message carrying the cap notice
				// is added only while Globals.maxErrorsReached() is false.
				if (this.totalErrors() <= Globals.maxErrors) {
					errors[errLevelReq]
						.add(ValidatorFunctions.msg(curRecord.get(0),
								identify(curRecord), fldNum, fldName, val, msg,
								errLevelReq,curRecord.tranid()));
				}
				else {
						if (this.totalErrors() > Globals.maxErrors && ! Globals.maxErrorsReached()) {
							errors[errLevelReq].add(ValidatorFunctions.msg(
									curRecord.get(0), identify(curRecord), fldNum, fldName, val,
									msg + Globals.maxErrorsMsg, errLevelReq,curRecord.tranid()));
					}
				}
			}
			
			
		}
		// Empty values skip the type check, except for DisseminationOrDisbursementValidator, which
		// also runs on empty values.
		if ((validator instanceof ValidatorFunctions.DisseminationOrDisbursementValidator)
				|| !(val.equals("")) && validator != null) { // non-empty values only, except for this validator
			errLevel = validator.validate(val, curRecord, fieldNumber);
			if (errLevel != 0) // not a perfect record
				msg = validator.getErrMsgTemplate();
		}
		// Example: a validator returning -8 is recorded and returned as 8.
		errLevel = (errLevel < 0) ? -errLevel : errLevel; // negative levels count as their absolute value
		if (errLevel > 0) {
			if (this.totalErrors() <= Globals.maxErrors) { 
					errors[errLevel].add(ValidatorFunctions.msg(curRecord
						.get(0), identify(curRecord), fldNum, fldName, val, msg,
						errLevel,curRecord.tranid()));
			}
			else {
				if (this.totalErrors() > Globals.maxErrors && !Globals.maxErrorsReached()){
					errors[errLevel].add(ValidatorFunctions.msg(curRecord.get(0), identify(curRecord), 
							fldNum, fldName, val, msg + Globals.maxErrorsMsg, errLevel,curRecord.tranid()));
				}
			}
		}
		return errLevel;
	}

	public static void arithmeticCheck(CSVtokenList record, int fieldPos,
			double value) {
		double diff = 0;
		String s = record.getI(fieldPos - 1); // zero base idx
		try {
			diff = Double.parseDouble(s) - value;
		} catch (NumberFormatException nfe) {
			if (s.length() > 0)
				System.out.println("ArithmeticCheck:Error in " + fieldPos
						+ " with value: " + record.get(fieldPos - 1)
						+ "\nThe record for the above is: " + record.toString());
		}
	}
	
	/**
	 * Parses the field at 1-based position fieldPos and compares it with the schedule total; a
	 * difference over 0.001 adds a level-4 message. Example: "100.00" against 99.50 differs by
	 * 0.50 and is reported. A value that fails to parse leaves diff at 0, so it is printed when
	 * non-empty but never reported.
	 */
	public static void supportingScheduleCheck(CSVtokenList record, int fieldPos,
			double schedVal, String sched) {
		double diff = 0;
		String s = record.getI(fieldPos - 1); // zero base idx
	    try {
	         diff = Double.parseDouble(s) - schedVal;
	        } 
	          catch (NumberFormatException nfe) {
	          if (s.length() > 0) {
	              System.out.println("ArithmeticCheck:Error in " + fieldPos
							+ " with value: " + record.get(fieldPos - 1)
							+ "\nThe record for the above is: " + record.toString());
	        }
		}
		
		if (Math.abs(diff) > 0.001) {
			String msg = String.format(subtotalMsgWithAccum, "$"+s, sched, "$"+new DecimalFormat("0.00").format(schedVal), sched);
			errors[4].add(ValidatorFunctions.msg(coverForm.filingType, "", 
					""+fieldPos, RuleBook.formFldName(fieldPos),
					record.get(fieldPos - 1), msg, 4));
		}	
	}

	public static void formMsg(String msg, int level) {
		errors[level].add(ValidatorFunctions.msg(
				(coverForm.filingType == "") ? "HDR" : coverForm.filingType,
				"", "1", "Form Type", "", msg, level));
	}

	public static void formMsgWithN(String msg, int level) { // includes the committee name
		errors[level].add(ValidatorFunctions.msg(
				(coverForm.filingType == "") ? "HDR" : coverForm.filingType,
				"{" + coverForm.cmtName + "}", "0", "Form Type", "", msg, level));
	}

	/**
	 * Reads the header fields in order: form type, EF type, format version, software name and
	 * version, report ID, report number. Only a wrong first token stops and returns false; other
	 * problems are recorded at level 16 or 8 and the method still returns true.
	 */
	public static boolean validateHDR(CSVtokenList tokens) {
		String formType;

		// Validate form type
		if (!"HDR".equals(formType = tokens.nextToken())) {
			errors[16].add(ValidatorFunctions
					.msg("HDR", "", "1", "Form Type", formType,
							"HDR record must be First in File", 16));
			return false; // bail on bad format
		}

		String efType = tokens.nextToken();
		if (!efType.equals("FEC")){
			errors[16].add(ValidatorFunctions.msg("HDR", "", "2", "EF Type",
						efType, "Filing must be an 'FEC' Type of filing", 16));
		}

		String fecVer = tokens.nextToken();
		// "6.4" is also accepted when Globals.previousVersion is set.
		if (!fecVer.equals("8.4") && (!Globals.previousVersion || !fecVer.equals("6.4"))){
			errors[16].add(ValidatorFunctions.msg("HDR", "", "3", "FEC Version#",
						fecVer, "Filing Format must be Version 8.4", 16));
		}

		String softName = tokens.nextToken(); 
		String softVer = tokens.nextToken();

		rptID = tokens.nextToken();
		rptNum = tokens.nextToken();
		// Allows up to three digits, including an empty number.
		if (!rptNum.matches("[0-9]?[0-9]?[0-9]?"))
			errors[8].add(ValidatorFunctions.msg("HDR", "", "7", "Rpt Number", rptNum,
					"Non-numeric data in Numeric Field", 8));
		// An empty or all-zero number marks an original filing: an amendment needs the original's
		// ID, and an original must not carry one.
		if (!rptNum.matches("0*") && rptID.equals(""))
			errors[16].add(ValidatorFunctions.msg("HDR", "", "6", "Rpt ID", rptID,
					"Amended filing must have an ID of the 'Original'", 16));
		if (rptNum.matches("0*") && !rptID.equals(""))
			errors[16].add(ValidatorFunctions.msg("HDR", "", "7", "Rpt Number", rptNum,
					"Amended filing must have an 'Amendment Number'", 16));

		softwareVer = softName + " / Ver# " + softVer;

		return true;
	}
	
	/**
	 * Walks to the tail and appends next, returning the head. A null head makes next the whole
	 * chain, so the first rule loaded for a key stays first.
	 */
	static public Rule chain(Rule head, Rule next) {
		if (head == null)
			return next;
		Rule prev = head;
		for (Rule cur = head; cur != null; prev = cur, cur = cur.nextRuleInChain)
			;
		prev.nextRuleInChain = next;
		return head;
	}
	
	public static boolean validateReport(CSVtokenList tokens) {
		return false;
	}
	

}// END class Rule
