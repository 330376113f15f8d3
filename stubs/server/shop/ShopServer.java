/*
 * Stand-in for the shop feed servers that can't be had here. It answers every URL that
 * HttpURLTools builds, in the JSON shape that its parsers read, computing each answer from the
 * request and from the data file shop.json beside this file. The app reaches it through the JVM's
 * HTTP proxy settings (useAsProxy), so the URLs in the app stay as they are. Any other URL, the
 * goods pictures among them, answers 404.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {
	public static final String DATA_FILE = "stubs/server/shop/shop.json";
	/** Goods on one page of the category feed (tmzk_api). */
	static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final JSONObject data;

	private ShopServer(JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ShopServer start() throws IOException, JSONException {
		String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
		return new ShopServer(new JSONObject(json));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Sends the JVM's plain HTTP traffic, the app's feeds among it, to this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String body;
		try {
			body = answer(path, query);
		} catch (JSONException | RuntimeException e) {
			body = null;
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer to one feed URL, or null when the URL is none of the feeds. */
	String answer(String path, Map<String, String> query) throws JSONException {
		switch (path) {
		case "/jkjby/view/list_api.php":
			return list("list", goods(number(query.get("cid")), 0, Double.MAX_VALUE, null));
		case "/jkjby/view/tmzk19_9_api.php":
			return list("list", goods(number(query.get("cid")), 0, 19.9, null));
		case "/etao/view/pinpaizuidijia_cid_date.php":
			return list("list", ofCategory(data.getJSONArray("brands"), number(query.get("cid"))));
		case "/tb99/iphone/zhuanti.php":
			return data.getJSONArray("topics").toString();
		case "/jkjby/view/tmzk_menu_api.php":
			return data.getJSONObject("menu").toString();
		case "/top_tao/":
			return data.getJSONArray("top_tao").toString();
		case "/jkjby/view/tmzk_api.php":
			return categoryPage(query);
		case "/items/dbck.php":
			return similar(query.get("id"), true);
		case "/items/tjdp.php":
			return similar(query.get("id"), false);
		}
		return null;
	}

	/** A missing or unreadable number is 0: for a category, all of them. */
	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> ofCategory(JSONArray all, int cid) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (cid == 0 || item.getInt("cid") == cid) {
				out.add(item);
			}
		}
		return out;
	}

	/** The goods of a category (0: all) whose now_price lies in [min, max], less the one excluded. */
	private List<JSONObject> goods(int cid, double min, double max, String excluded) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : ofCategory(data.getJSONArray("goods"), cid)) {
			double price = item.getDouble("now_price");
			if (price >= min && price <= max && !item.getString("num_iid").equals(excluded)) {
				out.add(item);
			}
		}
		return out;
	}

	private static String list(String key, List<JSONObject> items) throws JSONException {
		return new JSONObject().put(key, new JSONArray(items)).toString();
	}

	/**
	 * One page of a category: filtered by the price range "min,max", sorted by sort ("price":
	 * cheapest first, "sale": most loved first, anything else: as stored), PAGE_SIZE goods from the
	 * offset start, in the field names of this feed, and is_end 1 once no goods follow the page.
	 */
	private String categoryPage(Map<String, String> query) throws JSONException {
		String[] range = query.containsKey("price") ? query.get("price").split(",") : new String[0];
		double min = range.length == 2 ? Double.parseDouble(range[0]) : 0;
		double max = range.length == 2 ? Double.parseDouble(range[1]) : Double.MAX_VALUE;
		List<JSONObject> goods = goods(number(query.get("cid")), min, max, null);
		if ("price".equals(query.get("sort"))) {
			goods.sort(Comparator.comparingDouble((JSONObject g) -> g.optDouble("now_price")));
		} else if ("sale".equals(query.get("sort"))) {
			goods.sort(Comparator.comparingInt((JSONObject g) -> -g.optInt("total_love_number")));
		}
		int start = Math.max(0, number(query.get("start")));
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(goods.size(), start + PAGE_SIZE); i++) {
			JSONObject g = goods.get(i);
			page.put(new JSONObject().put("item_id", g.getString("num_iid")).put("title", g.getString("title"))
					.put("pic_path", g.getString("pic_url")).put("price", g.getString("origin_price"))
					.put("price_with_rate", g.getString("now_price")).put("discount", g.getString("discount")));
		}
		return new JSONObject().put("is_end", start + PAGE_SIZE >= goods.size() ? 1 : 0).put("list", page).toString();
	}

	/**
	 * Goods like the one asked about: of its own category (similar) or of the other categories
	 * (dapei), never the goods itself. An unknown id has no similar goods, and every goods matches it.
	 */
	private String similar(String id, boolean sameCategory) throws JSONException {
		int cid = 0;
		for (JSONObject item : goods(0, 0, Double.MAX_VALUE, null)) {
			if (item.getString("num_iid").equals(id)) {
				cid = item.getInt("cid");
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : goods(0, 0, Double.MAX_VALUE, id)) {
			if ((item.getInt("cid") == cid) == sameCategory) {
				out.add(item);
			}
		}
		return list("data", out);
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
