package gov.fenvero.efo.validator;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts FECCheck's main in its own JVM, as the jar does, and reads what it prints. */
class Cli {
	final int exit;
	final String out;

	Cli(int exit, String out) {
		this.exit = exit;
		this.out = out;
	}

	static Cli run(Path cwd, String stdin, Map<String, String> env, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classPath(), mainClass));
		cmd.addAll(List.of(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true);
		pb.environment().putAll(env);
		Process p = pb.start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(stdin.getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Cli(p.waitFor(), out);
	}

	static Cli fecCheck(Path cwd, String... args) throws Exception {
		return run(cwd, "", Map.of(), "gov.fenvero.efo.validator.apps.FECValidator", args);
	}

	static String classPath() {
		StringBuilder cp = new StringBuilder();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
			cp.append(Paths.get(e).toAbsolutePath()).append(File.pathSeparator);
		return cp.toString();
	}

	/** Copies a test filing into dir and returns its path. */
	static Path filing(Path dir, String name) throws IOException {
		return Files.copy(Paths.get("test-classes", name), dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
	}

	static String read(Path p) throws IOException {
		return Files.readString(p, StandardCharsets.ISO_8859_1);
	}

	/** The report from its Results Section on, which is the same for the same filing and rules. */
	static String results(Path msg) throws IOException {
		String s = read(msg);
		return s.substring(s.indexOf("=== Results Section"));
	}
}
