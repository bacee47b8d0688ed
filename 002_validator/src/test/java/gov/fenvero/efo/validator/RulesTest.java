/*
 * Exercises the validator rules in-process through their static registries.
 * ValidatorFunctions.types and getValidator map type and required codes to Validator objects,
 * RuleBook.rules maps compound form-and-field keys to rules, and Rule.errors collects messages by
 * level. validate returns 0 for a pass, 4 for a warning and 8 for an error, as the warn and err
 * required codes show, and the same numbers index Rule.errors. Field numbers start at 1 with the
 * record type, so in F1M followed by 63 commas the date is field 64.
 */
package gov.fenvero.efo.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: type codes, required codes, forms and schedules, back references, summary checks. */
class RulesTest {
	@BeforeEach
	void fresh() {
		// The rule map is static, so it is filled once and shared by all later tests.
		if (RuleBook.rules.isEmpty())
			new RuleBook().loadRuleMapFromJavaObject();
		// Errors and the state that validators keep between records are static as well, and would
		// carry from one test into the next without these resets.
		Rule.resetErrors();
		ValidatorFunctions.resetStaticObjects();
	}

	static int check(String code, String val, String record, int fld) {
		// The record is parsed as one comma-separated line, so a validator that reads other fields
		// finds them at their 1-based positions.
		return ValidatorFunctions.types.get(code).validate(val, new CSVtokenList(record), fld);
	}

	static int required(String code, String record, int fld) {
		// Passes an empty value, which is how a blank field reaches a required-code validator.
		return ValidatorFunctions.getValidator(code).validate("", new CSVtokenList(record), fld);
	}

	@Test
	void everyTypeCodeOfTheRulebookIsRegistered() {
		for (String row : XLSFormatAsObject.rows) {
			String[] t = row.split("`", -1);
			// split with -1 keeps trailing empty columns. Plain format codes such as AMT-12, and
			// an empty code, are skipped; every other type code must have a registered validator.
			if (t.length > 4 && !t[3].trim().matches("(A/N|A|N|NUM|AMT)-[0-9]+|"))
				assertNotNull(ValidatorFunctions.types.get(t[3]), t[3]);
		}
	}

	@Test
	void typeCodes() {
		assertEquals(0, check("A1", "C00123455", "F3XN", 2));
		assertEquals(8, check("A1", "C00123456", "F3XN", 2)); // check digit
		assertEquals(8, check("A1-C9", "C00123455", "F5N", 2));
		assertEquals(0, check("A9.5", "ZZ", "SA11AI", 16));
		assertEquals(4, check("A9.5", "XX", "SA11AI", 16));
		assertEquals(4, check("A7", "BOB", "SE", 6));
		assertEquals(8, check("A7e", "BOB", "SA11AI", 6));
		// 20120229 is a valid leap day, while month 13 in 20121301 is rejected.
		assertEquals(0, check("A13", "20120229", "SA11AI", 20));
		assertEquals(8, check("A13", "20121301", "SA11AI", 20));
		assertEquals(0, check("A18", "P2012", "SA11AI", 18));
		assertEquals(8, check("A18", "X2012", "SA11AI", 18));
		assertEquals(0, check("A6-F3X", "Q1", "F3XN", 10));
		assertEquals(8, check("A6-F3X", "Q9", "F3XN", 10));
		assertEquals(0, check("emails", "a@b.example;c@d.example", "F1N", 12));
		assertEquals(8, check("emails", "a@b.example;nomail", "F1N", 12));
		assertEquals(4, check("A9.7", "555-0100", "F1N", 77));
		assertEquals(0, check("Ash", "SA11AI", "TEXT", 5));
		assertEquals(8, check("Ash", "ZZ11", "TEXT", 5));
	}

	@Test
	void accountsAndDisseminationDates() {
		assertEquals(0, check("A24", "ACC1", "SI", 4));
		assertEquals(8, check("A24", "acc1", "SL", 4));
		// The result is ignored: an account with no SI or SL record is reported only when
		// runFinalBackRefTest runs.
		check("A24.B", "ACC2", "SA11AI,C00123455,A1", 45);
		Validator d = ValidatorFunctions.types.get("A13.2");
		// A13.2 at field 20 looks at field 22. With every field empty it gives 8, and with a date
		// in field 22 it gives 0. When 2012 is field 22's own value, it is not a valid date.
		assertEquals(8, d.validate("", new CSVtokenList("SE" + ",".repeat(30)), 20));
		assertEquals(0, d.validate("", new CSVtokenList("SE" + ",".repeat(21) + "20120101,"), 20));
		assertEquals(8, d.validate("2012", new CSVtokenList("SE"), 22));
		ValidatorFunctions.runFinalBackRefTest();
		// ACC1 was seen on an SI record and acc1 was rejected, so only ACC2 is left unmatched.
		assertEquals(1, Rule.errors[8].size());
		assertTrue(Rule.errors[8].get(0).contains("'ACC2': No Schedule I or L has this account"));
	}

	@Test
	void requiredCodes() {
		String[] codes = { "A18req", "A18reqe", "A18req+F3+F3P", "A9.6", "A9.6req", "AF1cond", "AF1condC", "AF1lobbycond", "AST1",
				"AST1e", "X (err if 51st Contrib)", "X (err if 63,64)", "X (err if 63,65)", "X (err if 64,65)",
				"X (error if Form Type=F6A)", "X (warn if > $200)", "\t(see rule ref)" };
		for (String c : codes)
			assertNotNull(ValidatorFunctions.getValidator(c), c);
		// A required code without a condition has no validator, so getValidator gives null.
		assertNull(ValidatorFunctions.getValidator("X (error)"));

		assertEquals(4, required("AST1", "SA11AI,,,", 2));
		assertEquals(8, required("AST1e", "F1N,,,", 2));
		assertEquals(0, required("AST1", "SA11AI,x,,", 2));
		assertEquals(4, required("A9.6req", "SA,FL,", 3));
		assertEquals(0, required("A9.6req", "SA,ZZ,", 3)); // foreign address
		// Field 64 is filled and field 65 is empty, so the error is raised. With one more comma
		// the date moves into field 65 itself, and nothing is reported.
		assertEquals(8, required("X (err if 63,64)", "F1M" + ",".repeat(63) + "20120101", 65));
		assertEquals(0, required("X (err if 63,64)", "F1M" + ",".repeat(64) + "20120101", 65));
		assertEquals(8, required("X (error if Form Type=F6A)", "F6A,C00123455,", 3));
		assertEquals(0, required("X (error if Form Type=F6A)", "F6N,C00123455,", 3));
		// The amount is field 17: 250.00 is over 200 and warns, while 150.00 does not.
		assertEquals(4, required("X (warn if > $200)", "SC2" + ",".repeat(16) + "250.00", 15));
		assertEquals(0, required("X (warn if > $200)", "SC2" + ",".repeat(16) + "150.00", 15));
		assertEquals(8, required("\t(see rule ref)", "H6" + ",".repeat(30), 26));
		assertEquals(0, required("\t(see rule ref)", "H6" + ",".repeat(27) + "X,,", 26));
		assertEquals(0, required("\t(see rule ref)", "H6" + ",".repeat(30), 27)); // reported once, at 26
		Validator lobby = ValidatorFunctions.getValidator("AF1lobbycond");
		// Field 22 holds F or E and field 35 holds X; only the F record warns.
		assertEquals(4, lobby.validate("X", new CSVtokenList("F1N" + ",".repeat(21) + "F" + ",".repeat(13) + "X"), 35));
		assertEquals(0, lobby.validate("X", new CSVtokenList("F1N" + ",".repeat(21) + "E" + ",".repeat(13) + "X"), 35));
	}

	@Test
	void eitherValidatorPassesAnOr() {
		// V_OR passes when either inner validator passes. 12 matches the pattern and NONE is in
		// the set, while x fails both.
		Validator or = new V_OR(new RegExValidator("[0-9]+", "%s"), new SetValidator(new String[] { "NONE" }, "%s"));
		assertEquals(0, or.validate("12", new CSVtokenList("SA11AI"), 2));
		assertEquals(0, or.validate("NONE", new CSVtokenList("SA11AI"), 2));
		assertEquals(8, or.validate("x", new CSVtokenList("SA11AI"), 2));
	}

	@Test
	void preElectionF3PNeedsItsElectionCode() {
		// Field 12 holds 12P and field 13 is empty. The rule reports through Rule.errors[4] rather
		// than through a return value.
		RuleBook.rules.get(UtilityFunctions.compound("F3P", "13")).validate("", new CSVtokenList("F3PN" + ",".repeat(11) + "12P,,"));
		assertEquals(1, Rule.errors[4].size());
		assertTrue(Rule.errors[4].get(0).contains("Fld#13 Type of Report: Election Code: Conditionally Required field is Empty"), Rule.errors[4].get(0));
	}

	@Test
	void formsAndSchedules() {
		// F3XN gives F3X, F3S gives F3, F132 gives F13 and F91 gives F9. F99 stays whole, and a
		// schedule such as SA11AI gives an empty string.
		assertEquals("F3X", Form.toBasicFormType("F3XN"));
		assertEquals("F3", Form.toBasicFormType("F3S"));
		assertEquals("F13", Form.toBasicFormType("F132"));
		assertEquals("F99", Form.toBasicFormType("F99"));
		assertEquals("F9", Form.toBasicFormType("F91"));
		assertEquals("", Form.toBasicFormType("SA11AI"));
		assertTrue(Form.isFormCompleteWithANT("F3XT"));
		assertFalse(Form.isFormCompleteWithANT("F1T"));
		assertFalse(Form.isFormCompleteWithANT("F99A"));
		assertTrue(Form.isForm("F3XA"));
		assertFalse(Form.isForm("F3S"));
		assertTrue(Form.isValidSchedule("SA11AI"));
		assertFalse(Form.isValidSchedule("F3XN"));
		// With a form given, the schedule must belong to it: SA11AI belongs under F3L but not F5,
		// F57 under F5, and F3PZ1 under F3P but not F3.
		assertTrue(Form.isValidSchedule("SA11AI", "F3L"));
		assertFalse(Form.isValidSchedule("SA11AI", "F5"));
		assertTrue(Form.isValidSchedule("F57", "F5"));
		assertTrue(Form.isValidSchedule("F3PZ1", "F3P"));
		assertFalse(Form.isValidSchedule("F3PZ1", "F3"));
	}

	@Test
	void backReferences() {
		Validator ref = ValidatorFunctions.types.get("A5CheckSchedule"), id = ValidatorFunctions.types.get("A4");
		// On a TEXT record, field 4 holds the referenced ID and field 5 names the schedule it
		// should come from. The match is checked against the schedule on which A4 later sees that
		// ID.
		check("A5CheckSchedule", "T1", "TEXT,C00123455,X1,T1,SB21B", 4); // answered later, by another schedule
		check("A5CheckSchedule", "T2", "TEXT,C00123455,X2,T2,SA11AI", 4); // answered later, rightly
		check("A5", "T3", "SA11AI,C00123455,X3,T3", 4); // never answered
		id.validate("T1", new CSVtokenList("SA11AI,C00123455,T1"), 3);
		id.validate("T2", new CSVtokenList("SA11AI,C00123455,T2"), 3);
		// T2 is already known from SA11AI, so a new reference naming SB21B fails at once. The test
		// accepts 8 of either sign.
		assertEquals(8, Math.abs(ref.validate("T2", new CSVtokenList("TEXT,C00123455,X4,T2,SB21B"), 4)));
		ValidatorFunctions.runFinalBackRefTest();
		// X1 names SB21B but T1 came from SA11AI, and T3 was never seen. X4 failed at once and
		// T2's first reference matched, so two errors remain.
		assertEquals(2, Rule.errors[8].size());
		String all = String.join("\n", Rule.errors[8]);
		assertTrue(all.contains("TEXT     TranID:X1 {} Fld#5 Form/Schedule referenced by this TEXT rec (F3N,SA11A1,...) = 'SB21B'"), all);
		assertTrue(all.contains("SA11AI   TranID:X3 {} Fld#4 Back/Cross-Reference Transaction ID = 'T3': No Match Found"), all);
	}

	@Test
	void summaryChecks() {
		UtilityFunctions.globCurrentForm = "F3X";
		// Field 42 holds 600.00 and field 63 holds 20.00. H3 is given 500.0, so field 42 is
		// unsupported; H6NF is given 20.0, equal to field 63, so only one warning is expected.
		Rule.coverForm = new Form("F3X", new CSVtokenList("F3XN,C00123455,Friends" + ",".repeat(39) + "600.00,,,,,,,,,,,,,,,,,,,,,20.00"));
		Schedule.sums.put("H3", 500.0);
		Schedule.sums.put("H6NF", 20.0);
		Rule.coverForm.doSupportingScheduleCheck();
		assertEquals(1, Rule.errors[4].size());
		assertTrue(Rule.errors[4].get(0).contains("Fld#42 Line 18a, Col A: Transfers from Nonfederal Acct (H3) = '600.00': Subtotal      $600.00  not supported by H3"));

		// The F3X adds no warning here, but a bare F3L adds one.
		Rule.coverForm.checkIfScheduleRequired(0);
		assertEquals(1, Rule.errors[4].size());
		new Form("F3L", new CSVtokenList("F3LN,C00123455")).checkIfScheduleRequired(0);
		assertEquals(2, Rule.errors[4].size());

		Rule.coverForm.coverage = "20120101-20120331"; // an F3P-Z with its principal committee alone
		// After these two calls, the check on the F3P-Z forms has added a third warning about
		// their counts.
		Schedule.schedLevelChecks(new CSVtokenList("F3PZ1,C00123455,Friends,20120101,20120331,C00123455,Friends"));
		Schedule.schedLevelChecks(null);
		assertEquals(3, Rule.errors[4].size());
		assertTrue(Rule.errors[4].get(2).contains("Valid F3P-Z filing has 1 PCC, 1+ Auth & 1 Totals Form"));
	}
}
