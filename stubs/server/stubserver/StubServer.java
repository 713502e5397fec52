package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's two servers, config.example (ad config) and music.example (the music
 * API with its covers and sounds), which can't be reached from here. It listens on loopback as
 * an HTTP proxy: the app keeps its own urls and the JVM is pointed at it with -Dhttp.proxyHost and
 * -Dhttp.proxyPort. A request for http://HOST/PATH is answered with the file data/HOST/PATH.
 * <p>
 * Run: java stubs/server/stubserver/StubServer.java [port] [data dir]
 */
public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, data);
        System.out.println("stub server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts on loopback; port 0 picks a free one, read back from getAddress().
     */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, data.toAbsolutePath().normalize()));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path data) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        Path file = data.resolve(host.replaceAll(":.*", "") + exchange.getRequestURI().getPath()).normalize();
        boolean found = file.startsWith(data) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
        exchange.getResponseHeaders().set("Content-Type", found ? contentType(file) : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/json; charset=utf-8";
    }
}
