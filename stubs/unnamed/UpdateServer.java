/*
 * Stand-in for the config update server, which cannot be had here: a small HTTP server (the JDK's)
 * that answers every GET with the content of the file it is given. It answers no licence.
 * Start: java -cp target/classes unnamed.UpdateServer FILE [PORT]   (PORT 8080 by default)
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {

    public static HttpServer start(final Path file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(Paths.get(args[0]), port);
        System.out.println("Serving " + args[0] + " on http://localhost:" + port + "/");
    }
}
