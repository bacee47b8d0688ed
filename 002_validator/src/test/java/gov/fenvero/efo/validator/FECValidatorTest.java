/*
 * Runs the validator's command line in its own JVM on sample filings and checks the report text,
 * the MS2 and MS3 side files and the exit status. The status is 0 for a clean filing, the error
 * count for a failing one, 255 when only warnings were found, and 1 for a missing file or, with
 * -u, for any failure. Options for versions, help, an older header version and F99 text are
 * covered too.
 */
package gov.fenvero.efo.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FECCheck from its command line: one filing in, a message file out, the exit code. */
class FECValidatorTest {
	@TempDir
	Path dir;

	@Test
	void cleanFilingPasses() throws Exception {
		Path fec = Cli.filing(dir, "clean.fec");
		Cli r = Cli.fecCheck(dir, fec.toString());
		assertEquals(0, r.exit);
		String msg = Cli.read(dir.resolve("clean.MSG"));
		// These header lines come from the cover Form: committee ID, name and coverage period.
		assertTrue(msg.contains("Committee ID:    C00123455"));
		assertTrue(msg.contains("Committee Name:  Friends of Pat"));
		assertTrue(msg.contains("From/Through:    20120101-20120331"));
		assertTrue(msg.contains("PASSED validation"));
		assertTrue(msg.contains("Line 11ai, Col A: Individuals - Itemized"));
		assertFalse(msg.contains("Errors & Warnings Section"));
	}

	@Test
	void eachProblemIsReportedAndCounted() throws Exception {
		Path fec = Cli.filing(dir, "bad.fec");
		Path out = dir.resolve("other.msg");
		// A second path names the report, so no bad.MSG is written next to the filing.
		Cli r = Cli.fecCheck(dir, fec.toString(), out.toString());
		String msg = Cli.read(out);
		assertTrue(msg.contains("FAILED validation"));
		String[] expected = { "Fld#2 FEC Committee ID Number = 'C00123456': ID# 'C00123456' NOT Correct FEC ID# Format",
				"Fld#21 Amount of Contribution = '25O.00': 25O.00 not a Valid Amount of Contribution value",
				"TranID:A1 {Roe, Rick} Fld#3 Transaction ID = 'A1': Tran ID 'A1' is NOT UNIQUE",
				"Fld#4 Back/Cross-Reference Transaction ID = 'A9': No Match Found for Back-Reference",
				"Fld#18 Treasurer: First Name: is Required, but field is Empty",
				"F56      Fld#1 Form Type: Schedule does not belong with Form F3XN",
				"Subtotal      $999.00  not supported by SA11AI",
				"TESTFORM Fld#1 Form Type: Schedule does not belong" };
		for (String e : expected)
			assertTrue(msg.contains(e), e);
		// The exit code is the error count, which the report prints padded to five digits.
		assertEquals(9, r.exit);
		assertTrue(msg.contains("Number of Errors Found:      00009"));
		assertFalse(Files.exists(dir.resolve("bad.MSG")));
	}

	@Test
	void missingFilingFails() throws Exception {
		Cli r = Cli.fecCheck(dir, dir.resolve("none.fec").toString());
		assertTrue(r.out.startsWith("The input/output file was not found"));
		assertEquals(1, r.exit);
	}

	@Test
	void warningsOnlyGiveMinusTheirNumber() throws Exception {
		Cli r = Cli.fecCheck(dir, Cli.filing(dir, "warn.fec").toString());
		assertEquals(255, r.exit); // -1 as a process status
		assertTrue(Cli.read(dir.resolve("warn.MSG")).contains("Fld#7 Committee City: is Required, but field is Empty"));
	}

	@Test
	void ms2AndMs3() throws Exception {
		Cli.fecCheck(dir, "-mt", Cli.filing(dir, "bad.fec").toString());
		String ms2 = Cli.read(dir.resolve("bad.MS2"));
		// The fields of an MS2 line follow the arguments of Globals.setMs2Data: form, TranID,
		// name, field number, field name, level and message.
		assertTrue(ms2.contains("\"SA11AI\",\"A1\",\"Doe, Jane\",21,\"Amount of Contribution\",8,\"25O.00 not a Valid Amount of Contribution value\""));
		assertEquals("SA11AI,A1\nF56,X1\n", Cli.read(dir.resolve("bad.MS3")));
		// -m writes the MS2 file but not the MS3.
		Cli.fecCheck(dir, "-m", Cli.filing(dir, "clean.fec").toString());
		assertTrue(Files.exists(dir.resolve("clean.MS2")));
		assertFalse(Files.exists(dir.resolve("clean.MS3")));
	}

	@Test
	void unixStatuses() throws Exception {
		// With -u a failing filing exits 1 instead of its error count.
		assertEquals(1, Cli.fecCheck(dir, "-u", Cli.filing(dir, "bad.fec").toString()).exit);
		assertEquals(0, Cli.fecCheck(dir, "-u", Cli.filing(dir, "clean.fec").toString()).exit);
		assertEquals(255, Cli.fecCheck(dir, "-u", Cli.filing(dir, "warn.fec").toString()).exit);
	}

	@Test
	void versionHelpAndPrompt() throws Exception {
		// -v prints the version alone; -vb adds the build number.
		assertEquals("8.4\n", Cli.fecCheck(dir, "-v").out);
		assertEquals("8.4 Build:1\n", Cli.fecCheck(dir, "-vb").out);
		String help = Cli.fecCheck(dir, "-h").out;
		assertTrue(help.startsWith(" FEC File Validator            Version 8.4"));
		assertTrue(help.contains("USAGE / SYNTAX"));
		// With no filing named, the program prompts and stops.
		assertEquals("Please enter the fully qualified FEC file name to validate!\n", Cli.fecCheck(dir).out);
	}

	@Test
	void previousVersionHeaderOnlyWithP() throws Exception {
		Path fec = Cli.filing(dir, "clean.fec");
		// Changes only the version in the HDR record; without -p the file fails, with -p it
		// passes.
		Files.writeString(fec, Cli.read(fec).replace("HDR,FEC,8.4", "HDR,FEC,6.4"));
		assertEquals(1, Cli.fecCheck(dir, fec.toString()).exit);
		assertTrue(Cli.read(dir.resolve("clean.MSG")).contains("Filing Format must be Version 8.4"));
		assertEquals(0, Cli.fecCheck(dir, "-p", fec.toString()).exit);
	}

	@Test
	void f99Text() throws Exception {
		assertEquals(0, Cli.fecCheck(dir, Cli.filing(dir, "f99.fec").toString()).exit);
		// F99 text must start with [BEGINTEXT]; without it the filing fails.
		assertEquals(1, Cli.fecCheck(dir, Cli.filing(dir, "f99-nobegin.fec").toString()).exit);
		assertTrue(Cli.read(dir.resolve("f99-nobegin.MSG")).contains("Filing must have [BEGINTEXT] followed by text"));
	}
}
