package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the two statistics servers the app reports to, which can't be had here: the
 * user-activation report (R.string.user_stat_url, GET userstat.example:888/userstat?imei=&chl=&sign=)
 * and the daily usage report (SendStatTask1, POST form field "text" to stat.example:888/app/receive).
 * It records each request ("path?query" then the decoded body) and answers as the clients expect:
 * XML resultState/code "0" for the user stat, "OK" for the usage report.
 */
public class StatServer {
	public static final List<String> received = new CopyOnWriteArrayList<String>();
	private static HttpServer server;

	/** Waits up to a minute for the port while another test run holds it. */
	public static synchronized void start() throws IOException, InterruptedException {
		if (server != null) {
			return;
		}
		server = ThemeServer.bind(new InetSocketAddress("stat.example", 888));
		contexts(server);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The two report paths. */
	private static void contexts(HttpServer s) {
		s.createContext("/userstat", e -> answer(e,
				"<result><resultState><code>0</code></resultState></result>"));
		s.createContext("/app/receive", e -> answer(e, "OK"));
	}

	private static void answer(HttpExchange e, String body) throws IOException {
		String in = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		received.add(e.getRequestURI() + "\n" + URLDecoder.decode(in, "UTF-8"));
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		e.sendResponseHeaders(200, out.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(out);
		}
	}
}
