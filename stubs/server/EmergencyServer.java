// Stand-in for the two web services the app talks to, run with the JDK alone:
//   java stubs/server/EmergencyServer.java [port] [notified-file] [hospitals-file]
// (defaults 18472, /tmp/emergency-notified.txt, stubs/server/hospitals.csv).
// - GET /maps/api/place/nearbysearch/json?location=<lat>,<lng>&radius=<metres>&types=<type>&key=<key>
//   stands in for a places nearby search: it answers the places of hospitals-file of that type
//   whose great-circle distance from location is within radius, as
//   {"status":...,"results":[{"name":...,"vicinity":...,"geometry":{"location":{"lat":...,"lng":...}}}]}.
// - POST /emergency/notifyContacts (form: userName, deviceType, latitude, longitude, then per contact
//   relation, mobile, home, office) stands in for a server that tells people they were named as
//   someone's emergency contact: a post naming no contact number is refused (400); otherwise one
//   line "number<TAB>relation<TAB>userName" per number it would notify is appended to
//   notified-file, and the post is accepted (200).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmergencyServer {

	static Path notified;
	static List<String[]> places = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18472;
		notified = Path.of(args.length > 1 ? args[1] : "/tmp/emergency-notified.txt");
		for (String line : Files.readAllLines(Path.of(args.length > 2 ? args[2]
				: "stubs/server/hospitals.csv"), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				places.add(line.split(","));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/maps/api/place/nearbysearch/json", EmergencyServer::nearby);
		server.createContext("/emergency/notifyContacts", EmergencyServer::notifyContacts);
		server.start();
		System.out.println("EmergencyServer on port " + port + ", notified numbers in " + notified);
	}

	static void nearby(HttpExchange exchange) throws IOException {
		List<String[]> query = form(exchange.getRequestURI().getRawQuery());
		String[] location = value(query, "location").split(",");
		String radius = value(query, "radius");
		String type = value(query, "types");
		// Any non-empty key passes here, while the real places search also denies keys it does not
		// recognise.
		if (value(query, "key").isEmpty()) {
			answer(exchange, 200, "{\"status\":\"REQUEST_DENIED\",\"results\":[]}");
			return;
		}
		if (location.length != 2 || radius.isEmpty()) {
			answer(exchange, 200, "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
			return;
		}
		double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
		StringBuilder results = new StringBuilder();
		for (String[] place : places) {
			double placeLat = Double.parseDouble(place[2]), placeLng = Double.parseDouble(place[3]);
			if (place[4].equals(type)
					&& metres(lat, lng, placeLat, placeLng) <= Double.parseDouble(radius)) {
				// Each result has only a name, a vicinity and a location, and every match comes in
				// one answer; the real search adds fields such as place_id and pages its results
				// by twenty.
				results.append(results.length() > 0 ? "," : "").append(String.format(Locale.US,
						"{\"name\":\"%s\",\"vicinity\":\"%s\",\"geometry\":{\"location\":{\"lat\":%s,\"lng\":%s}}}",
						json(place[0]), json(place[1]), place[2], place[3]));
			}
		}
		answer(exchange, 200, "{\"status\":\"" + (results.length() > 0 ? "OK" : "ZERO_RESULTS")
				+ "\",\"results\":[" + results + "]}");
	}

	static void notifyContacts(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			answer(exchange, 405, "POST only");
			return;
		}
		List<String[]> post = form(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		StringBuilder lines = new StringBuilder();
		String relation = "";
		for (String[] pair : post) {
			if (pair[0].equals("relation")) {
				relation = pair[1];
			} else if ((pair[0].equals("mobile") || pair[0].equals("home") || pair[0].equals("office"))
					&& !pair[1].isBlank()) {
				lines.append(pair[1].trim()).append('\t').append(relation).append('\t')
						.append(value(post, "userName")).append('\n');
			}
		}
		if (lines.length() == 0) {
			answer(exchange, 400, "no contact number");
			return;
		}
		Files.writeString(notified, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
		answer(exchange, 200, "notified");
	}

	/** Great-circle (haversine) distance in metres on a sphere of the earth's mean radius. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
	}

	/** The name=value pairs of a query string or form body, in order, decoded. */
	static List<String[]> form(String text) {
		List<String[]> pairs = new ArrayList<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] parts = pair.split("=", 2);
				pairs.add(new String[] { URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "" });
			}
		}
		return pairs;
	}

	static String value(List<String[]> pairs, String name) {
		for (String[] pair : pairs) {
			if (pair[0].equals(name)) {
				return pair[1];
			}
		}
		return "";
	}

	static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("{")
				? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
