/*
 * Runs the validator in separate JVMs in batch mode, by wildcard and by list file, and checks that
 * each report lands in the ok or fail folder and matches, from its Results Section on, a single
 * run of the same filing. It also calls validateFECFile twice in one JVM to show the shared static
 * state is reset, and runs -c with and without an external checker on PATH.
 */
package gov.fenvero.efo.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.fenvero.efo.validator.apps.FECValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Batch mode, the public validateFECFile call, and the legacy checker run by -c. */
class BatchTest {
	@TempDir
	Path dir;

	/**
	 * Batch reports are named bad.fec.MSG and single ones bad.MSG, hence the replace.
	 */
	String alone(String name) throws Exception {
		Path single = Files.createDirectories(dir.resolve("single"));
		Cli.fecCheck(single, Cli.filing(single, name).toString());
		return Cli.results(single.resolve(name.replace(".fec", ".MSG")));
	}

	void batch(String... args) throws Exception {
		for (String d : new String[] { "in", "ok", "fail" })
			Files.createDirectories(dir.resolve(d));
		Cli.filing(dir.resolve("in"), "bad.fec");
		Cli.filing(dir.resolve("in"), "clean.fec");
		// "1" on stdin answers the prompt printed when the batch ends.
		Cli r = Cli.run(dir, "1", Map.of(), "gov.fenvero.efo.validator.apps.FECValidator", args);
		assertTrue(r.out.contains("Press 1 to continue..."));
		assertEquals(Cli.results(dir.resolve("fail/bad.fec.MSG")), alone("bad.fec"));
		assertEquals(Cli.results(dir.resolve("ok/clean.fec.MSG")), alone("clean.fec"));
		// bad.fec has errors and clean.fec none, so each report must sit in one folder only.
		assertFalse(Files.exists(dir.resolve("ok/bad.fec.MSG")));
		assertFalse(Files.exists(dir.resolve("fail/clean.fec.MSG")));
	}

	@Test
	void batchByPattern() throws Exception {
		batch("-lw", "*.fec", "in/", "ok/", "fail/");
	}

	@Test
	void batchByList() throws Exception {
		Files.writeString(dir.resolve("list.txt"), "bad.fec\nclean.fec\n");
		batch("-lf", "list.txt", "in/", "ok/", "fail/");
	}

	@Test
	void validateFECFileTwice() throws Exception {
		Path fec = Cli.filing(dir, "bad.fec");
		FECValidator v = new FECValidator();
		assertEquals("ERROR", v.validateFECFile(fec.toString(), dir.resolve("out1").toString(), true));
		// A second call in the same JVM must give identical MSG and MS2 files, which relies on
		// resetStaticObjects.
		assertEquals("ERROR", v.validateFECFile(fec.toString(), dir.resolve("out2").toString(), true));
		assertEquals(Cli.read(dir.resolve("out1/bad.MSG")), Cli.read(dir.resolve("out2/bad.MSG")));
		assertEquals(Cli.read(dir.resolve("out1/bad.MS2")), Cli.read(dir.resolve("out2/bad.MS2")));
		assertEquals(19, Cli.read(dir.resolve("out1/bad.MS2")).split("\n").length);
		assertEquals("SA11AI,A1\nF56,X1\n", Cli.read(dir.resolve("out2/bad.MS3")));
		// The result string follows the worst level found: SUCCESS, WARNING or ERROR.
		assertEquals("SUCCESS", v.validateFECFile(Cli.filing(dir, "clean.fec").toString(), dir.resolve("out3").toString(), false));
		assertEquals("WARNING", v.validateFECFile(Cli.filing(dir, "warn.fec").toString(), dir.resolve("out4").toString(), false));
	}

	@Test
	void legacyChecker() throws Exception {
		Path fec = Cli.filing(dir, "clean.fec");
		Cli without = Cli.fecCheck(dir, "-c", fec.toString());
		// Without the external checker the program says so but still writes its own report.
		assertTrue(without.out.contains("-c option is not supported"));
		assertTrue(Files.exists(dir.resolve("clean.MSG")));

		Path bin = Files.createDirectories(dir.resolve("bin"));
		// The backslash-separated name is a single file name on a Unix file system; bin is put
		// first on PATH.
		Files.copy(Paths.get("../../stubs/FECheck6.sh"), bin.resolve("Z:\\j2ee-app-root\\FECValidator\\test\\FECheck6\\FECheck6.exe"));
		Cli with = Cli.run(dir, "", Map.of("PATH", bin + ":" + System.getenv("PATH")), "gov.fenvero.efo.validator.apps.FECValidator", "-c", fec.toString());
		assertTrue(with.out.contains("Legacy checker stand-in: " + fec + " was not checked"), with.out);
	}
}
