package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the home screen's usage-statistics server (home.StatisticsThread.URL, GET
 * http://stats.example/<key@value|...>), which can't be had here. stubs/hosts gives the host its
 * own loopback address. It records each request's decoded path and answers "OK".
 */
public class StatisticsServer {
	public static final List<String> received = new CopyOnWriteArrayList<String>();
	private static HttpServer server;

	/** Waits up to a minute for the port while another test run holds it. */
	public static synchronized void start() throws IOException, InterruptedException {
		if (server != null) {
			return;
		}
		server = ThemeServer.bind(new InetSocketAddress("stats.example", 80));
		server.createContext("/", e -> {
			received.add(e.getRequestURI().getPath());
			byte[] out = "OK".getBytes(StandardCharsets.UTF_8);
			e.sendResponseHeaders(200, out.length);
			try (OutputStream os = e.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
