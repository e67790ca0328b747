/*
 * Stand-in for the fetch.php server that LevelCheckService asks for the zombie threat level (the
 * real server can't be had here). It looks the region up in a data file of its own,
 * stubs/regions.csv, read anew on each request so a changed level is seen by the next check:
 * by ?region=<id>, or else by the box that holds ?lat=..&long=... It answers
 * {"status":"success","region":..,"name":..,"level":..,"message":..}, and status "unknown"
 * where no region matches.
 *
 * Run from the project root: java stubs/FetchServer.java [port] [regions file]
 * The port defaults to 8642, the one R.string.api_host names.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		Path regions = Path.of(args.length > 1 ? args[1] : "stubs/regions.csv");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/fetch.php", exchange -> {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			byte[] body = answer(query, Files.readAllLines(regions)).getBytes(StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + new String(body, StandardCharsets.UTF_8));
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("fetch.php stand-in on localhost:" + port + ", regions from " + regions);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	static String answer(Map<String, String> query, List<String> regions) {
		double lat = number(query.get("lat")), lon = number(query.get("long"));
		for (String line : regions) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			// id,name,south,west,north,east,level,message
			String[] f = line.split(",", 8);
			boolean match = query.containsKey("region") ? f[0].equals(query.get("region"))
					: lat >= number(f[2]) && lon >= number(f[3]) && lat <= number(f[4]) && lon <= number(f[5]);
			if (match)
				return json("success", f[0], f[1], f[6], f[7]);
		}
		return json("unknown", "0", "Unknown region", "0", "No reports for this place.");
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static String json(String status, String region, String name, String level, String message) {
		return "{\"status\":" + quote(status) + ",\"region\":" + quote(region) + ",\"name\":" + quote(name)
				+ ",\"level\":" + quote(level) + ",\"message\":" + quote(message) + "}";
	}

	static String quote(String s) {
		return "\"" + s.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
