/*
 * Stub backend: stands in for the shop's servers, which can't be reached here. The settings host
 * (action/my_banner.php), the notices host (action/alarm_data.php, action/list_banner.php), the
 * push server (gcm_server_php/register.php, unregister.php, alarm_check.php) and the image hosts
 * (any path under /img/). The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so it reads the host, path and query from the request's URL.
 * Start: java stubs/server/StubServer.java PORT DATA_DIR
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final HttpServer server;
    private final Path data;
    /** Registered devices: regId to the e-mail that came with it. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** The regIds of the reported notification opens, in order. */
    public final List<String> opens = Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String pn = query.getOrDefault("pn", body.getOrDefault("pn", ""));
            if (path.startsWith("/img/")) {
                Path file = data.resolve(path.substring(1));
                if (Files.isRegularFile(file)) {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.endsWith("/action/my_banner.php")) {
                StringBuilder xml = new StringBuilder("<data>\n");
                for (String line : lines(pn, "settings.txt")) {
                    int eq = line.indexOf('=');
                    if (eq > 0) element(xml, line.substring(0, eq), line.substring(eq + 1));
                }
                xml(ex, xml.append("</data>\n"));
            } else if (path.endsWith("/action/alarm_data.php")) {
                String[] tags = {"al_sort", "title", "message", "date_at", "pp_link"};
                StringBuilder xml = new StringBuilder("<items>\n");
                for (String line : lines(pn, "notices.txt")) {
                    String[] fields = line.split("\t", -1);
                    xml.append("<item>\n");
                    for (int i = 0; i < tags.length; i++) element(xml, tags[i], i < fields.length ? fields[i] : "");
                    xml.append("</item>\n");
                }
                xml(ex, xml.append("</items>\n"));
            } else if (path.endsWith("/action/list_banner.php")) {
                StringBuilder xml = new StringBuilder("<banners>\n");
                for (String line : lines(pn, "list_banner.txt")) element(xml, "lk", line);
                xml(ex, xml.append("</banners>\n"));
            } else if (path.endsWith("/gcm_server_php/register.php")) {
                devices.put(body.getOrDefault("regId", ""), body.getOrDefault("email", ""));
                report(ex, "register pn=" + pn + " regId=" + body.get("regId") + " email=" + body.get("email"));
            } else if (path.endsWith("/gcm_server_php/unregister.php")) {
                devices.remove(body.getOrDefault("regId", ""));
                report(ex, "unregister pn=" + pn + " regId=" + body.get("regId"));
            } else if (path.endsWith("/gcm_server_php/alarm_check.php")) {
                opens.add(body.getOrDefault("regId", ""));
                report(ex, "open pn=" + pn + " regId=" + body.get("regId"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private List<String> lines(String pn, String name) throws IOException {
        Path file = data.resolve(pn).resolve(name);
        if (!Files.isRegularFile(file)) return List.of();
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    private static void element(StringBuilder xml, String tag, String value) {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(tag).append('>').append(escaped).append("</").append(tag).append(">\n");
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void xml(HttpExchange ex, StringBuilder xml) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void report(HttpExchange ex, String line) throws IOException {
        System.out.println(line);
        send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), Paths.get(args[1]).toAbsolutePath().normalize());
        System.out.println("stub backend on 127.0.0.1:" + stub.port() + " serving " + args[1]);
    }
}
