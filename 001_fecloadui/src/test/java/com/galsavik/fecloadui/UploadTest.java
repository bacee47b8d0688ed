/*
 * Uploads filings through FECLoadDlg to one FilingServer started for the whole class. Each test
 * checks the message boxes, the results pane, the filing ID saved in preferences and
 * FECLoadDlg.lastUploadStatus. Every upload starts from fixed arguments with all transport flags
 * off and an empty UploadedFiling, then appends the test's own settings. The trust store
 * properties are set before any SSL connection so that SSL uploads accept the server. One test
 * sends the web service call through a small HTTP proxy thread.
 */
package com.galsavik.fecloadui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsavik.DiscloseClient.util.DiscloseJPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.FilingServer;

/** Uploads through the dialog to the stand-in filing server, over each transport. */
class UploadTest {
    static FilingServer server;
    static final Preferences prefs = Preferences.userNodeForPackage(DiscloseJPreferences.class);
    @TempDir
    static Path dir;
    FECLoadDlg dlg;

    @BeforeAll
    static void startServer() throws Exception {
        server = new FilingServer(dir);
        server.start(0, 0, 0);
        // Set before the first SSL socket is made, because the default SSL socket factory reads
        // these properties when it is first built.
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @BeforeEach
    void fresh() throws Exception {
        prefs.clear();
        Gui.answerMessageBoxes();
        Gui.messages.clear();
        // Reset because tcpFailureOffersSsl switches the answer to NO_OPTION.
        Gui.answer = JOptionPane.YES_OPTION;
    }

    @AfterEach
    void close() throws Exception {
        Gui.edt(() -> dlg.dispose());
    }

    static int closedPort() throws Exception {
        // Binds a free port and closes it at once, so connecting there is refused; used to make a
        // TCP upload fail.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Opens the dialog with these settings, uploads the test filing and returns the message boxes shown. */
    List<String> upload(String filing, int boxes, String... settings) throws Exception {
        List<String> args = new ArrayList<>(List.of("FilerID=C00123455", "FilerEmail=a@b.example", "Webservice=false", "TCPIP=false",
                "SSL=false", "UploadedFiling="));
        args.addAll(List.of(settings));
        dlg = Gui.edt(() -> new FECLoadDlg(null, "FECLoad", args.toArray(new String[0])));
        Gui.edt(() -> dlg.setVisible(true));
        for (String s : new String[] { "jTextFieldUploadedFile=" + Paths.get("../002_validator/src/test/resources", filing).toAbsolutePath(),
                "jPasswordField=secret1", "jPasswordFieldConfirm=secret1", "click=jButtonSubmit" })
            Gui.step(dlg, s);
        // Waits for the expected number of message boxes and for Submit to be enabled again, the
        // latter checked on the event thread.
        Gui.waitFor(() -> Gui.messages.size() >= boxes && Gui.edt(() -> Gui.find(dlg, "jButtonSubmit").isEnabled()));
        // Returns the shared list itself, which keeps growing if more boxes appear.
        return Gui.messages;
    }

    String results() throws Exception {
        return Gui.edt(() -> ((JTextPane) Gui.find(dlg, "jTextPaneResultsTab")).getText());
    }

    @Test
    void webServiceAcceptsACleanFiling() throws Exception {
        String reply = upload("clean.fec", 1, "Webservice=true", "WebserviceHost=127.0.0.1:" + server.httpPort).get(0);
        // 649 is the byte length of clean.fec, echoed by the web service before its ACCEPTED line.
        assertTrue(reply.matches("Received 649 bytes from C00123455 for agency : SUCCESS\nACCEPTED FEC-[0-9]+"), reply);
        String id = reply.substring(reply.indexOf("FEC-")).toLowerCase();
        // The saved ID begins with the lower-cased accepted ID followed directly by "completed ".
        assertTrue(prefs.get("uploadserverreturnedfilingid", "").startsWith(id + "completed "));
        String log = results();
        // Feedback lines from DiscloseClient appear in this order in the results pane.
        assertTrue(log.contains("\nConnecting to 127.0.0.1:" + server.httpPort + "\nSent 649 bytes to the web service, waiting for the reply\nReply received"), log);
        assertTrue(log.contains("Uploading  completed.Result = Received 649 bytes"), log);
        assertEquals(1, FECLoadDlg.lastUploadStatus);
    }

    @Test
    void webServiceRejectsAFilingWithErrors() throws Exception {
        String reason = upload("bad.fec", 1, "Webservice=true", "WebserviceHost=127.0.0.1:" + server.httpPort).get(0);
        assertEquals("F3XN     Fld#2 FEC Committee ID Number = 'C00123456': ID# 'C00123456' NOT Correct FEC ID# Format", reason);
        assertTrue(results().contains("Uploading  failed Result = F3XN"));
        // A rejection leaves an empty saved filing ID and a status of 0.
        assertEquals("", prefs.get("uploadserverreturnedfilingid", null));
        assertEquals(0, FECLoadDlg.lastUploadStatus);
    }

    @Test
    void tcpToTheTestServer() throws Exception {
        // The ordinary TCP host is refused, so acceptance shows the test server host was used. The
        // first box is the test-report warning and the second is the reply.
        List<String> shown = upload("clean.fec", 2, "TCPIP=true", "TCPHost=127.0.0.1:" + closedPort(), "FileToTestServer=true",
                "TestServerHost=127.0.0.1:" + server.tcpPort, "AgencyID=FEC", "TEST=TESTFEC");
        assertTrue(shown.get(0).startsWith("You are about to file a test report."));
        assertTrue(shown.get(1).matches("ACCEPTED FEC-[0-9]+"), shown.get(1));
        // TEST replaces AgencyID for test filings.
        assertEquals("TESTFEC", server.lastUpload.get("AgencyID"));
        assertEquals(100, FECLoadDlg.lastUploadStatus);
        // substring(9) drops "ACCEPTED ", so the saved ID is the lower-cased accepted ID.
        assertEquals(shown.get(1).substring(9).toLowerCase(), prefs.get("uploadserverreturnedfilingid", null));
    }

    @Test
    void sslAcceptsACleanFiling() throws Exception {
        List<String> shown = upload("clean.fec", 1, "SSL=true", "SSLHost=localhost:" + server.sslPort);
        assertTrue(shown.get(0).matches("ACCEPTED FEC-[0-9]+"), shown.get(0));
        assertTrue(results().contains("Sent 649 bytes over SSL"));
        assertEquals(1, FECLoadDlg.lastUploadStatus);
    }

    @Test
    void tcpFailureOffersSsl() throws Exception {
        // TCP to a refused port fails and the dialog offers SSL; answering yes retries over SSL
        // and the filing is accepted.
        String[] settings = { "TCPIP=true", "TCPHost=127.0.0.1:" + closedPort(), "SSLHost=localhost:" + server.sslPort };
        List<String> shown = upload("clean.fec", 2, settings);
        assertTrue(shown.get(0).startsWith("Uploading with TCP/IP failed. Would you like to try SSL?"));
        assertTrue(shown.get(1).matches("ACCEPTED FEC-[0-9]+"), shown.get(1));
        close();

        Gui.messages.clear();
        Gui.answer = JOptionPane.NO_OPTION;
        shown = upload("clean.fec", 2, settings);
        // Answering no shows the connection failure as the second box.
        assertEquals(":Reason: java.net.ConnectException: Connection refused", shown.get(1));
    }

    @Test
    void webServiceThroughAProxy() throws Exception {
        // A one-connection HTTP proxy on loopback. It records the request head, forwards it with
        // Connection forced to close, forwards Content-Length bytes of body and relays the reply.
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String[] seen = new String[1];
        Thread t = new Thread(() -> {
            try (Socket client = proxy.accept(); Socket target = new Socket("127.0.0.1", server.httpPort)) {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                // Reads byte by byte until the blank line that ends the headers.
                while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n"))
                    head.write(in.read());
                seen[0] = head.toString(StandardCharsets.ISO_8859_1);
                // The header name is matched as "Content-Length" or "Content-length".
                String length = seen[0].replaceAll("(?s).*\r\nContent-[Ll]ength: ([0-9]+)\r\n.*", "$1");
                // Any Connection header is dropped and "Connection: close" added, so the server
                // closes after replying and transferTo below can end.
                target.getOutputStream().write(seen[0].replaceAll("(?i)\r\nConnection: [^\r]*", "")
                        .replace("\r\n\r\n", "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                target.getOutputStream().write(in.readNBytes(Integer.parseInt(length)));
                target.getInputStream().transferTo(client.getOutputStream());
            } catch (Exception e) {
                // A failure is kept in seen so that the assertions report it.
                seen[0] = e.toString();
            }
        });
        t.start();
        String reply = upload("clean.fec", 1, "Webservice=true", "WebserviceHost=127.0.0.1:" + server.httpPort, "ProxyServer=127.0.0.1",
                "ProxyPort=" + proxy.getLocalPort(), "ProxyUser=pat", "ProxyPasswd=pw").get(0);
        t.join();
        proxy.close();
        // Sent through an HTTP proxy, the request line carries the absolute URL.
        assertTrue(seen[0].startsWith("POST http://127.0.0.1:" + server.httpPort + "/upload HTTP/1.1\r\n"), seen[0]);
        // The proxy must receive the Basic header built from ProxyUser and ProxyPasswd.
        assertTrue(seen[0].contains("\r\nProxy-Authorization: Basic cGF0OnB3\r\n"), seen[0]);
        assertTrue(reply.contains("\nACCEPTED FEC-"), reply);
        assertTrue(results().contains("Sent 649 bytes to the web service through 127.0.0.1"));
    }
}
