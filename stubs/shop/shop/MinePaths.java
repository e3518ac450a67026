/*
 * Paths of the shop stand-in (see ShopServer): the me tab's personal centre, favourites,
 * addresses, broadcast messages, order news, coupons and feedback.
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MinePaths {
	static final int PAGE_SIZE = 10;
	static final String[] ADDRESS_FIELDS = {"userAddress", "phone", "provCityContyId", "provCityContyName", "havAddress"};

	static void register(ShopServer server) {
		server.route("/api/member/center.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			JsonObject user = new JsonObject();
			user.addProperty("mname", m.mname);
			user.addProperty("phone", m.phone);
			user.addProperty("avatar", ShopServer.url(m.avatar));
			int cart = 0;
			for (JsonObject line : m.cart) {
				cart += line.get("num").getAsInt();
			}
			JsonObject data = favorites(m, 1);
			data.add("userInfo", user);
			data.addProperty("favoritesSize", String.valueOf(m.favorites.size()));
			data.addProperty("orderNumber", String.valueOf(m.orders.size()));
			data.addProperty("cartNumber", String.valueOf(cart));
			return ShopServer.ok(data);
		});
		server.route("/api/favorites/list.html", r -> r.member() == null ? ShopServer.notLoggedIn()
				: ShopServer.ok(favorites(r.member(), r.intParam("pageIndex", 1))));
		server.route("/api/favorites/delete.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			JsonObject row = find(m.favorites, "scid", r.param("scid"));
			if (row == null) {
				return ShopServer.fail("该收藏不存在");
			}
			m.favorites.remove(row);
			return ShopServer.ok(null);
		});

		server.route("/api/address/list.html", r -> r.member() == null ? ShopServer.notLoggedIn()
				: ShopServer.ok(r.member().addresses));
		server.route("/api/address/add.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			if (incomplete(r)) {
				return ShopServer.fail("请填写完整的收货地址");
			}
			JsonObject row = new JsonObject();
			row.addProperty("dzid", r.shop.newId());
			fill(row, r);
			// the first address is the default one
			row.addProperty("defaultAddress", m.addresses.isEmpty() ? "1" : "0");
			m.addresses.add(row);
			JsonObject data = new JsonObject();
			data.addProperty("dzid", row.get("dzid").getAsString());
			return ShopServer.ok(data);
		});
		server.route("/api/address/update.html", r -> {
			JsonObject row = address(r);
			if (row == null) {
				return r.member() == null ? ShopServer.notLoggedIn() : ShopServer.fail("该地址不存在");
			}
			if (incomplete(r)) {
				return ShopServer.fail("请填写完整的收货地址");
			}
			fill(row, r);
			return ShopServer.ok(null);
		});
		server.route("/api/address/default.html", r -> {
			JsonObject row = address(r);
			if (row == null) {
				return r.member() == null ? ShopServer.notLoggedIn() : ShopServer.fail("该地址不存在");
			}
			for (JsonObject a : r.member().addresses) {
				a.addProperty("defaultAddress", a == row ? "1" : "0");
			}
			return ShopServer.ok(null);
		});
		server.route("/api/address/delete.html", r -> {
			JsonObject row = address(r);
			if (row == null) {
				return r.member() == null ? ShopServer.notLoggedIn() : ShopServer.fail("该地址不存在");
			}
			List<JsonObject> all = r.member().addresses;
			all.remove(row);
			if ("1".equals(row.get("defaultAddress").getAsString()) && !all.isEmpty()) {
				all.get(0).addProperty("defaultAddress", "1");
			}
			return ShopServer.ok(null);
		});

		server.route("/api/message/group.html", r -> {
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonElement e : r.shop.seed("messages")) {
				JsonObject msg = e.getAsJsonObject().deepCopy();
				msg.addProperty("imgurl", ShopServer.url(msg.get("imgurl").getAsString()));
				all.add(msg);
			}
			return ShopServer.ok(page(all, r.intParam("pageIndex", 1), "appGroupMessageList"));
		});
		server.route("/api/message/news.html", r -> r.member() == null ? ShopServer.notLoggedIn()
				: ShopServer.ok(page(r.member().news, r.intParam("pageIndex", 1), "theNewsList")));

		server.route("/api/coupon/list.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : m.coupons) {
				if (r.param("state").isEmpty() || r.param("state").equals(c.get("state").getAsString())) {
					rows.add(c);
				}
			}
			return ShopServer.ok(ShopServer.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", 100)));
		});

		server.route("/api/suggest.html", r -> {
			if (r.param("content").trim().isEmpty()) {
				return ShopServer.fail("内容不能为空");
			}
			r.shop.suggestions.add(r.param("content"));
			return ShopServer.ok(null);
		});
	}

	/** A page of the member's favourites: {totalPage, favoritesList}. */
	private static JsonObject favorites(Shop.Member m, int pageIndex) {
		return page(m.favorites, pageIndex, "favoritesList");
	}

	private static JsonObject page(List<JsonObject> all, int pageIndex, String listName) {
		JsonObject data = new JsonObject();
		data.addProperty("totalPage", String.valueOf(ShopServer.totalPages(all.size(), PAGE_SIZE)));
		JsonArray rows = new JsonArray();
		for (JsonObject o : ShopServer.page(all, pageIndex, PAGE_SIZE)) {
			rows.add(o);
		}
		data.add(listName, rows);
		return data;
	}

	/** The logged-in member's address of the dzid param, or null. */
	private static JsonObject address(ShopServer.Request r) {
		return r.member() == null ? null : find(r.member().addresses, "dzid", r.param("dzid"));
	}

	private static boolean incomplete(ShopServer.Request r) {
		for (String f : ADDRESS_FIELDS) {
			if (r.param(f).trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** Writes the address fields of the request into row. */
	private static void fill(JsonObject row, ShopServer.Request r) {
		for (String f : ADDRESS_FIELDS) {
			row.addProperty(f, r.param(f));
		}
	}

	private static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject o : rows) {
			if (o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}
}
