/*
 * Stand-in for the maker's content, stats and update server (cp.stats.example and
 * api.updates.example), which cannot be had. Plain Java on 127.0.0.1; the app reaches it as its
 * HTTP proxy, so the app's URLs keep their host names. It reads its data from the files beside it:
 * aer.json and wallpaper.json (the lists), updates.properties (the newest version of each package)
 * and files/ (thumbnails and APKs).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class ContentServer {
	private final File dir;
	private final HttpServer http;
	private final Map<String, String> userIds = new HashMap<>();
	/** Each stats event as "<endpoint>?<query>", in arrival order. */
	public final List<String> events = Collections.synchronizedList(new ArrayList<>());
	/** Milliseconds to wait before each 256 bytes of a file, as a slow network would; 0 sends at once. */
	public volatile int throttleMillis;

	public ContentServer(File dir) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		if (name.equals("zhuti_register.php")) {
			reply(exchange, register(query.get("code")));
		} else if (name.equals("zhuti_aer.php")) {
			reply(exchange, read("aer.json"));
		} else if (name.equals("zhuti_wallpaper.php")) {
			reply(exchange, read("wallpaper.json"));
		} else if (name.equals("update_one.php")) {
			reply(exchange, update(query.get("pa"), Integer.parseInt(query.get("vc"))));
		} else if (name.startsWith("zhuti_") && name.endsWith(".php")) {
			String event = name + "?" + exchange.getRequestURI().getRawQuery();
			events.add(event);
			System.out.println("stats event: " + event);
			reply(exchange, "1");
		} else {
			sendFile(exchange, new File(dir, "files/" + name));
		}
	}

	/**
	 * The register code is 2 random characters, the Base64 of the '|'-joined device fields and 3
	 * random characters; the device id is the tenth field from the end.
	 */
	private synchronized String register(String code) {
		byte[] decoded = Base64.getMimeDecoder().decode(code.substring(2, code.length() - 3));
		String[] fields = new String(decoded, StandardCharsets.UTF_8).split("\\|", -1);
		String deviceId = fields[fields.length - 10];
		if (!userIds.containsKey(deviceId)) {
			userIds.put(deviceId, String.valueOf(10001 + userIds.size()));
		}
		return userIds.get(deviceId);
	}

	/**
	 * updates.properties maps a package to "versioncode|file url|size".
	 */
	private String update(String packageName, int versionCode) throws IOException {
		Properties updates = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "updates.properties"))) {
			updates.load(in);
		}
		String entry = updates.getProperty(packageName);
		if (entry == null || Integer.parseInt(entry.split("\\|")[0]) <= versionCode) {
			return "0";
		}
		String[] parts = entry.split("\\|");
		return "{\"versioncode\":\"" + parts[0] + "\",\"file\":\"" + parts[1] + "\",\"size\":\"" + parts[2] + "\"}";
	}

	/**
	 * Honours "Range: bytes=N-": 206 with the rest of the file, or 416 once N reaches its end.
	 */
	private void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			reply(exchange, 404, "not found");
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		long start = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		long length = file.length();
		if (start >= length && range != null) {
			exchange.sendResponseHeaders(416, -1);
			exchange.close();
			return;
		}
		if (range != null) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, length - start);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(start);
			byte[] buffer = new byte[256];
			for (int n; (n = in.read(buffer)) > 0;) {
				if (throttleMillis > 0) {
					Thread.sleep(throttleMillis);
				}
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (InterruptedException | IOException e) {
			// The client went away, as a paused download does.
		}
	}

	private String read(String fileName) throws IOException {
		return new String(Files.readAllBytes(new File(dir, fileName).toPath()), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		reply(exchange, 200, body);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
