// Replacement for the update and metrics services the plug-in talks to, for runs on this machine only:
// lists and serves a project's files from a folder (<folder>/<projectId>/*.jar) and takes metrics
// posts, printing and keeping each. Start: java standin.ServicesReplacement [port] [folder]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ServicesReplacement {
	private final File folder;
	private final HttpServer http;
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	public ServicesReplacement(File folder, int port) throws IOException {
		this.folder = folder;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/servermods/files", this::list);
		http.createContext("/files/", this::download);
		http.createContext("/plugin/", this::metrics);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public List<String> getPosts() {
		return posts;
	}

	public void stop() {
		http.stop(0);
	}

	// GET /servermods/files?projectIds=N: the project's jars, oldest first, each with name and downloadUrl.
	@SuppressWarnings("unchecked")
	private void list(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		if (query == null || !query.matches("projectIds=\\d+")) {
			send(exchange, 400, new byte[0]);
			return;
		}
		String id = query.substring("projectIds=".length());
		File[] jars = new File(folder, id).listFiles((dir, name) -> name.endsWith(".jar"));
		JSONArray files = new JSONArray();
		if (jars != null) {
			Arrays.sort(jars, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
			for (File jar : jars) {
				JSONObject file = new JSONObject();
				// Gives only name and downloadUrl for each file, where the real listing also gives
				// fields such as releaseType and gameVersion.
				file.put("name", jar.getName().substring(0, jar.getName().length() - 4));
				file.put("downloadUrl", "http://127.0.0.1:" + getPort() + "/files/" + id + "/"
						+ URLEncoder.encode(jar.getName(), "UTF-8").replace("+", "%20"));
				files.add(file);
			}
		}
		send(exchange, 200, files.toJSONString().getBytes("UTF-8"));
	}

	// GET /files/N/<jar>: the file itself.
	private void download(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	// POST /plugin/<name>: one metrics report.
	private void metrics(HttpExchange exchange) throws IOException {
		String post = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + new String(read(exchange.getRequestBody()), "UTF-8");
		System.out.println(post);
		posts.add(post);
		send(exchange, 200, "OK".getBytes("UTF-8"));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File folder = new File(args.length > 1 ? args[1] : "updates");
		new ServicesReplacement(folder, port);
		System.out.println("Update and metrics replacement on http://127.0.0.1:" + port + ", files from " + folder.getAbsolutePath());
	}
}
