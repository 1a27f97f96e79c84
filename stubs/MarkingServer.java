/*
 * Stand-in for the school's online exam-marking server, which cannot be had here.
 * It answers the app's requests under /yuejuan/ on 127.0.0.1:8080 from the data beside it:
 * teachers.txt (school code, school name, teacher code, teacher name, password),
 * version.properties (the app version it offers) and files/ (images and the apk it serves).
 * Start: java stubs/MarkingServer.java [dataDir] [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public class MarkingServer {
	private final Path dataDir;
	private final HttpServer server;
	/** session id -> teacher line (school code, school name, teacher code, teacher name, password) */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();

	public MarkingServer(Path dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/yuejuan/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args.length > 0 ? args[0] : "stubs");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		new MarkingServer(dir, port).start();
		System.out.println("marking server stand-in on 127.0.0.1:" + port + "/yuejuan/, data " + dir.toAbsolutePath());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/yuejuan/".length());
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			System.out.println("[stand-in] " + ex.getRequestMethod() + " Host " + ex.getRequestHeaders().getFirst("Host")
					+ " /yuejuan/" + path + " " + params);
			switch (path) {
			case "teacherAppLogin":
				gzipJson(ex, login(params));
				break;
			case "teacherAppLogout":
				sessions.remove(params.getOrDefault("jsessionid", ""));
				gzipJson(ex, "{\"exception\":\"\"}");
				break;
			case "teaYuejuan":
				mainPage(ex, sessions.get(params.getOrDefault("jsessionid", "")));
				break;
			case "getAppVersion":
				gzipJson(ex, appVersion(ex.getRequestHeaders().getFirst("Host")));
				break;
			default:
				file(ex, path);
			}
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int pos = pair.indexOf('=');
			if (pos > 0) {
				params.put(pair.substring(0, pos), URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private String login(Map<String, String> params) throws IOException {
		String schCode = params.getOrDefault("schCode", "");
		String userCode = params.getOrDefault("userCode", "");
		boolean schoolFound = false;
		for (String line : Files.readAllLines(dataDir.resolve("teachers.txt"), StandardCharsets.UTF_8)) {
			String[] t = line.trim().split(",");
			if (t.length < 5 || !t[0].equals(schCode)) {
				continue;
			}
			schoolFound = true;
			if (t[2].equals(userCode)) {
				if (!t[4].equals(params.getOrDefault("password", ""))) {
					return "{\"exception\":\"密码错误\"}";
				}
				String id = UUID.randomUUID().toString().replace("-", "");
				sessions.put(id, t);
				return "{\"exception\":\"\",\"data\":{\"jsessionid\":\"" + id + "\",\"teaInfo\":{\"schName\":"
						+ quote(t[1]) + ",\"name\":" + quote(t[3]) + "}}}";
			}
		}
		return schoolFound ? "{\"exception\":\"教师编号不存在\"}" : "{\"exception\":\"学校编号不存在\"}";
	}

	private String appVersion(String host) throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(dataDir.resolve("version.properties"), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		String data = "{\"version\":" + Integer.parseInt(p.getProperty("version").trim())
				+ ",\"needUpdate\":" + Boolean.parseBoolean(p.getProperty("needUpdate", "true"))
				+ ",\"type\":\"Android\",\"updateUrl\":" + quote("http://" + host + "/yuejuan/" + p.getProperty("apk"))
				+ ",\"description\":" + quote(p.getProperty("description", "")) + "}";
		return "{\"exception\":\"\",\"data\":" + quote(data) + "}";
	}

	private void mainPage(HttpExchange ex, String[] teacher) throws IOException {
		String body = teacher == null
				? "<html><body><p>会话已结束，请重新登录</p></body></html>"
				: "<html><body><h1>阅卷主页</h1><p>" + teacher[1] + " " + teacher[3] + "</p></body></html>";
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex, String path) throws IOException {
		Path files = dataDir.resolve("files").normalize();
		Path f = files.resolve(path).normalize();
		if (!f.startsWith(files) || !Files.isRegularFile(f)) {
			send(ex, 404, new byte[0]);
			return;
		}
		send(ex, 200, Files.readAllBytes(f));
	}

	private static void gzipJson(HttpExchange ex, String json) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(json.getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.getResponseHeaders().set("Content-Encoding", "gzip");
		send(ex, 200, bytes.toByteArray());
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
