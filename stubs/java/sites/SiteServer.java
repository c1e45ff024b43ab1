// Stand-in of the five web sites the app reads: serves stubs/site/<host>/<path> on 127.0.0.1:80.
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class SiteServer {

	/**
	 * Starts the server once per JVM (the flag is a system property, so every class loader sees
	 * it). When another process already holds the port, that one serves the sites.
	 */
	public static synchronized void start() {
		if (System.getProperty("sites.started") != null) return;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", SiteServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "site");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			System.err.println("SiteServer: 127.0.0.1:80 is taken; using the server already there");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("sites.started", "true");
	}

	private static void serve(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		if (path.endsWith("/")) path += "index.html";
		Path root = Paths.get(System.getProperty("user.dir"), "stubs", "site", host).normalize();
		Path file = root.resolve(path.substring(1)).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		String name = file.getFileName().toString();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "text/html; charset=" + (host.equals("news.4399.com") ? "gb2312" : "utf-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Sites on 127.0.0.1:80 from " + Paths.get(System.getProperty("user.dir"), "stubs", "site"));
		Thread.currentThread().join();
	}
}
