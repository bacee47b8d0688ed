/*
 * Uploads a filing file to a filing server and returns the server's reply text. uploadFiling picks
 * the host from the settings flags and builds an ordered map of fields: filer, password, e-mails,
 * agency, amended ID, file name and byte length. It hands that map and the file's bytes either to
 * webService, which POSTs them with the fields as request headers, or to socket, which writes the
 * fields as header lines, a blank line and then the bytes over plain TCP or SSL. Progress goes
 * through feedback to the settings' optional callback. processCommandLine2Preferences builds those
 * settings from the saved store and Name=value arguments.
 */
package com.galsavik.DiscloseClient.service;

import com.galsavik.DiscloseClient.util.DiscloseJPreferences;
import com.galsavik.DiscloseClient.util.DiscloseParams;
import com.galsavik.DiscloseClient.util.DisclosePreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a filing to the filing office. Each upload is the fields below as "Name: value" lines (as
 * HTTP headers for the web service), then the filing's bytes; the reply is text whose last line is
 * "ACCEPTED id", or "REJECTED" followed by the reason.
 */
public class DiscloseClient {
    /**
     * Ports socket falls back to when the chosen host has no ":port" suffix, SSL_PORT with SSL on
     * and TCP_PORT otherwise; for example "localhost" over SSL connects to 9443.
     */
    static final int TCP_PORT = 9001, SSL_PORT = 9443;

    /** The saved settings, each then set by a Name=value argument. */
    public static DisclosePreferences processCommandLine2Preferences(String[] args) throws Exception {
        DiscloseJPreferences p = new DiscloseJPreferences();
        // Saved values are loaded first so that arguments override them, and a later argument for
        // the same name overwrites an earlier one.
        p.load();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            // Arguments without '=', or starting with '=' (eq is 0), are skipped. A name that is
            // not a public field of DiscloseParams makes getField throw, and that exception
            // propagates. Only the first '=' splits, so "TCPHost=h=1" sets TCPHost to "h=1".
            if (eq > 0)
                DiscloseParams.class.getField(arg.substring(0, eq)).set(p, arg.substring(eq + 1));
        }
        return p;
    }

    /**
     * Returns the trimmed reply. Any IOException, including a file that cannot be read, is
     * rethrown with the chosen host in its message and the original as its cause.
     */
    public static String uploadFiling(String file, String password, DiscloseParams settings) throws IOException {
        // A flag counts as true only when it is exactly "true", so an empty string or "TRUE" means
        // false.
        boolean test = settings.FileToTestServer.equals("true");
        boolean ssl = settings.SSL.equals("true");
        // Host precedence is Webservice, then SSL, then the test server, then the plain TCP host;
        // with Webservice and SSL both "true", the web service host wins.
        String host = settings.Webservice.equals("true") ? settings.WebserviceHost
                : ssl ? settings.SSLHost : test ? settings.TestServerHost : settings.TCPHost;
        try {
            byte[] filing = Files.readAllBytes(Paths.get(file));
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("FilerID", settings.FilerID);
            fields.put("Password", password);
            fields.put("FilerEmail", settings.FilerEmail);
            fields.put("FilerEmail2", settings.FilerEmail2);
            // The test flag swaps in TEST as the agency ID whichever transport was chosen.
            fields.put("AgencyID", test ? settings.TEST : settings.AgencyID);
            fields.put("AmendedFilingID", settings.AmendedFilingID);
            // Only the last path component is sent, so "/tmp/a/report.fec" gives "report.fec".
            fields.put("FileName", Paths.get(file).getFileName().toString());
            // Decimal byte count of the file as read, e.g. "649" for a 649-byte filing.
            fields.put("Length", "" + filing.length);
            feedback(settings, "Connecting to " + host);
            String reply = settings.Webservice.equals("true") ? webService(host, fields, filing, settings)
                    : socket(host, ssl, fields, filing, settings);
            feedback(settings, "Reply received");
            // Trimming drops surrounding whitespace such as a final line break after the last
            // reply line.
            return reply.trim();
        } catch (IOException e) {
            throw new IOException("Upload to " + host + " failed", e);
        }
    }

    static String socket(String host, boolean ssl, Map<String, String> fields, byte[] filing, DiscloseParams settings) throws IOException {
        String[] hp = host.split(":");
        // A non-numeric port makes parseInt throw NumberFormatException, which is not an
        // IOException and so is not wrapped by uploadFiling.
        int port = hp.length > 1 ? Integer.parseInt(hp[1]) : ssl ? SSL_PORT : TCP_PORT;
        try (Socket s = ssl ? SSLSocketFactory.getDefault().createSocket(hp[0], port) : new Socket(hp[0], port)) {
            StringBuilder head = new StringBuilder();
            // Fields go out in the map's insertion order as "Name: value\r\n"; the extra "\r\n"
            // appended below ends the header block before the filing bytes.
            fields.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            OutputStream out = s.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(filing);
            out.flush();
            feedback(settings, "Sent " + filing.length + " bytes over " + (ssl ? "SSL" : "TCP/IP") + ", waiting for the reply");
            // readAllBytes returns only when the server closes its side, so the reply is complete
            // then; the socket is closed on leaving the try block.
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String webService(String host, Map<String, String> fields, byte[] filing, DiscloseParams settings) throws IOException {
        // No proxy unless ProxyServer is set; a blank ProxyPort defaults to 80, and a non-numeric
        // one throws NumberFormatException.
        Proxy proxy = settings.ProxyServer.isEmpty() ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(settings.ProxyServer, settings.ProxyPort.isEmpty() ? 80 : Integer.parseInt(settings.ProxyPort)));
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + "/upload").openConnection(proxy);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        fields.forEach(c::setRequestProperty);
        // The proxy credentials header is added only when ProxyUser is non-empty; its value is
        // "Basic " plus the Base64 of "user:password" in UTF-8.
        if (!settings.ProxyUser.isEmpty())
            c.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (settings.ProxyUser + ":" + settings.ProxyPasswd).getBytes(StandardCharsets.UTF_8)));
        // Closing the body stream finishes the request, and the response code is read only after
        // that.
        try (OutputStream out = c.getOutputStream()) {
            out.write(filing);
        }
        feedback(settings, "Sent " + filing.length + " bytes to the web service" + (proxy == Proxy.NO_PROXY ? "" : " through " + settings.ProxyServer) + ", waiting for the reply");
        // Codes of 400 and above read the error stream, so the server's rejection text is returned
        // instead of getInputStream throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * With no callback set, the feedback steps are silently dropped.
     */
    static void feedback(DiscloseParams settings, String s) {
        if (settings.feedbackFunction != null)
            settings.feedbackFunction.feedback(s);
    }
}
