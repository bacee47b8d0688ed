/*
 * Runs the validator's -x and -s options and the rulebook converter as separate programs through
 * Cli, with the classes folder as their working folder. Before each test, the rule spreadsheet and
 * FECNAME6.DTA are copied into classes/data and a source folder is made; after each test both
 * folders are deleted, so files written by one test never reach the next.
 */
package gov.fenvero.efo.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * -x and -s, and the converter alone. -x reads data/ from the current folder and -s reads
 * data/rulebase.csv beside the code, so both run in the classes folder, as beside the jar.
 */
class RulebookTest {
	@TempDir
	Path dir;
	Path codeDir = Paths.get("classes").toAbsolutePath();

	@BeforeEach
	void dataBesideTheCode() throws Exception {
		// FileUtils.copyFile creates classes/data when it is absent; rulebase.csv is not copied,
		// so it exists only after a run writes it.
		for (String f : new String[] { "rulebase.xls", "FECNAME6.DTA" })
			FileUtils.copyFile(Paths.get("data", f).toFile(), codeDir.resolve("data").resolve(f).toFile());
		// The -x run writes XLSFormatAsObject.java under this folder, where the first test reads
		// it back.
		Files.createDirectories(codeDir.resolve("src/gov/fenvero/efo/validator"));
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Deleting data also removes any rulebase.csv a test wrote, which csvRulesMissing needs to
		// be absent whatever order the tests run in.
		FileUtils.deleteDirectory(codeDir.resolve("data").toFile());
		FileUtils.deleteDirectory(codeDir.resolve("src").toFile());
	}

	@Test
	void excelThenCsvRulesReportAsTheDefault() throws Exception {
		// The plain run gives the baseline report that the -x and -s reports must match.
		Path fec = Cli.filing(dir, "bad.fec");
		Cli.fecCheck(dir, fec.toString(), dir.resolve("default.MSG").toString());

		Cli x = Cli.run(codeDir, "\n", Map.of(), "gov.fenvero.efo.validator.apps.FECValidator", "-x", fec.toString(), dir.resolve("x.MSG").toString());
		assertTrue(x.out.contains("Please verify"));
		assertEquals(9, x.exit);
		assertEquals(Cli.results(dir.resolve("default.MSG")), Cli.results(dir.resolve("x.MSG")));
		// -x also leaves the converted rules in data/rulebase.csv, which the -s run below reads,
		// so these steps must stay in this order.
		assertTrue(Files.size(codeDir.resolve("data/rulebase.csv")) > 100000);
		String java = Cli.read(codeDir.resolve("src/gov/fenvero/efo/validator/XLSFormatAsObject.java"));
		assertTrue(java.startsWith("package gov.fenvero.efo.validator; public class XLSFormatAsObject"));
		// Rows are backtick-separated: form, field number, name, type code, required code, then
		// further columns.
		assertTrue(java.contains("\"SA`21`Amount of Contribution`AMT-12`X (warning)`250.0"));

		assertEquals(9, Cli.fecCheck(dir, "-s", fec.toString(), dir.resolve("s.MSG").toString()).exit);
		assertEquals(Cli.results(dir.resolve("default.MSG")), Cli.results(dir.resolve("s.MSG")));
	}

	@Test
	void csvRulesMissing() throws Exception {
		Cli s = Cli.fecCheck(dir, "-s", Cli.filing(dir, "clean.fec").toString());
		assertTrue(s.out.contains("The system file was not found in the location or does not have sufficient privileges."));
	}

	@Test
	void converterAlone() throws Exception {
		String loader = "gov.fenvero.efo.validator.RulebookFileLoader";
		Cli.run(codeDir, "\n", Map.of(), loader);
		assertTrue(Files.exists(codeDir.resolve("data/rulebase.csv")));
		Files.delete(codeDir.resolve("data/rulebase.csv"));
		// With the spreadsheet moved away, the second run can only have read it from the path
		// argument.
		Files.move(codeDir.resolve("data/rulebase.xls"), dir.resolve("rules.xls"));
		Cli.run(codeDir, "\n", Map.of(), loader, dir.resolve("rules.xls").toString());
		assertTrue(Cli.read(codeDir.resolve("data/rulebase.csv")).contains("\nF3X`30`Line 11ai, Col A: Individuals - Itemized`AMT-12"));
	}
}
