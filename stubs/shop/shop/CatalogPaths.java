/*
 * Catalogue paths of the shop stand-in (see ShopServer): the home page (the data file's "home"
 * with its categories and product lists filled in from the catalogue), all categories, and the
 * product lists by ids, category, brand, brand category, designer, material and keyword, paged.
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class CatalogPaths {
	private static final int PAGE_SIZE = 4;
	/** The app's list types and the product value each one filters on. */
	private static final String[][] LISTS = {{"4", "flid"}, {"5", "bid"}, {"9", "bcid"}, {"10", "did"}, {"11", "mqid"}};

	static void register(ShopServer server) {
		server.route("/api/home.html", r -> {
			JsonObject home = absolute(r.shop.data.getAsJsonObject("home").deepCopy()).getAsJsonObject();
			for (int i = 1; i <= 5; i++) {
				JsonArray rows = new JsonArray();
				for (JsonElement pid : home.has("list_product" + i) ? home.getAsJsonArray("list_product" + i) : new JsonArray()) {
					JsonObject p = r.shop.product(pid.getAsString());
					JsonObject row = new JsonObject();
					for (String k : new String[] {"pid", "childTitle", "originalPrice", "collection", "introduction"}) {
						row.add(k, p.get(k));
					}
					row.addProperty("pcid", pcid(p));
					row.addProperty("price", r.shop.price(r.shop.sku(pcid(p))));
					row.addProperty("imgurl", ShopServer.url(p.getAsJsonArray("imgs").get(0).getAsString()));
					rows.add(row);
				}
				home.add("list_product" + i, rows);
			}
			home.add("listFl", absolute(r.shop.seed("categories").deepCopy()));
			return ShopServer.ok(home);
		});
		server.route("/api/category/list.html", r -> {
			JsonObject data = new JsonObject();
			data.add("listFl", absolute(r.shop.seed("categories").deepCopy()));
			data.add("listMq", absolute(r.shop.seed("materials").deepCopy()));
			return ShopServer.ok(data);
		});
		for (String[] list : LISTS) {
			server.route("/api/product/list/" + list[1] + ".html", r -> list(r, list[0], 1));
		}
		server.route("/api/product/list/page.html", r -> list(r, r.param("type"), r.intParam("pageIndex", 1)));
		server.route("/api/product/list/ids.html", r -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (String pid : r.param("id").split(",")) {
				if (r.shop.product(pid.trim()) != null) {
					found.add(r.shop.product(pid.trim()));
				}
			}
			return answer(r, "2", found, 1);
		});
		server.route("/api/product/search.html", r -> {
			String words = r.param("keywords").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : r.shop.seed("products")) {
				JsonObject p = e.getAsJsonObject();
				if (!words.isEmpty() && (p.get("childTitle").getAsString().contains(words)
						|| p.get("introduction").getAsString().contains(words))) {
					found.add(p);
				}
			}
			return answer(r, "1", found, 1);
		});
	}

	/** Page pageIndex of the list of this type, for the value of its parameter. */
	private static Object list(ShopServer.Request r, String type, int pageIndex) {
		String key = null;
		for (String[] list : LISTS) {
			if (list[0].equals(type)) {
				key = list[1];
			}
		}
		if (key == null || r.param(key).isEmpty()) {
			return ShopServer.fail("参数错误");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : r.shop.seed("products")) {
			JsonObject p = e.getAsJsonObject();
			String value = key.equals("bcid") ? brandCategory(r.shop, p) : p.get(key).getAsString();
			if (r.param(key).equals(value)) {
				found.add(p);
			}
		}
		return answer(r, type, ShopServer.page(found, pageIndex, PAGE_SIZE), ShopServer.totalPages(found.size(), PAGE_SIZE));
	}

	/** A page of a list, in rows for the member of the session (fav "2" for a favourite). */
	private static Object answer(ShopServer.Request r, String type, List<JsonObject> products, int totalPage) {
		Shop.Member m = r.member();
		JsonArray rows = new JsonArray();
		for (JsonObject p : products) {
			boolean fav = false;
			for (JsonObject f : m == null ? new ArrayList<JsonObject>() : m.favorites) {
				fav |= f.get("pid").getAsString().equals(p.get("pid").getAsString());
			}
			JsonObject row = new JsonObject();
			row.addProperty("pcid", pcid(p));
			row.add("childtitle", p.get("childTitle"));
			row.addProperty("proImg1", ShopServer.url(p.getAsJsonArray("imgs").get(0).getAsString()));
			row.addProperty("fav", fav ? "2" : "1");
			row.add("collection", p.get("collection"));
			row.add("introduction", p.get("introduction"));
			rows.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("totalPage", String.valueOf(totalPage));
		data.addProperty("bImage", r.param("bImage"));
		data.addProperty("type", type);
		data.add("listproducrs", rows);
		return ShopServer.ok(data);
	}

	/** The first sellable unit of the product (its own pcid when it has no sizes). */
	private static String pcid(JsonObject p) {
		if (p.has("pcid")) {
			return p.get("pcid").getAsString();
		}
		String first = null;
		for (JsonElement c : p.getAsJsonArray("skus")) {
			for (JsonElement z : c.getAsJsonObject().getAsJsonArray("sizes")) {
				JsonObject size = z.getAsJsonObject();
				if ("2".equals(size.get("state").getAsString()) && size.get("quantity").getAsInt() > 0) {
					return size.get("pcid").getAsString();
				}
				first = first == null ? size.get("pcid").getAsString() : first;
			}
		}
		return first;
	}

	private static String brandCategory(Shop shop, JsonObject p) {
		for (JsonElement b : shop.seed("brands")) {
			if (b.getAsJsonObject().get("bid").getAsString().equals(p.get("bid").getAsString())) {
				return b.getAsJsonObject().get("bcid").getAsString();
			}
		}
		return "";
	}

	/** Makes the data file's image and page paths full addresses. */
	private static JsonElement absolute(JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				absolute(c);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
				if (Arrays.asList("imageurl", "imgurl", "imgUrl", "shareimg", "pageurl").contains(c.getKey())) {
					c.setValue(new JsonPrimitive(ShopServer.url(c.getValue().getAsString())));
				} else {
					absolute(c.getValue());
				}
			}
		}
		return e;
	}
}
