/*
 * STAND-IN for the filing office's server, so that FECLoad's uploads can be tried on this machine.
 * It is not the real server: it takes any non-empty password (sign-in is not rebuilt) and judges
 * each filing with the project's own validator (FECValidator.validateFECFile). An ERROR filing is
 * REJECTED with its first error line as the reason; any other is ACCEPTED with a new filing ID.
 *
 * Start: java -jar filing-server.jar HTTP_PORT TCP_PORT SSL_PORT [WORK_DIR]
 * It listens on 127.0.0.1 only. At start keytool makes a self-signed key for the SSL port in
 * WORK_DIR/filing-server.p12, and its certificate in WORK_DIR/filing-trust.p12 (password
 * "changeit"), which a client trusts through -Djavax.net.ssl.trustStore.
 * Wire format: see DiscloseClient (fields as "Name: value" lines or HTTP headers, then the filing).
 */
package stub;

import gov.fenvero.efo.validator.apps.FECValidator;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FilingServer {
    static final String PASS = "changeit";
    static final String[] FIELDS = { "FilerID", "Password", "FilerEmail", "FilerEmail2", "AgencyID", "AmendedFilingID", "FileName", "Length" };

    final Path work;
    final AtomicInteger nextId = new AtomicInteger(1001);
    /** The fields of the last upload received. */
    public volatile Map<String, String> lastUpload = new HashMap<>();
    public int httpPort, tcpPort, sslPort;

    public FilingServer(Path work) {
        this.work = work;
    }

    public static void main(String[] args) throws Exception {
        Path work = args.length > 3 ? Files.createDirectories(Paths.get(args[3])) : Files.createTempDirectory("filing-server");
        FilingServer s = new FilingServer(work);
        s.start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.out.println("Filing server stand-in on 127.0.0.1: web service " + s.httpPort + ", TCP/IP " + s.tcpPort
                + ", SSL " + s.sslPort + "; trust store " + s.trustStore());
    }

    public Path trustStore() {
        return work.resolve("filing-trust.p12");
    }

    /** Starts the three listeners; a port of 0 takes a free one. */
    public void start(int http, int tcp, int ssl) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        HttpServer web = HttpServer.create(new InetSocketAddress(local, http), 0);
        web.createContext("/upload", ex -> {
            Map<String, String> fields = new HashMap<>();
            for (String f : FIELDS)
                fields.put(f, ex.getRequestHeaders().getFirst(f));
            byte[] reply = judge(fields, ex.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        web.start();
        httpPort = web.getAddress().getPort();

        ServerSocket plain = new ServerSocket(tcp, 50, local);
        tcpPort = plain.getLocalPort();
        listen(plain);

        ServerSocket secure = sslContext().getServerSocketFactory().createServerSocket(ssl, 50, local);
        sslPort = secure.getLocalPort();
        listen(secure);
    }

    SSLContext sslContext() throws Exception {
        Path keys = work.resolve("filing-server.p12"), cert = work.resolve("filing-server.cer");
        for (Path p : List.of(keys, cert, trustStore()))
            Files.deleteIfExists(p);
        keytool("-genkeypair", "-alias", "filing-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys.toString());
        keytool("-exportcert", "-alias", "filing-server", "-keystore", keys.toString(), "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "filing-server", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", trustStore().toString());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys.toFile())) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new java.util.ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storepass", PASS));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0)
            throw new IOException("keytool failed: " + out);
    }

    void listen(ServerSocket server) {
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    Map<String, String> fields = new HashMap<>();
                    for (String line; !(line = readLine(in)).isEmpty();) {
                        int colon = line.indexOf(": ");
                        if (colon > 0)
                            fields.put(line.substring(0, colon), line.substring(colon + 2));
                    }
                    byte[] filing = in.readNBytes(Integer.parseInt(fields.getOrDefault("Length", "0")));
                    s.getOutputStream().write(judge(fields, filing).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    System.out.println("Upload failed: " + e);
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n';)
            if (c != '\r')
                line.write(c);
        return line.toString(StandardCharsets.UTF_8);
    }

    synchronized String judge(Map<String, String> fields, byte[] filing) throws IOException {
        lastUpload = fields;
        String reply;
        String password = fields.get("Password");
        if (password == null || password.isEmpty())
            reply = "REJECTED\nA password is required";
        else {
            Path dir = Files.createTempDirectory(work, "upload");
            Path fec = Files.write(dir.resolve("filing.fec"), filing);
            String result;
            try {
                result = new FECValidator().validateFECFile(fec.toString(), dir.resolve("report").toString(), false);
            } catch (Exception e) {
                throw new IOException(e);
            }
            if (result.equals("ERROR")) {
                List<String> msg = Files.readAllLines(dir.resolve("report/filing.MSG"), StandardCharsets.ISO_8859_1);
                int i = msg.indexOf("ERROR Messages...") + 1;
                while (msg.get(i).isBlank())
                    ++i;
                reply = "REJECTED\n" + msg.get(i).trim();
            } else
                reply = "Received " + filing.length + " bytes from " + fields.get("FilerID") + " for agency " + fields.get("AgencyID")
                        + ": " + result + "\nACCEPTED FEC-" + nextId.getAndIncrement();
        }
        System.out.println(fields.get("FileName") + " from " + fields.get("FilerID") + " -> " + reply.replace('\n', ' '));
        return reply;
    }
}
