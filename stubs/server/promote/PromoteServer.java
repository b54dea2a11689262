// Stand-in for the promote server (the real one can't be had): serves the files of a folder, by
// default stubs/server/www (promote.xml and its icons), over HTTP on localhost:18083, each file as
// application/octet-stream. Start it from the project's root: java stubs/server/promote/PromoteServer.java
package promote;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoteServer {
	public static final int PORT = 18083;

	public static HttpServer start(final Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/server/www"));
		System.out.println("Serving on http://localhost:" + PORT + "/promote.xml");
	}
}
