/*
 * Stand-in for the content server, not part of the client: a small HTTP server
 * over a folder of this machine. The base URL lists the folder's files, one a
 * line as "name lastModified"; the base URL and a name return that file.
 *
 * Usage: ContentServer <folder> [port, default 8080]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        final File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(folder, name);
            byte[] body;
            int code = 200;
            if (name.isEmpty()) {
                StringBuilder list = new StringBuilder();
                String[] names = folder.list();
                Arrays.sort(names);
                for (String each : names) {
                    list.append(each).append(' ').append(new File(folder, each).lastModified()).append('\n');
                }
                body = list.toString().getBytes("UTF-8");
            } else if (name.indexOf('/') < 0 && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                body = new byte[0];
                code = 404;
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.out.println("Content server stand-in: http://localhost:" + port + "/ serves " + folder);
    }
}
