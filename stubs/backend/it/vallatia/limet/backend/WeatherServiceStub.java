/*
 * Stand-in for the weather web service (www.weather-service.example), which can't be reached from
 * here: a small HTTP server that answers every path the app's BackendMethods calls, from the data
 * files in stubs/backend/data. It is reached as an HTTP proxy (the JVM's http.proxyHost and
 * http.proxyPort), so the app's URL stays as it is. See README.md, "Stand-ins".
 *
 * Alone:  java stubs/backend/it/vallatia/limet/backend/WeatherServiceStub.java [port] [data dir]
 */
package it.vallatia.limet.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WeatherServiceStub {

    public static final String HOST = "www.weather-service.example";
    /** The post lists: GET /api/NAME answers data/posts/NAME.json. */
    static final List<String> POST_LISTS = Arrays.asList("News", "BLiguria", "Focus", "Didattica", "MeteoLive",
            "AnalisiCircolazione", "MeteoEstremo", "Editoriale", "Attivita");

    private final HttpServer server;
    private final Path data;
    private final String token;

    public WeatherServiceStub(int port, Path data) throws IOException {
        this.data = data;
        this.token = hmacSha512Hex("YOUR_TOKEN_DATA", "YOUR_API_SECRET");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public WeatherServiceStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
        WeatherServiceStub stub = new WeatherServiceStub(port, data).start();
        System.out.println("Weather service stand-in on 127.0.0.1:" + stub.port() + " (use it as the HTTP proxy), data in " + data);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            if (!HOST.equalsIgnoreCase(host == null ? "" : host.replaceFirst(":\\d+$", ""))) {
                send(ex, 404, "text/plain", "unknown host");
            } else if (path.matches("/webcam/\\d+\\.png")) {
                send(ex, 200, "image/png", Files.readAllBytes(data.resolve("webcam.png")));
            } else if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", "not found");
            } else if (!token.equals(ex.getRequestHeaders().getFirst("Token"))) {
                send(ex, 401, "application/json", "{\"error\":\"token\"}");
            } else {
                String body = new String(readAll(ex), StandardCharsets.UTF_8);
                String answer = answer(ex.getRequestMethod(), path.substring("/api".length()), body);
                if (answer == null) {
                    send(ex, 404, "application/json", "{\"error\":\"not found\"}");
                } else {
                    send(ex, 200, "application/json; charset=utf-8", "{\"data\":" + answer + "}");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /**
     * The value of "data" for that call, or null when there is none (404).
     */
    String answer(String method, String path, String body) throws IOException {
        String name = path.replaceFirst("^/", "");
        if ("GET".equals(method) && POST_LISTS.contains(name)) {
            return read("posts/" + name + ".json");
        }
        if ("GET".equals(method) && name.equals("ReteOsservativa")) {
            return "[" + String.join(",", stations()) + "]";
        }
        if ("GET".equals(method) && name.equals("listaComuniZone")) {
            return read("listaComuniZone.json");
        }
        if (!"POST".equals(method)) {
            return null;
        }
        switch (name) {
            case "ReteOsservativa/Stazione": {
                String station = read("stazioni/" + number(body, "id") + ".json");
                return station == null ? "[]" : "[" + station + "]";
            }
            case "DettaglioPrevisione":
                return read("previsione/" + number(body, "ore") + ".json");
            case "DettaglioPrevisioneZona":
                return read("zona/" + number(body, "zona") + "_" + number(body, "ore") + ".json");
            case "DettaglioPrevisioneZonaWidget":
                return read("zona/" + number(body, "zona") + "_widget.json");
            default:
                return null;
        }
    }

    private List<String> stations() throws IOException {
        List<String> all = new ArrayList<>();
        try (Stream<Path> files = Files.list(data.resolve("stazioni"))) {
            for (Path f : files.sorted().collect(Collectors.toList())) {
                all.add(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            }
        }
        return all;
    }

    /**
     * The whole number that the flat JSON body gives for key (quoted or not), or "none".
     */
    static String number(String body, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(\\d+)\"?").matcher(body);
        return m.find() ? m.group(1) : "none";
    }

    private String read(String file) throws IOException {
        Path f = data.resolve(file);
        return Files.isRegularFile(f) ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The token the app sends: HMAC-SHA512 of data keyed with secret, as lowercase hex.
     */
    static String hmacSha512Hex(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
