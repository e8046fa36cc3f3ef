// Stand-in for the remote compression server: on loopback, it stores each uploaded body or multipart
// file part, answers with the stored name in JSON, and serves a stored file back on GET.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompressionServer implements HttpHandler {
    private final AtomicInteger counter = new AtomicInteger();
    private final File folder;

    public CompressionServer(File folder) {
        this.folder = folder;
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new CompressionServer(folder));
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String name = "upload";
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                    int end = part.indexOf("\r\n\r\n");
                    Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
                    if (m.find()) {
                        name = m.group(1);
                        body = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    }
                }
            }
            name = counter.incrementAndGet() + "_" + name;
            Files.write(new File(folder, name).toPath(), body);
            send(exchange, 200, ("{\"server_filename\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
        if (file.isFile())
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        else
            send(exchange, 404, new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
