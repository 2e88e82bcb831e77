// Stand-in for the news portal's JSON API, which can't be had here. It serves /api/home, /api/story,
// /api/categorystories and the stories' images, each answer computed from stubs/portal/stories.txt.
package newsportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class PortalServer {
	static final String SITE = "http://www.newsportal.example";
	/** Each story: id, date, category ids, title, story; newest first. */
	final List<String[]> stories = new ArrayList<>();
	HttpServer server;

	public PortalServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile)))
			if (!line.isEmpty() && !line.startsWith("#"))
				stories.add(line.split("\\|"));
		stories.sort(Comparator.comparing((String[] s) -> s[1]).reversed());
	}

	/** Listens on 127.0.0.1 at the port that http.proxyPort names, where the app's requests go. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		byte[] body = null;
		String type = "application/json";
		if (path.equals("/api/home") && !stories.isEmpty()) {
			String[] lead = stories.get(0);
			body = json(obj("lead", obj("id", lead[0], "title", q(lead[3]), "excerpt", q(lead[4].split("\\. ")[0] + "."),
					"image", q(image(lead))), "latest", array(stories.stream().skip(1).map(
							s -> obj("id", s[0], "title", q(s[3]), "date", q(s[1]))))));
		} else if (path.equals("/api/story")) {
			String id = param(query, "id");
			body = stories.stream().filter(s -> s[0].equals(id)).findFirst().map(s -> json(
					obj("title", q(s[3]), "story", q(s[4]), "date", q(s[1]), "image", q(image(s))))).orElse(null);
		} else if (path.equals("/api/categorystories")) {
			String cat = param(query, "cat");
			body = json(array(stories.stream().filter(s -> Arrays.asList(s[2].split(",")).contains(cat))
					.skip(Long.parseLong(param(query, "skip"))).limit(10)
					.map(s -> obj("id", s[0], "title", q(s[3]), "image", q(image(s)), "date", q(s[1])))));
		} else if (path.matches("/images/\\d+\\.png")) {
			BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			int id = Integer.parseInt(path.replaceAll("\\D", ""));
			Graphics graphics = picture.getGraphics();
			graphics.setColor(Color.getHSBColor(id / 8f, 0.6f, 0.8f));
			graphics.fillRect(0, 0, 64, 48);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			body = png.toByteArray();
			type = "image/png";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	static String image(String[] story) {
		return SITE + "/images/" + story[0] + ".png";
	}

	static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		return "";
	}

	static String q(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String obj(String... keysAndValues) {
		List<String> fields = new ArrayList<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			fields.add(q(keysAndValues[i]) + ":" + keysAndValues[i + 1]);
		return "{" + String.join(",", fields) + "}";
	}

	static String array(Stream<String> items) {
		return items.collect(Collectors.joining(",", "[", "]"));
	}

	static byte[] json(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
