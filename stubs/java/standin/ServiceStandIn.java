/*
 * Stand-in for the three outside services this app talks to (the app-list/banner service with
 * its click counter, the song service and the theme service), written for this project so the
 * app and its tests can run without network access. It is an ordinary HTTP server built on the
 * JDK's com.sun.net.httpserver; the app keeps its fixed URLs and reaches this server through
 * the JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so request URIs
 * arrive in absolute form (http://host/path). Relative paths are accepted as well.
 *
 * Every answer is built from the files in the data folder, read again at each request:
 *   apps.txt              one app per line: package-name-description
 *   banner/<package>.jpg  banner images      GET /applist/banner/<package>.jpg
 *   lovesongs/<x>.mp3     songs              GET /vm/lovesongs/<x>.mp3
 *   lovethemes/n_thumb_<category>_<name>.png and n_<category>_<name>.png
 *                         themes             GET /vm/lovethemes/<file>
 *
 * SOAP endpoints (SOAP 1.1 POST, method = first element inside soap:Body):
 *   /applist/ws_applist.asmx        ns_applistby_apppackagename:
 *       get_app_package_listbanner, get_app_package_list, get_app_name_list
 *   /ws_allclickcounter.asmx        ns_allclickcounter: clickcount_bypackagename
 *   /vm/ws_songlist.asmx            ns_songlist: get_videoapps_song, get_videoappsthemeslist
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceStandIn {

    static final String NS_APPLIST = "ns_applistby_apppackagename";
    static final String NS_CLICK = "ns_allclickcounter";
    static final String NS_SONGLIST = "ns_songlist";

    static final String PATH_APPLIST = "/applist/ws_applist.asmx";
    static final String PATH_CLICK = "/ws_allclickcounter.asmx";
    static final String PATH_SONGLIST = "/vm/ws_songlist.asmx";

    static final String APPS_FILE = "apps.txt";
    static final String BANNER_DIR = "banner";
    static final String SONG_DIR = "lovesongs";
    static final String THEME_DIR = "lovethemes";
    static final String THEME_THUMB_PREFIX = "n_thumb_";

    /** URL path prefix -> sub-folder of the data folder served by GET. */
    private static final Map<String, String> FILE_ROUTES = new LinkedHashMap<>();
    static {
        FILE_ROUTES.put("/applist/banner/", BANNER_DIR);
        FILE_ROUTES.put("/vm/lovesongs/", SONG_DIR);
        FILE_ROUTES.put("/vm/lovethemes/", THEME_DIR);
    }

    private final File dataDir;
    private final Map<String, AtomicInteger> clicks = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean verbose;

    public ServiceStandIn(File dataDir) {
        if (dataDir == null) {
            throw new IllegalArgumentException("dataDir is null");
        }
        this.dataDir = dataDir;
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public synchronized int start(int port) {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        AtomicInteger threadNo = new AtomicInteger();
        ExecutorService ex = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "standin-http-" + threadNo.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(ex);
        s.createContext("/", this::handle);
        s.start();
        server = s;
        executor = ex;
        return s.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Number of clicks counted so far for a package (the packageto property); 0 if none. */
    public int clickCount(String pkg) {
        AtomicInteger n = clicks.get(pkg);
        return n == null ? 0 : n.get();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (verbose) {
                System.err.println("[standin] " + method + " " + ex.getRequestURI());
            }
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.equals(PATH_APPLIST) || lower.equals(PATH_CLICK) || lower.equals(PATH_SONGLIST)) {
                if (!method.equals("POST")) {
                    ex.getResponseHeaders().set("Allow", "POST");
                    sendText(ex, 405, "SOAP endpoint: use POST\n");
                    return;
                }
                handleSoap(ex, lower);
                return;
            }
            for (Map.Entry<String, String> route : FILE_ROUTES.entrySet()) {
                if (path.startsWith(route.getKey())) {
                    if (!method.equals("GET") && !method.equals("HEAD")) {
                        ex.getResponseHeaders().set("Allow", "GET, HEAD");
                        sendText(ex, 405, "use GET\n");
                        return;
                    }
                    serveFile(ex, route.getValue(), path.substring(route.getKey().length()),
                            method.equals("HEAD"));
                    return;
                }
            }
            sendText(ex, 404, "not found: " + path + "\n");
        } catch (RuntimeException | IOException e) {
            try {
                sendText(ex, 500, "stand-in error: " + e + "\n");
            } catch (IOException | RuntimeException ignored) {
                // headers may already be sent
            }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ files

    private void serveFile(HttpExchange ex, String subDir, String name, boolean head) throws IOException {
        File dir = new File(dataDir, subDir);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals(".")
                || name.equals("..")) {
            sendText(ex, 404, "not found\n");
            return;
        }
        File f = new File(dir, name);
        if (!f.isFile() || !f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            sendText(ex, 404, "not found: " + subDir + "/" + name + "\n");
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType(name));
        if (head) {
            h.set("Content-Length", Integer.toString(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ SOAP

    /** A parsed request: method local name and its child properties in order. */
    private static final class SoapCall {
        String method;
        final Map<String, String> props = new LinkedHashMap<>();
    }

    private void handleSoap(HttpExchange ex, String endpoint) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String ns = endpoint.equals(PATH_APPLIST) ? NS_APPLIST
                : endpoint.equals(PATH_CLICK) ? NS_CLICK : NS_SONGLIST;
        SoapCall call;
        try {
            call = parseSoap(body, ex.getRequestHeaders().getFirst("SOAPAction"));
        } catch (Exception e) {
            sendFault(ex, "soap:Client", "Malformed SOAP request: " + e.getMessage());
            return;
        }
        if (call.method == null || call.method.isEmpty()) {
            sendFault(ex, "soap:Client", "No method element in soap:Body");
            return;
        }
        String m = call.method;
        try {
            switch (endpoint) {
                case PATH_APPLIST:
                    if (m.equals("get_app_package_listbanner")) {
                        sendList(ex, ns, m, readAppLines());
                        return;
                    }
                    if (m.equals("get_app_package_list")) {
                        sendList(ex, ns, m, appParts(0));
                        return;
                    }
                    if (m.equals("get_app_name_list")) {
                        sendList(ex, ns, m, appParts(1));
                        return;
                    }
                    break;
                case PATH_CLICK:
                    if (m.equals("clickcount_bypackagename")) {
                        String to = call.props.get("packageto");
                        if (to == null || to.isEmpty()) {
                            sendFault(ex, "soap:Client", "clickcount_bypackagename: missing packageto");
                            return;
                        }
                        int n = clicks.computeIfAbsent(to, k -> new AtomicInteger()).incrementAndGet();
                        sendSoap(ex, 200, "<" + m + "Response xmlns=\"" + ns + "\"><" + m + "Result>"
                                + n + "</" + m + "Result></" + m + "Response>");
                        return;
                    }
                    break;
                case PATH_SONGLIST:
                    if (m.equals("get_videoapps_song")) {
                        sendList(ex, ns, m, listNames(SONG_DIR, "", ".mp3"));
                        return;
                    }
                    if (m.equals("get_videoappsthemeslist")) {
                        // Entries keep the "n_thumb_" prefix: the app fetches
                        // /vm/lovethemes/<entry>.png as the thumbnail and strips the prefix itself.
                        sendList(ex, ns, m, listNames(THEME_DIR, THEME_THUMB_PREFIX, ".png"));
                        return;
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            sendFault(ex, "soap:Server", m + ": " + e);
            return;
        }
        sendFault(ex, "soap:Client", "Unknown method: " + m);
    }

    private static SoapCall parseSoap(byte[] body, String soapAction) throws Exception {
        SoapCall call = new SoapCall();
        Element method = null;
        if (body.length > 0) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(null);
            Document doc = b.parse(new ByteArrayInputStream(body));
            Element bodyEl = findByLocalName(doc.getDocumentElement(), "Body");
            if (bodyEl != null) {
                method = firstChildElement(bodyEl);
            }
        }
        if (method != null) {
            call.method = localName(method);
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    call.props.put(localName(n), n.getTextContent().trim());
                }
            }
        } else if (soapAction != null) {
            // No body element: fall back to the SOAPAction header "ns/method".
            String a = soapAction.trim();
            if (a.startsWith("\"") && a.endsWith("\"") && a.length() >= 2) {
                a = a.substring(1, a.length() - 1);
            }
            call.method = a.substring(a.lastIndexOf('/') + 1);
        }
        return call;
    }

    private static Element findByLocalName(Element e, String name) {
        if (name.equals(localName(e))) {
            return e;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element found = findByLocalName((Element) n, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Element firstChildElement(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        String ln = n.getLocalName();
        if (ln == null) {
            ln = n.getNodeName();
            int c = ln.indexOf(':');
            if (c >= 0) ln = ln.substring(c + 1);
        }
        return ln;
    }

    // ------------------------------------------------------------------ data

    /** Non-blank lines of apps.txt, trimmed; empty if the file is missing. */
    private List<String> readAppLines() throws IOException {
        File f = new File(dataDir, APPS_FILE);
        List<String> out = new ArrayList<>();
        if (!f.isFile()) {
            return out;
        }
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.startsWith("\uFEFF")) t = t.substring(1).trim();
            if (!t.isEmpty()) out.add(t);
        }
        return out;
    }

    /** The index-th '-' separated part of each apps.txt line ("" if the line has fewer parts). */
    private List<String> appParts(int index) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : readAppLines()) {
            String[] parts = line.split("-");
            out.add(index < parts.length ? parts[index].trim() : "");
        }
        return out;
    }

    /** Sorted names of files in a data sub-folder that start with prefix and end with suffix, minus the suffix. */
    private List<String> listNames(String subDir, String prefix, String suffix) {
        File[] files = new File(dataDir, subDir).listFiles();
        List<String> out = new ArrayList<>();
        if (files == null) {
            return out;
        }
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName();
            if (f.isFile() && !n.startsWith(".") && n.startsWith(prefix) && n.endsWith(suffix)
                    && n.length() > suffix.length()) {
                out.add(n.substring(0, n.length() - suffix.length()));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ responses

    private static void sendList(HttpExchange ex, String ns, String method, List<String> values) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(method).append("Response xmlns=\"").append(ns).append("\">");
        sb.append('<').append(method).append("Result>");
        for (String v : values) {
            sb.append("<string>").append(xml(v)).append("</string>");
        }
        sb.append("</").append(method).append("Result>");
        sb.append("</").append(method).append("Response>");
        sendSoap(ex, 200, sb.toString());
    }

    private static void sendFault(HttpExchange ex, String code, String message) throws IOException {
        sendSoap(ex, 500, "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(message)
                + "</faultstring><detail /></soap:Fault>");
    }

    private static void sendSoap(HttpExchange ex, int status, String bodyContent) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + bodyContent + "</soap:Body></soap:Envelope>";
        send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
        }
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static String xml(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ command line

    /** Usage: ServiceStandIn dataDir [port]. Prints the bound port on stdout and blocks. */
    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: java standin.ServiceStandIn <dataDir> [port]");
            System.exit(2);
        }
        File dir = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ServiceStandIn s = new ServiceStandIn(dir);
        s.verbose = true;
        int bound = s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.err.println("ServiceStandIn serving " + dir.getAbsolutePath() + " on 127.0.0.1:" + bound);
        System.out.println(bound);
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
