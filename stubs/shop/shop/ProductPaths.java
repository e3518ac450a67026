/*
 * Product paths of the shop stand-in (see ShopServer): product details, add to cart, buy now,
 * favourites, and the evaluations (comments) of each product.
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ProductPaths {
	static final int EVAL_PAGE = 5;

	static void register(ShopServer server) {
		Shop shop = server.shop;
		// a state kept across a restart (start(shop)) has its seed evaluations already
		for (JsonElement e : shop.evaluations.isEmpty() ? shop.seed("evaluations") : new JsonArray()) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			String pid = o.remove("pid").getAsString();
			evaluations(shop, pid).add(evaluation(shop, shop.memberById(o.get("mid").getAsString()), o));
		}
		server.prefix("/api/product/detail/", r -> {
			JsonObject unit = r.shop.sku(r.rest);
			if (unit == null) {
				return ShopServer.fail("商品不存在");
			}
			JsonObject p = unit.getAsJsonObject("product");
			String pid = p.get("pid").getAsString();
			JsonObject d = new JsonObject();
			d.addProperty("pid", pid);
			d.addProperty("pcid", r.rest);
			d.addProperty("fxUrl", "http://m.shop.example/product/" + r.rest + ".html");
			for (String k : new String[] {"childTitle", "introduction", "originalPrice", "collection"}) {
				d.add(k, p.get(k));
			}
			d.addProperty("price", r.shop.price(unit));
			d.add("brand", find(r.shop, "brands", "bid", p.get("bid").getAsString()));
			JsonObject designer = find(r.shop, "designers", "did", p.get("did").getAsString());
			d.add("designer", designer);
			designer.addProperty("imgUrl", ShopServer.url(designer.get("imgUrl").getAsString()));
			JsonObject brand = d.getAsJsonObject("brand");
			brand.addProperty("brandUrl", ShopServer.url(brand.get("brandUrl").getAsString()));
			JsonArray imgs = new JsonArray();
			for (JsonElement i : p.getAsJsonArray("imgs")) {
				imgs.add(ShopServer.url(i.getAsString()));
			}
			d.add("imgList", imgs);
			JsonArray props = new JsonArray();
			for (JsonElement e : p.getAsJsonArray("props")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("pid", pid);
				props.add(o);
			}
			d.add("list_ppp", props);
			JsonObject act = activity(p);
			if (act != null) {
				d.add("activeStates", act.get("activeStates"));
				d.add("activityPrice", act.get("activityPrice"));
				d.add("endDate", act.get("endDate"));
			}
			if (p.has("pcid")) {
				d.add("quantity", p.get("quantity"));
				d.add("state", p.get("state"));
			}
			JsonArray skus = new JsonArray();
			for (JsonElement c : p.getAsJsonArray("skus")) {
				JsonObject sku = new JsonObject();
				sku.add("colorName", c.getAsJsonObject().get("colorName"));
				sku.add("color", c.getAsJsonObject().get("color"));
				JsonArray sizes = new JsonArray();
				for (JsonElement z : c.getAsJsonObject().getAsJsonArray("sizes")) {
					JsonObject size = z.getAsJsonObject().deepCopy();
					size.add("childTitle", p.get("childTitle"));
					size.add("originalPrice", p.get("originalPrice"));
					if (act != null) {
						for (String k : new String[] {"activeStates", "activityPrice", "endDate"}) {
							size.add(k, act.get(k));
						}
					}
					sizes.add(size);
				}
				sku.add("sizeList", sizes);
				skus.add(sku);
			}
			d.add("skuList", skus);
			Shop.Member m = r.member();
			d.addProperty("fav", m != null && favorite(m, pid) != null ? "2" : "1");
			List<JsonObject> evals = evaluations(r.shop, pid);
			d.add("evaluationList", ShopServer.GSON.toJsonTree(ShopServer.page(evals, 1, EVAL_PAGE)));
			d.addProperty("totalPage", String.valueOf(ShopServer.totalPages(evals.size(), EVAL_PAGE)));
			return ShopServer.ok(d);
		});
		server.route("/api/cart/add.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			int already = 0;
			for (JsonObject l : m.cart) {
				already += l.get("pcid").getAsString().equals(r.param("pcid")) ? l.get("num").getAsInt() : 0;
			}
			String err = check(r, already);
			return err != null ? ShopServer.fail(err) : ShopServer.ok(r.shop.addToCart(m, r.param("pcid"), r.intParam("count", 1)));
		});
		server.route("/api/cart/buyNow.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			String err = check(r, 0);
			if (err != null) {
				return ShopServer.fail(err);
			}
			// a line of its own, so that settling it buys just this count
			JsonObject line = r.shop.addToCart(new Shop.Member(), r.param("pcid"), r.intParam("count", 1));
			m.cart.add(line);
			JsonObject d = new JsonObject();
			d.addProperty("state", "true");
			d.add("scid", line.get("scid"));
			return ShopServer.ok(d);
		});
		server.route("/api/favorites/toggle.html", r -> {
			Shop.Member m = r.member();
			JsonObject unit = r.shop.sku(r.param("pcid"));
			if (m == null) {
				return ShopServer.notLoggedIn();
			} else if (unit == null) {
				return ShopServer.fail("商品不存在");
			}
			JsonObject p = unit.getAsJsonObject("product");
			JsonObject row = favorite(m, p.get("pid").getAsString());
			int count = p.get("collection").getAsInt() + (row == null ? 1 : -1);
			p.addProperty("collection", String.valueOf(count));
			if (row != null) {
				m.favorites.remove(row);
				return ShopServer.ok(null);
			}
			row = new JsonObject();
			row.addProperty("scid", r.shop.newId());
			row.add("pid", p.get("pid"));
			row.addProperty("pcid", r.param("pcid"));
			row.addProperty("favPic", r.param("favPic"));
			row.add("childTitle", p.get("childTitle"));
			row.add("collection", p.get("collection"));
			row.add("introduction", p.get("introduction"));
			m.favorites.add(row);
			return ShopServer.ok(null);
		});
		ShopServer.Route page = r -> ShopServer.ok(ShopServer.GSON.toJsonTree(
				ShopServer.page(evaluations(r.shop, r.param("pid")), r.intParam("pageIndex", 1), EVAL_PAGE)));
		server.route("/api/product/evaluations.html", page);
		server.route("/api/comment/page.html", page);
		server.prefix("/api/comment/header/", r -> {
			String[] ids = r.rest.split("/");
			JsonObject p = r.shop.product(ids[0]);
			if (p == null) {
				return ShopServer.fail("商品不存在");
			}
			List<JsonObject> evals = evaluations(r.shop, ids[0]);
			JsonObject d = new JsonObject();
			d.addProperty("proImg1", ShopServer.url(p.getAsJsonArray("imgs").get(0).getAsString()));
			d.add("childTitle", p.get("childTitle"));
			d.add("introduction", p.get("introduction"));
			d.addProperty("totalPage", String.valueOf(ShopServer.totalPages(evals.size(), EVAL_PAGE)));
			d.add("evaluationList", ShopServer.GSON.toJsonTree(ShopServer.page(evals, 1, EVAL_PAGE)));
			return ShopServer.ok(d);
		});
		server.route("/api/comment/add.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			} else if (r.shop.product(r.param("pid")) == null) {
				return ShopServer.fail("商品不存在");
			} else if (r.param("content").trim().isEmpty()) {
				return ShopServer.fail("请输入评论！");
			}
			JsonObject o = new JsonObject();
			o.addProperty("content", r.param("content"));
			o.addProperty("evaluationDate", String.valueOf(System.currentTimeMillis()));
			evaluations(r.shop, r.param("pid")).add(0, evaluation(r.shop, m, o));
			return ShopServer.ok(null);
		});
		server.route("/api/comment/delete.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			for (List<JsonObject> evals : r.shop.evaluations.values()) {
				for (JsonObject o : evals) {
					if (o.get("eid").getAsString().equals(r.param("eid"))) {
						if (!o.get("mid").getAsString().equals(m.mid)) {
							return ShopServer.fail("只能删除自己的评论");
						}
						evals.remove(o);
						return ShopServer.ok(null);
					}
				}
			}
			return ShopServer.fail("评论不存在");
		});
	}

	/** Why the count of the pcid can't be bought (with already in the cart), or null. */
	private static String check(ShopServer.Request r, int already) {
		JsonObject unit = r.shop.sku(r.param("pcid"));
		int count = r.intParam("count", 0);
		if (unit == null) {
			return "商品不存在";
		} else if (count < 1) {
			return "购买数量有误";
		} else if (!"2".equals(unit.get("state").getAsString()) || unit.get("quantity").getAsInt() < already + count) {
			return "该商品库存不足";
		}
		String limit = unit.get("limitBuyCount") == null ? "" : unit.get("limitBuyCount").getAsString();
		return !limit.isEmpty() && Integer.parseInt(limit) < already + count ? "该商品限购" + limit + "件" : null;
	}

	/** The product's running activity as the app's fields, or null. */
	private static JsonObject activity(JsonObject p) {
		JsonObject act = p.getAsJsonObject("activity");
		if (act == null || Long.parseLong(act.get("endDate").getAsString()) <= System.currentTimeMillis()) {
			return null;
		}
		act = act.deepCopy();
		act.addProperty("activeStates", "2");
		return act;
	}

	private static JsonObject find(Shop shop, String seed, String key, String value) {
		for (JsonElement e : shop.seed(seed)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject().deepCopy();
			}
		}
		return new JsonObject();
	}

	private static JsonObject favorite(Shop.Member m, String pid) {
		for (JsonObject row : m.favorites) {
			if (row.get("pid").getAsString().equals(pid)) {
				return row;
			}
		}
		return null;
	}

	static List<JsonObject> evaluations(Shop shop, String pid) {
		return shop.evaluations.computeIfAbsent(pid, k -> new ArrayList<JsonObject>());
	}

	/** An evaluation row of the member from o's content and evaluationDate (and listAnswer if any). */
	private static JsonObject evaluation(Shop shop, Shop.Member m, JsonObject o) {
		o.addProperty("eid", shop.newId());
		o.addProperty("mid", m.mid);
		o.addProperty("nick", m.nick);
		o.addProperty("avatar", ShopServer.url(m.avatar));
		if (!o.has("listAnswer")) {
			o.add("listAnswer", new JsonArray());
		}
		return o;
	}
}
