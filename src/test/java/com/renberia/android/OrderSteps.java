package com.renberia.android;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import shop.OrderPaths;
import shop.Shop;
import shop.ShopServer;

/** Test support for orders: brings a member's orders into a state through the stand-in's own paths. */
final class OrderSteps {
	private OrderSteps() {
	}

	/** POSTs the form (name, value, ...) as the member and gives the answer. */
	static JsonObject post(Shop.Member m, String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder("msk=" + Shops.shop().shop.login(m));
		for (int i = 0; i < form.length; i += 2) {
			body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ShopServer.BASE + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
	}

	/** Gives the member an address row as the address paths write it. */
	static JsonObject address(Shop.Member m, String name) throws Exception {
		JsonObject a = new JsonObject();
		a.addProperty("dzid", Shops.shop().shop.newId());
		a.addProperty("userAddress", name);
		a.addProperty("phone", m.phone);
		a.addProperty("provCityContyId", "1|2|3");
		a.addProperty("provCityContyName", "浙江省|杭州市|西湖区");
		a.addProperty("havAddress", "文三路" + m.addresses.size() + "号");
		a.addProperty("defaultAddress", m.addresses.isEmpty() ? "1" : "0");
		m.addresses.add(a);
		return a;
	}

	/** Puts one of each pcid into the cart and gives the scid list. */
	static String cart(Shop.Member m, String... pcids) throws Exception {
		Shop shop = Shops.shop().shop;
		StringBuilder scids = new StringBuilder();
		synchronized (shop) {
			for (String pcid : pcids) {
				scids.append(scids.length() == 0 ? "" : ",").append(shop.addToCart(m, pcid, 1).get("scid").getAsString());
			}
		}
		return scids.toString();
	}

	/** Places an unpaid order of one of each pcid (the member needs an address) and gives its osn. */
	static String place(Shop.Member m, String... pcids) throws Exception {
		String ticket = post(m, "/api/orders/settle.html", "scidArr", cart(m, pcids)).getAsJsonObject("data")
				.get("ticket").getAsString();
		return post(m, "/api/orders/submit.html", "ticket", ticket, "content", "")
				.getAsJsonObject("data").get("osn").getAsString();
	}

	/** The gateway's notice that the order is paid. */
	static void pay(Shop.Member m, String osn) throws Exception {
		post(m, "/api/pay/notify.html", "osn", osn, "amount", order(m, osn).get("shouldPay").getAsString(), "channel", "card");
	}

	static void ship(String osn, String... events) throws Exception {
		OrderPaths.ship(Shops.shop().shop, osn, "顺丰速运", "SF1001", events);
	}

	/** Places, pays, ships and receives an order: finished and awaiting evaluation. */
	static String finished(Shop.Member m, String... pcids) throws Exception {
		String osn = place(m, pcids);
		pay(m, osn);
		ship(osn, "已揽收");
		post(m, "/api/orders/receipt/" + osn + ".html");
		return osn;
	}

	static JsonObject order(Shop.Member m, String osn) throws Exception {
		synchronized (Shops.shop().shop) {
			for (JsonObject o : m.orders) {
				if (o.get("osn").getAsString().equals(osn)) {
					return o;
				}
			}
		}
		return null;
	}
}
