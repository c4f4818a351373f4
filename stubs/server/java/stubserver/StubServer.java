/* Stand-in for the platform's servers on this machine: the loopback listeners on ports 80 (HTTP)
 * and 443 (HTTPS, key pair and certificate made at run time), dispatching on the Host header to
 * the handlers registered with handle(). stubs/hosts points the code's host names here. (stubs/) */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    /** The loopback address that stubs/hosts gives the code's hosts: the listeners bind there. */
    static final String ADDRESS = resolve("sso.service.example");
    private static boolean started;
    private static RestApi rest;

    /** Serves the requests whose Host header names host (any port) with handler. */
    public static void handle(String host, HttpHandler handler) {
        HOSTS.put(host.toLowerCase(Locale.ROOT), handler);
    }

    private static String resolve(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            return "127.0.0.1";
        }
    }

    /** Starts both listeners once and makes this JVM trust the HTTPS certificate. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            rest = new RestApi(dataFile());
            rest.register();
            // The signalling server stand-in registers its hosts here:
            SignalServer.register();

            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getByName(ADDRESS);
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            http.createContext("/", StubServer::dispatch);
            http.setExecutor(pool);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(makeTls()));
            https.createContext("/", StubServer::dispatch);
            https.setExecutor(pool);
            http.start();
            https.start();
            started = true;
            System.out.println("stubserver: listening on " + ADDRESS + ":80 and :443 for " + HOSTS.keySet());
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: cannot start", e);
        }
    }

    /** The code of the last SMS sent to phone (the SMS gateway's stand-in), or null. */
    public static String lastSmsCode(String phone) {
        return rest == null ? null : rest.lastSmsCode(phone);
    }

    /** Sets a test room's staff status (0 offline, 1 online, 2 busy); tests put it back after. */
    public static void setTestRoomStatus(String roomNo, int status) {
        rest.setTestRoomStatus(roomNo, status);
    }

    /** The "events" texts the log endpoint received, oldest first. */
    public static List<String> events() {
        return rest == null ? new ArrayList<>() : rest.events();
    }

    /** The client_log calls received, each as its parameters. */
    public static List<Map<String, String>> clientLogs() {
        return rest == null ? new ArrayList<>() : rest.clientLogs();
    }

    public static void main(String[] args) throws InterruptedException {
        if (System.getProperty("jdk.net.hosts.file") == null) {
            System.out.println("stubserver: run with -Djdk.net.hosts.file=stubs/hosts so the host names point here");
        }
        start();
        Thread.currentThread().join();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler handler = HOSTS.get(host);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such host: " + host).getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static File dataFile() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data.json"));
    }

    private static File hostsFile() {
        return new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
    }

    /**
     * Makes a key pair and a self-signed certificate for every name in the hosts file with the
     * JDK's keytool, serves with it, and sets a trust store (the JDK's CAs plus this certificate)
     * as this JVM's default.
     */
    private static SSLContext makeTls() throws Exception {
        File dir = Files.createTempDirectory("stubserver").toFile();
        dir.deleteOnExit();
        String password = Long.toHexString(new SecureRandom().nextLong());
        File keyFile = new File(dir, "server.p12");
        keyFile.deleteOnExit();

        StringBuilder san = new StringBuilder("ip:" + ADDRESS);
        for (String name : hostNames()) {
            san.append(",dns:").append(name);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        // Unlike the real hosts' certificates, this one is self-signed, so only clients that load
        // the trust store built below verify it; this JVM does, through the defaults set at the
        // end of this method, while other processes reject it.
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stubserver", "-ext", "SAN=" + san,
                "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", password,
                "-keypass", password).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }

        char[] pw = password.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pw);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.exists()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                jdk.load(in, null);
            }
            for (String alias : java.util.Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) {
                    trust.setCertificateEntry(alias, jdk.getCertificate(alias));
                }
            }
        }
        trust.setCertificateEntry("stubserver", keys.getCertificate("stubserver"));
        File trustFile = new File(dir, "trust.p12");
        trustFile.deleteOnExit();
        try (OutputStream o = new FileOutputStream(trustFile)) {
            trust.store(o, pw);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trust);
        // The JDK's own TLS, whatever provider a test framework puts first.
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    /** The names in the hosts file ("ip name name ..." lines), else the registered hosts. */
    private static Set<String> hostNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        File file = hostsFile();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < words.length; i++) {
                    names.add(words[i]);
                }
            }
        }
        names.addAll(HOSTS.keySet());
        return names;
    }

    // ---- helpers for the handlers ----

    /** The query's parameters, then those of a form body, each decoded once. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
