// Stand-in for the stats server that AdTypeFetcher asks for the ad type at
// http://stats.example/tr.php: that server can't be had here. This one serves tr.php on 127.0.0.1,
// answers every request with the reply it was given and keeps the requests' query strings. It
// points the JVM's HTTP proxy setting at itself, so that the app's own URL reaches it unchanged.
package stats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsServer {
	public final List<String> queries = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public StatsServer(String reply) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/tr.php", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
