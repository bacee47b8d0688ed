/*
 * Runs Driver in a separate JVM with this test's class path and a private preferences root under
 * the temporary directory, then checks its exit status and printed output. run reads everything
 * the process prints before waiting for its end. The tests cover a command-line start followed by
 * Cancel, closing after no upload or after a disk copy, and filings passed as UploadedFiling. In
 * the UploadedFiling cases no close step is given, so the expected status shows the application
 * ended the process itself rather than Driver's final exit with 99.
 */
package com.galsavik.fecloadui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.FilingServer;

/** FECLoad from its start, in its own process: what it shows first and the status it ends with. */
class ExitTest {
    @TempDir
    Path dir;
    String out;

    int run(String... args) throws Exception {
        // java.util.prefs.userRoot points the file-based preferences store into the temp
        // directory, so the child neither reads nor changes the user's own settings.
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.util.prefs.userRoot=" + dir.resolve("prefs"), "-cp", classPath(), Driver.class.getName()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the child never stalls on a full pipe.
        out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return p.waitFor();
    }

    static String classPath() {
        StringBuilder cp = new StringBuilder();
        // Each class path entry is made absolute and followed by the separator, which leaves one
        // trailing separator.
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            cp.append(Paths.get(e).toAbsolutePath()).append(File.pathSeparator);
        return cp.toString();
    }

    Path filing() throws Exception {
        return Files.copy(Paths.get("../002_validator/src/test/resources/clean.fec"), dir.resolve("clean.fec"));
    }

    @Test
    void startsFromTheCommandLineAndCancelEndsWith2() throws Exception {
        // Clicking jButton1 ends the process with 2. The printed tabs and Filer ID show that the
        // argument reached the dialog.
        assertEquals(2, run("FilerID=C00123456", "--steps", "click=jButton1"));
        assertTrue(out.contains("tab: Upload\ntab: Configuration\ntab: Results\nfiler: C00123456\n"), out);
    }

    @Test
    void closingEndsWithTheLastUploadStatus() throws Exception {
        // Closing with no upload exits with 0, and after a disk copy with 1. The 1500 ms sleep
        // lets the copy finish before the close.
        assertEquals(0, run("--steps", "close"));
        assertEquals(1, run("--steps", "jTextFieldUploadedFile=" + filing(), "click=jRadioButtonDisk",
                "jTextFieldDiskFile=" + dir.resolve("copy.fec"), "click=jButtonSubmit", "sleep=1500", "close"));
    }

    @Test
    void aLockedFilingEndsAfterItsDiskCopy() throws Exception {
        Path fec = filing();
        String[] steps = { "--steps", "click=jRadioButtonDisk", "jTextFieldDiskFile=" + dir.resolve("copy.fec"), "click=jButtonSubmit" };
        // With the filing given as an argument, the disk copy alone ends the process with 1.
        assertEquals(1, run(concat(new String[] { "UploadedFiling=" + fec }, steps)));
        assertArrayEquals(Files.readAllBytes(fec), Files.readAllBytes(dir.resolve("copy.fec")));
        // After a disk copy, the saved filing ID is "copy".
        assertTrue(savedSettings().contains("<entry key=\"uploadserverreturnedfilingid\" value=\"copy\"/>"));
        // The same steps with FileToTestServer=true end with 100 instead.
        assertEquals(100, run(concat(new String[] { "UploadedFiling=" + fec, "FileToTestServer=true" }, steps)));
    }

    @Test
    void aLockedFilingEndsAfterItIsAccepted() throws Exception {
        FilingServer server = new FilingServer(Files.createDirectories(dir.resolve("server")));
        // Ports are read back from the server's fields after start, as in TCPHost below.
        server.start(0, 0, 0);
        assertEquals(1, run("UploadedFiling=" + filing(), "FilerID=C00123455", "FilerEmail=a@b.example", "TCPIP=true",
                "Webservice=false", "TCPHost=127.0.0.1:" + server.tcpPort, "--steps", "jPasswordField=secret1",
                "jPasswordFieldConfirm=secret1", "click=jButtonSubmit"));
        // The server keeps the fields of the last upload, so the Filer ID sent is checked at the
        // receiving end.
        assertEquals("C00123455", server.lastUpload.get("FilerID"));
        assertTrue(savedSettings().contains("<entry key=\"uploadserverreturnedfilingid\" value=\"fec-1001\"/>"));
    }

    /** The preferences file that the process left, in java.util.prefs' own format. */
    String savedSettings() throws Exception {
        // The file-based store mirrors the node path for DiscloseJPreferences' package under the
        // userRoot given in run.
        return Files.readString(dir.resolve("prefs/.java/.userPrefs/com/galsavik/DiscloseClient/util/prefs.xml"));
    }

    /**
     * Joins two argument arrays in order, a first.
     */
    static String[] concat(String[] a, String[] b) {
        List<String> l = new ArrayList<>(List.of(a));
        l.addAll(List.of(b));
        return l.toArray(new String[0]);
    }
}
