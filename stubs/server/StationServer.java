// Stand-in for the station's own web server, which can't be had here. It serves the station XML,
// its images, pages and streams from stubs/www on this machine, and takes the song-request form.
// Run from the project root: java stubs/server/StationServer.java
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationServer {

    public static final int PORT = 8765;
    private static final Path ROOT = Paths.get("stubs", "www");
    /** The song requests taken so far, one "nome|email|cidade|musica" line each. */
    private static final List<String> requests = new ArrayList<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("station server on http://localhost:" + PORT + "/radio.xml");
    }

    /** Starts the server once; when the port is taken, a server started earlier answers there. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException taken) {
            return;
        }
        server.createContext("/", StationServer::serveFile);
        server.createContext("/pedido", StationServer::takeRequest);
        server.start();
    }

    /** Stops the server, so that the app's fetches fail as they do when the station is unreachable. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = ROOT.resolve(path.equals("/") ? "index.html" : path.substring(1)).normalize();
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/html", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".xml") ? "text/xml" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".wav") ? "audio/wav" : "text/html; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /** Takes the form fields nome1, email1, cidade1 and musica1; name and song are required. */
    private static void takeRequest(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                    field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        String name = form.getOrDefault("nome1", ""), song = form.getOrDefault("musica1", "");
        String page;
        if (name.isEmpty() || song.isEmpty()) {
            page = "<h1>Erro</h1><p>Faltou preencher: " + (name.isEmpty() ? "nome " : "") + (song.isEmpty() ? "música" : "") + "</p>";
        } else {
            int number;
            synchronized (requests) {
                requests.add(name + "|" + form.get("email1") + "|" + form.get("cidade1") + "|" + song);
                number = requests.size();
            }
            page = "<h1>Pedido nº " + number + " recebido</h1><p>" + name + " pediu " + song + "</p>";
        }
        send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
