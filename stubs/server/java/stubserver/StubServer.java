package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which does not exist here: a small HTTP server on this
 * machine's loopback that answers the calls the app's Retrofit services declare. Replies are
 * computed from the request and from in-memory state seeded from seed.json.
 * Each area of the app registers its routes in a class of its own (see CustomerRoutes).
 */
public class StubServer {

	/** Answers one call: the form (or query) fields in, the JSON reply out. */
	public interface Route {
		JsonObject handle(Map<String, String> params);
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<>();
	public final StubState state;

	public StubServer(int port) throws IOException {
		state = new StubState(loadSeed());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		CustomerRoutes.register(this);
		RideRoutes.register(this);
		RideStatusRoutes.register(this);
		RideFlowRoutes.register(this);
		CommonRoutes.register(this);
		RideHomeServiceRoutes.register(this);
		WalletRoutes.register(this);
		FeedRoutes.register(this);
		AccountRoutes.register(this);
		SavedPlaceRoutes.register(this);
		MenuRoutes.register(this);
		OrderingRoutes.register(this);
		ProsRoutes.register(this);
		ChatRoutes.register(this);
	}

	/** Starts on a free loopback port. */
	public static StubServer start() throws IOException {
		StubServer stubServer = new StubServer(0);
		stubServer.server.start();
		return stubServer;
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] requestBody = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(requestBody, contentType, params);
		} else {
			parseForm(new String(requestBody, StandardCharsets.UTF_8), params);
		}
		if (exchange.getRequestURI().getPath().startsWith(Images.PATH)) {
			String imageName = exchange.getRequestURI().getPath().substring(Images.PATH.length());
			byte[] image = state.uploads.containsKey(imageName) ? state.uploads.get(imageName) : Images.png(imageName);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, image.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(image);
			}
			return;
		}
		Route route = routes.get(exchange.getRequestURI().getPath());
		int status = 200;
		JsonObject reply;
		if (route == null) {
			status = 404;
			reply = new JsonObject();
			reply.addProperty("error", "No such call: " + exchange.getRequestURI().getPath());
		} else {
			synchronized (state) {
				reply = route.handle(params);
			}
		}
		// The seed's images are served here, under this server's address.
		byte[] body = reply.toString().replace(Images.SEED_PREFIX, getUrl() + Images.PATH).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(key, value);
		}
	}

	/**
	 * The text parts of a multipart body as fields; of a file part how many came under its
	 * name, as "name#count", the last one's text, as "name#content", and the bytes of the n-th
	 * one (one char a byte, ISO-8859-1), as "name#n".
	 */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params) {
		int at = contentType.indexOf("boundary=");
		if (at < 0) {
			return;
		}
		String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1 keeps one char per byte, so text values can be turned back into UTF-8.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			if (headers.contains("filename=")) {
				String key = name.group(1) + "#count";
				params.put(key, String.valueOf(Integer.parseInt(params.getOrDefault(key, "0")) + 1));
				params.put(name.group(1) + "#content", new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				params.put(name.group(1) + "#" + params.get(key), value);
			} else {
				params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static JsonObject loadSeed() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
