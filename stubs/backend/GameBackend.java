/*
 * Stand-in for the game's backend, which is not to be had here: one small HTTP server on this
 * machine for the three addresses that the code names. stubs/hosts points their host names here.
 *   data server  (data.example:8200)           POST /tfirelog: gunzips the body, answers
 *                                              {"status":1} to the next `refusals` posts, else
 *                                              {"status":0} and keeps its lines
 *   push config  (fps.pushconfig.example:9100) POST /push: the config it holds, or -1 with none
 *   pay gateway  (pay.example:80)              POST /paygate/info: a new order no. (11 digits)
 *                                              and the order as payinfo;
 *                                              POST /bootinfo/getinfo: the boot info it holds
 * Every request is kept as "path form-params" in requests.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class GameBackend implements HttpHandler {
	public static final int[] PORTS = {80, 8200, 9100};

	public static final List<String> dataLines = new CopyOnWriteArrayList<String>();
	public static final List<String> requests = new CopyOnWriteArrayList<String>();
	public static volatile String pushConfig = null;
	public static volatile String bootInfo = "{\"data\":{}}";
	public static volatile int refusals = 0;

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static int orders = 0;

	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", new GameBackend());
			server.start();
			servers.add(server);
		}
		System.out.println("backend stand-in on 127.0.0.1 ports 80, 8200, 9100");
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String reply;
		int code = 200;
		if (path.equals("/tfirelog")) {
			requests.add(path);
			reply = "{\"status\":" + receiveData(body) + "}";
		} else {
			Map<String, String> params = formParams(new String(body, StandardCharsets.UTF_8));
			requests.add(path + " " + params);
			if (path.equals("/push")) {
				reply = pushConfig == null ? "-1" : pushConfig;
			} else if (path.equals("/paygate/info")) {
				reply = newOrder(params);
			} else if (path.equals("/bootinfo/getinfo")) {
				reply = bootInfo;
			} else {
				code = 404;
				reply = "not found";
			}
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static int receiveData(byte[] gzipped) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new GZIPInputStream(new ByteArrayInputStream(gzipped)), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			return 1;
		}
		if (refusals > 0) {
			refusals--;
			return 1;
		}
		dataLines.addAll(lines);
		return 0;
	}

	private static synchronized String newOrder(Map<String, String> params) {
		orders++;
		JSONObject reply = new JSONObject();
		try {
			reply.put("orderno", String.format("%011d", orders));
			reply.put("payinfo", new JSONObject(params));
		} catch (Exception e) {
			return "{}";
		}
		return reply.toString();
	}

	/** Splits an application/x-www-form-urlencoded body. */
	public static Map<String, String> formParams(String body) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				params.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
