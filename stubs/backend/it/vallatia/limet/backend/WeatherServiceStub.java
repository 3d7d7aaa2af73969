/*
 * Stand-in for the weather web service (www.weather-service.example), which can't be reached from
 * here: a small HTTP server that answers every path the app's BackendMethods calls, from the data
 * files in stubs/backend/data, over HTTPS only. It is reached as a proxy (the JVM's
 * http(s).proxyHost and http(s).proxyPort), so the app's URL stays as it is. It also stands in for
 * the image hosts that the app's URLs name (forecast pictures, post uploads, radar and maps),
 * answering one plain picture per kind from data/images. HTTPS requests come as CONNECT and are
 * tunnelled into its own TLS listener, whose certificate (data/tls.p12, made with keytool, naming
 * the service's host and the app's https image hosts) the test JVM trusts. See README.md,
 * "Stand-ins".
 *
 * Alone:  java stubs/backend/it/vallatia/limet/backend/WeatherServiceStub.java [port] [data dir]
 */
package it.vallatia.limet.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServiceStub {

    public static final String HOST = "www.weather-service.example";
    /** The post lists: GET /api/NAME answers data/posts/NAME.json. */
    static final List<String> POST_LISTS = Arrays.asList("News", "BLiguria", "Focus", "Didattica", "MeteoLive",
            "AnalisiCircolazione", "MeteoEstremo", "Editoriale", "Attivita");
    /**
     * The image hosts that the app's URLs name: per kind, the picture in data/images, which paths
     * are images, and the hosts.
     */
    static final String[][] IMAGES = {
            {"previsione.png", "/img-previsioni/previsione\\d+\\.jpg", "www.weather-site.example www.weather-service.example"
                    + " www.meteo-forecast.example www.meteo-portal.example www.forecast-host.example www.vallatia.com"},
            {"post.png", "/wp-content/uploads/.+\\.(jpe?g|png|gif)",
                    "www.weather-news.example www.meteo-portal.example www.meteo-association.example"},
            {"radarmappe.png", "/.+\\.(jpe?g|png|gif)", "www.meteociel.fr neige.meteociel.fr www.meteo60.fr lightning-station.example"
                    + " www.estofex.org allertaliguria.regione.liguria.it sc05.arpa.piemonte.it meteocentre.com"},
    };

    /** The proxy port: plain requests go on to server, CONNECT tunnels to tls. */
    private final ServerSocket proxy;
    private final HttpServer server;
    private final HttpsServer tls;
    private final Path data;
    private final String token;

    public WeatherServiceStub(int port, Path data) throws IOException {
        this.data = data;
        this.token = hmacSha512Hex("YOUR_TOKEN_DATA", "YOUR_API_SECRET");
        InetAddress local = InetAddress.getLoopbackAddress();
        proxy = new ServerSocket(port, 50, local);
        server = HttpServer.create(new InetSocketAddress(local, 0), 0);
        server.createContext("/", this::handle);
        tls = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext(data.resolve("tls.p12"), "limet-stub".toCharArray())));
        tls.createContext("/", this::handle);
    }

    public WeatherServiceStub start() {
        server.start();
        tls.start();
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> relay(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
        tls.stop(0);
    }

    public int port() {
        return proxy.getLocalPort();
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
            host = host == null ? "" : hostName(host);
            String image = image(host, path);
            if (image != null) {
                send(ex, 200, "image/png", Files.readAllBytes(data.resolve("images").resolve(image)));
            } else if (!HOST.equals(host)) {
                send(ex, 404, "text/plain", "unknown host");
            } else if (path.matches("/webcam/\\d+\\.png")) {
                send(ex, 200, "image/png", Files.readAllBytes(data.resolve("webcam.png")));
            } else if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", "not found");
            } else if (!(ex instanceof HttpsExchange)) {
                // the token travels only over TLS
                send(ex, 403, "application/json", "{\"error\":\"https only\"}");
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
     * The picture in data/images for that image URL, or null when its host or path names none.
     */
    static String image(String host, String path) {
        for (String[] kind : IMAGES) {
            if (hosts(kind).contains(host) && path.matches(kind[1])) {
                return kind[0];
            }
        }
        return null;
    }

    /** Whether host is the service's or one of the image hosts. */
    static boolean servesHost(String host) {
        return HOST.equals(host) || Arrays.stream(IMAGES).anyMatch(kind -> hosts(kind).contains(host));
    }

    /** The hosts of one kind of image in IMAGES. */
    private static List<String> hosts(String[] kind) {
        return Arrays.asList(kind[2].split(" "));
    }

    /** A Host header's or CONNECT target's host, without its port, in lower case. */
    private static String hostName(String hostAndPort) {
        return hostAndPort.replaceFirst(":\\d+$", "").toLowerCase();
    }

    /**
     * One proxy connection: a CONNECT (https) is answered and tunnelled into the TLS listener, any
     * other request is passed on to the plain server, in both directions until either side ends.
     */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String first = line(in);
            boolean connect = first.startsWith("CONNECT ");
            while (connect && !line(in).isEmpty()) {
                // the CONNECT request's headers
            }
            if (connect && !servesHost(hostName(first.split(" ")[1]))) {
                c.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            int port = (connect ? tls.getAddress() : server.getAddress()).getPort();
            try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), port)) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    inner.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                daemon(() -> {
                    copy(c, inner);
                    try {
                        inner.shutdownOutput();
                    } catch (IOException closed) {
                        // the server already went
                    }
                });
                copy(inner, c);
            }
        } catch (IOException ended) {
            // the client or the server went away
        }
    }

    /** One line of the request head without its line end, "" at its end or the stream's. */
    private static String line(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            s.append((char) b);
        }
        return s.toString().replaceFirst("\r$", "");
    }

    /** Copies what from sends to to until from's end or an error. */
    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ended) {
            // either side closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "weather-service-stub");
        t.setDaemon(true);
        t.start();
    }

    private static SSLContext sslContext(Path keyStore, char[] password) throws IOException {
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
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
