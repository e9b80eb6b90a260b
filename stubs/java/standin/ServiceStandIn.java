/*
 * Stand-in for the three outside services this app talks to (the app-list service with its
 * banner images and click counter, the song service and the theme service), written for this
 * project so that the app and its tests run without those hosts. The app keeps its fixed URLs and
 * reaches this server through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>); only the path of the request is routed on.
 *
 * Every answer comes from the files in the data folder, read again at each request:
 *   apps.txt              one app a line: package-name-description
 *   banner/<package>.jpg  GET /applist/banner/<package>.jpg
 *   lovesongs/<x>.mp3     GET /vm/lovesongs/<x>.mp3
 *   lovethemes/n_thumb_<category>_<name>.png and n_<category>_<name>.png
 *                         GET /vm/lovethemes/<file>
 * SOAP 1.1 methods (the first element inside soap:Body) on any .asmx path:
 *   get_app_package_listbanner, get_app_package_list, get_app_name_list,
 *   clickcount_bypackagename, get_videoapps_song, get_videoappsthemeslist.
 * An unknown method answers a SOAP fault; an unknown file 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceStandIn {

    private static final Pattern METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");

    private final File dataDir;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private HttpServer server;

    public ServiceStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Listens on 127.0.0.1 (port 0 takes a free one) and returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Clicks counted so far for a package (the click's packageto). */
    public int clickCount(String pkg) {
        return clicks.getOrDefault(pkg, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith(".asmx")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                soap(ex, body);
            } else if (path.startsWith("/applist/banner/")) {
                file(ex, "banner", path.substring("/applist/banner/".length()));
            } else if (path.startsWith("/vm/lovesongs/")) {
                file(ex, "lovesongs", path.substring("/vm/lovesongs/".length()));
            } else if (path.startsWith("/vm/lovethemes/")) {
                file(ex, "lovethemes", path.substring("/vm/lovethemes/".length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String folder, String name) throws IOException {
        File f = new File(new File(dataDir, folder), name);
        if (name.contains("/") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
        }
    }

    private void soap(HttpExchange ex, String body) throws IOException {
        Matcher m = METHOD.matcher(body);
        String method = m.find() ? m.group(1) : "";
        List<String> values;
        switch (method) {
            case "get_app_package_listbanner":
                values = appLines();
                break;
            case "get_app_package_list":
                values = appParts(0);
                break;
            case "get_app_name_list":
                values = appParts(1);
                break;
            case "get_videoapps_song":
                values = names("lovesongs", "", ".mp3");
                break;
            case "get_videoappsthemeslist":
                // Entries keep their n_thumb_ prefix: the app fetches /vm/lovethemes/<entry>.png.
                values = names("lovethemes", "n_thumb_", ".png");
                break;
            case "clickcount_bypackagename":
                int count = clicks.merge(property(body, "packageto"), 1, Integer::sum);
                envelope(ex, 200, "<" + method + "Response><" + method + "Result>" + count + "</"
                        + method + "Result></" + method + "Response>");
                return;
            default:
                envelope(ex, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
                        + escape(method) + "</faultstring></soap:Fault>");
                return;
        }
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            result.append("<string>").append(escape(value)).append("</string>");
        }
        envelope(ex, 200, "<" + method + "Response><" + method + "Result>" + result + "</" + method
                + "Result></" + method + "Response>");
    }

    private static String property(String body, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "[^>]*>([^<]*)<").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private List<String> appLines() throws IOException {
        File f = new File(dataDir, "apps.txt");
        List<String> lines = new ArrayList<>();
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    private List<String> appParts(int index) throws IOException {
        List<String> parts = new ArrayList<>();
        for (String line : appLines()) {
            parts.add(line.split("-")[index]);
        }
        return parts;
    }

    private List<String> names(String folder, String prefix, String suffix) {
        String[] files = new File(dataDir, folder).list();
        List<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (String name : files) {
                if (name.startsWith(prefix) && name.endsWith(suffix)) {
                    names.add(name.substring(0, name.length() - suffix.length()));
                }
            }
        }
        return names;
    }

    private static void envelope(HttpExchange ex, int status, String content) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + content
                + "</soap:Body></soap:Envelope>";
        send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
