/*
 * Order paths of the shop stand-in (see ShopServer): the cart, settlement, orders and their states,
 * logistics and evaluation; the payment gateway's notice; and the operator's shipping call, which
 * is outside the app's paths (POST /operator/ship with osn, com, number and events, one a line, or
 * ship(...) from Java).
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OrderPaths {
	/** An unpaid order is cancelled this long after it is placed. */
	static final long PAY_TIME = 30 * 60 * 1000L;
	/** Freight under FREE_FREIGHT yuan of goods; cross-border goods pay TAX_RATE of their price. */
	static final double FREIGHT = 10, FREE_FREIGHT = 99, TAX_RATE = 0.1;

	static void register(ShopServer server) {
		// ticket → the priced settlement it stands for, with "scids", "mid" and "mvrid"
		Map<String, JsonObject> tickets = new HashMap<String, JsonObject>();
		server.route("/api/cart/list.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			// every line comes chosen
			JsonArray lines = new JsonArray();
			for (JsonObject l : m.cart) {
				JsonObject line = l.deepCopy();
				line.addProperty("selectState", 1);
				lines.add(line);
			}
			return ShopServer.ok(lines);
		});
		server.route("/api/cart/change.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			JsonObject line = line(m, r.param("scid"));
			int count = r.intParam("count", 0);
			if (line == null) {
				return ShopServer.fail("购物车中没有该商品");
			}
			JsonObject unit = r.shop.sku(line.get("pcid").getAsString());
			String limit = line.get("prochasing").getAsString();
			if (count < 1) {
				return ShopServer.fail("购买数量有误");
			} else if (count > unit.get("quantity").getAsInt()) {
				return ShopServer.fail("该商品库存不足");
			} else if (!limit.isEmpty() && count > Integer.parseInt(limit)) {
				return ShopServer.fail("该商品限购" + limit + "件");
			}
			line.addProperty("num", String.valueOf(count));
			return ShopServer.ok(null);
		});
		server.route("/api/cart/delete.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			List<String> scids = Arrays.asList(r.param("scidArr").split(","));
			return m.cart.removeIf(l -> scids.contains(l.get("scid").getAsString())) ? ShopServer.ok(null)
					: ShopServer.fail("请选择需要删除的商品");
		});
		server.route("/api/orders/settle.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			JsonArray prolist = new JsonArray();
			double total = 0, tax = 0;
			for (String scid : r.param("scidArr").split(",")) {
				JsonObject line = line(m, scid);
				if (line == null) {
					return ShopServer.fail("购物车中没有该商品");
				}
				JsonObject p = r.shop.product(line.get("pid").getAsString());
				JsonObject pro = line.deepCopy();
				pro.remove("prochasing");
				pro.add("isCrossBorder", p.get("crossBorder"));
				pro.add("introduction", p.get("introduction"));
				prolist.add(pro);
				double sum = line.get("price").getAsDouble() * line.get("num").getAsInt();
				total += sum;
				tax += "1".equals(p.get("crossBorder").getAsString()) ? sum * TAX_RATE : 0;
			}
			JsonObject coupon = null;
			for (JsonObject c : m.coupons) {
				if (c.get("mvrid").getAsString().equals(r.param("redid"))) {
					coupon = c;
				}
			}
			// An unusable coupon is refused with the settlement priced without it.
			boolean refused = !r.param("redid").isEmpty() && (coupon == null
					|| !"1".equals(coupon.get("state").getAsString()) || coupon.get("minAmount").getAsDouble() > total);
			if (refused) {
				coupon = null;
			}
			double red = coupon == null ? 0 : coupon.get("denomination").getAsDouble();
			double freight = total >= FREE_FREIGHT ? 0 : FREIGHT;
			JsonObject address = null;
			for (JsonObject a : m.addresses) {
				if (a.get("dzid").getAsString().equals(r.param("dzid"))) {
					address = a;
					break;
				} else if (address == null || "1".equals(a.get("defaultAddress").getAsString())) {
					address = a;
				}
			}
			boolean auth = tax > 0 && m.identityId.isEmpty();
			JsonObject d = new JsonObject();
			d.add("address", address);
			d.add("prolist", prolist);
			d.addProperty("new_address", String.valueOf(address == null));
			d.addProperty("auth_state", String.valueOf(auth));
			d.addProperty("total", money(total));
			d.addProperty("tax", tax > 0 ? money(tax) : "");
			d.addProperty("freight", money(freight));
			d.addProperty("redTotal", coupon == null ? "0" : money(red));
			d.addProperty("payTotal", money(Math.max(0, total + tax + freight - red)));
			d.addProperty("ticket", "");
			if (address != null && !auth) {
				d.addProperty("ticket", r.shop.newId());
				JsonObject t = d.deepCopy();
				t.addProperty("scids", r.param("scidArr"));
				t.addProperty("mid", m.mid);
				t.addProperty("mvrid", coupon == null ? "" : r.param("redid"));
				tickets.put(d.get("ticket").getAsString(), t);
			}
			JsonObject answer = refused ? ShopServer.fail("该红包不可用") : ShopServer.ok(null);
			answer.add("data", d);
			return answer;
		});
		server.route("/api/orders/submit.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			JsonObject t = tickets.remove(r.param("ticket"));
			if (t == null || !t.get("mid").getAsString().equals(m.mid)) {
				return ShopServer.fail("订单已失效，请重新结算");
			}
			List<String> scids = Arrays.asList(t.get("scids").getAsString().split(","));
			if (m.cart.stream().filter(l -> scids.contains(l.get("scid").getAsString())).count() != scids.size()) {
				return ShopServer.fail("订单已失效，请重新结算");
			}
			m.cart.removeIf(l -> scids.contains(l.get("scid").getAsString()));
			for (JsonObject c : m.coupons) {
				if (c.get("mvrid").getAsString().equals(t.get("mvrid").getAsString())) {
					c.addProperty("state", "2");
				}
			}
			JsonObject a = t.getAsJsonObject("address");
			String[] region = (a.get("provCityContyName").getAsString() + "||").split("\\|", -1);
			long now = System.currentTimeMillis();
			JsonObject o = new JsonObject();
			o.addProperty("osn", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + r.shop.newId());
			o.addProperty("state", "active");
			o.addProperty("payStatus", "1");
			o.addProperty("shipStatus", "1");
			o.addProperty("evalState", "0");
			o.add("receiverName", a.get("userAddress"));
			o.add("receiverMobile", a.get("phone"));
			o.addProperty("receiverState", region[0]);
			o.addProperty("receiverCity", region[1]);
			o.addProperty("receiverDistrict", region[2]);
			o.add("receiverAddress", a.get("havAddress"));
			o.add("totalFee", t.get("total"));
			o.add("postFee", t.get("freight"));
			o.add("taxAmount", t.get("tax"));
			o.add("redTotal", t.get("redTotal"));
			o.add("shouldPay", t.get("payTotal"));
			o.addProperty("remarks", r.param("content"));
			o.addProperty("timeout", String.valueOf(now + PAY_TIME));
			JsonArray children = new JsonArray();
			for (JsonElement e : t.getAsJsonArray("prolist")) {
				JsonObject pro = e.getAsJsonObject(), child = new JsonObject(), products = new JsonObject();
				child.addProperty("ocid", r.shop.newId());
				for (String k : new String[] {"pid", "pcid", "title", "price"}) {
					child.add(k, pro.get(k));
				}
				child.add("picPath", pro.get("pic"));
				child.add("nums", pro.get("num"));
				child.addProperty("evaluated", false);
				products.add("title", pro.get("title"));
				products.add("introduction", pro.get("introduction"));
				child.add("products", products);
				children.add(child);
			}
			o.add("orderChildList", children);
			m.orders.add(0, o);
			news(r.shop, m, o, "订单已提交，请在30分钟内完成支付");
			JsonObject d = new JsonObject();
			d.add("osn", o.get("osn"));
			d.add("expiressTime", o.get("timeout"));
			return ShopServer.ok(d);
		});
		server.route("/api/orders/list.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			String tCode = r.param("tCode");
			List<JsonObject> list = m.orders.stream().filter(o -> {
				expire(r.shop, m, o);
				String state = o.get("state").getAsString(), pay = o.get("payStatus").getAsString();
				return "all".equals(tCode)
						|| "waitPay".equals(tCode) && "active".equals(state) && "1".equals(pay)
						|| "waitSend".equals(tCode) && "active".equals(state) && "2".equals(pay)
						|| "waitRate".equals(tCode) && "finish".equals(state) && o.get("evalState").getAsString().matches("[12]");
			}).collect(Collectors.toList());
			int size = r.intParam("pageSize", 10);
			JsonObject answer = ShopServer.ok(ShopServer.GSON.toJsonTree(ShopServer.page(list, r.intParam("pageIndex", 1), size)));
			answer.addProperty("total", String.valueOf(ShopServer.totalPages(list.size(), size)));
			return answer;
		});
		server.route("/api/orders/details.html", r -> orderCall(r, r.param("osn"), (m, o) -> ShopServer.ok(o)));
		server.prefix("/api/orders/cancel/", r -> orderCall(r, r.rest, (m, o) -> {
			if (!"active".equals(o.get("state").getAsString()) || !"1".equals(o.get("payStatus").getAsString())) {
				return ShopServer.fail("该订单不能取消");
			}
			o.addProperty("state", "cancel");
			news(r.shop, m, o, "订单已取消");
			return ShopServer.ok(null);
		}));
		server.prefix("/api/orders/receipt/", r -> orderCall(r, r.rest, (m, o) -> {
			if (!"active".equals(o.get("state").getAsString()) || !"3".equals(o.get("shipStatus").getAsString())) {
				return ShopServer.fail("订单尚未发货");
			}
			o.addProperty("state", "finish");
			o.addProperty("shipStatus", "4");
			o.addProperty("evalState", "1");
			news(r.shop, m, o, "订单已确认收货，快去评价吧");
			return ShopServer.ok(null);
		}));
		server.prefix("/api/orders/express/", r -> orderCall(r, r.rest, (m, o) -> ShopServer.ok(o.get("pushResponse"))));
		server.prefix("/api/eval/doEval/", r -> orderCall(r, r.rest, (m, o) -> {
			if (!"finish".equals(o.get("state").getAsString())) {
				return ShopServer.fail("订单尚未完成，不能评价");
			}
			boolean any = false;
			for (JsonElement e : JsonParser.parseString(r.param("evalData")).getAsJsonArray()) {
				JsonObject in = e.getAsJsonObject();
				JsonObject child = child(o, in.get("ocid").getAsString());
				String content = in.has("content") ? in.get("content").getAsString().trim() : "";
				if (child == null || child.get("evaluated").getAsBoolean() || content.isEmpty()) {
					continue;
				}
				JsonObject ev = new JsonObject();
				ev.addProperty("eid", r.shop.newId());
				ev.addProperty("mid", m.mid);
				ev.addProperty("nick", m.nick);
				ev.addProperty("avatar", ShopServer.url(m.avatar));
				ev.addProperty("content", content);
				ev.addProperty("evaluationDate", String.valueOf(System.currentTimeMillis()));
				ev.add("listAnswer", new JsonArray());
				JsonArray imgs = new JsonArray();
				for (int i = 1; i <= 5; i++) {
					if (in.has("imgurl" + i) && !in.get("imgurl" + i).getAsString().isEmpty()) {
						imgs.add(in.get("imgurl" + i));
					}
				}
				ev.add("imgs", imgs);
				for (String k : new String[] {"qualityEvaluation", "serviceEvaluation", "logisticsEvaluation"}) {
					if (in.has(k)) {
						ev.add(k, in.get(k));
					}
				}
				r.shop.evaluations.computeIfAbsent(child.get("pid").getAsString(), k -> new ArrayList<JsonObject>()).add(0, ev);
				child.addProperty("evaluated", true);
				any = true;
			}
			if (!any) {
				return ShopServer.fail("请输入评价");
			}
			o.addProperty("evalState", waiting(o).size() == 0 ? "3" : "2");
			news(r.shop, m, o, "评价成功，感谢您的评价");
			return ShopServer.answer("success", "评价成功");
		}));
		server.prefix("/api/eval/", r -> orderCall(r, r.rest, (m, o) -> {
			if (!"finish".equals(o.get("state").getAsString())) {
				return ShopServer.fail("订单尚未完成，不能评价");
			}
			JsonArray items = new JsonArray();
			for (JsonObject child : waiting(o)) {
				JsonObject item = new JsonObject();
				for (String k : new String[] {"pid", "pcid", "ocid", "picPath", "title", "nums"}) {
					item.add(k, child.get(k));
				}
				items.add(item);
			}
			return ShopServer.ok(items);
		}));
		// the gateway's notice that an order was paid (the payment stand-in posts it)
		server.route("/api/pay/notify.html", r -> {
			Shop.Member m = owner(r.shop, r.param("osn"));
			JsonObject o = m == null ? null : order(m, r.param("osn"));
			if (o == null) {
				return ShopServer.fail("订单不存在");
			}
			expire(r.shop, m, o);
			if (!"active".equals(o.get("state").getAsString()) || !"1".equals(o.get("payStatus").getAsString())) {
				return ShopServer.fail("订单状态有误");
			} else if (new BigDecimal(r.param("amount")).compareTo(o.get("shouldPay").getAsBigDecimal()) != 0) {
				return ShopServer.fail("支付金额有误");
			}
			o.addProperty("payStatus", "2");
			o.addProperty("payChannel", r.param("channel"));
			news(r.shop, m, o, "订单已支付，我们会尽快为您发货");
			return ShopServer.ok(null);
		});
		server.route("/operator/ship", r -> {
			String err = ship(r.shop, r.param("osn"), r.param("com"), r.param("number"), r.param("events").split("\n"));
			return err == null ? ShopServer.ok(null) : ShopServer.fail(err);
		});
	}

	/**
	 * The operator ships a paid order with a carrier and number, adding tracking events (oldest
	 * first; each stamped now, shown newest first). Called again it adds events. Gives why not, or null.
	 */
	public static String ship(Shop shop, String osn, String com, String number, String... events) {
		synchronized (shop) {
			Shop.Member m = owner(shop, osn);
			JsonObject o = m == null ? null : order(m, osn);
			if (o == null || !"active".equals(o.get("state").getAsString()) || !"2".equals(o.get("payStatus").getAsString())) {
				return "订单未支付或不存在";
			}
			JsonObject push = o.getAsJsonObject("pushResponse");
			if (push == null) {
				push = new JsonObject();
				push.add("dataItems", new JsonArray());
				o.add("pushResponse", push);
				o.addProperty("shipStatus", "3");
				news(shop, m, o, "订单已发货，" + com + " " + number);
			}
			push.addProperty("com", com);
			push.addProperty("number", number);
			for (String event : events) {
				if (!event.trim().isEmpty()) {
					JsonObject item = new JsonObject();
					item.addProperty("context", event.trim());
					item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					push.getAsJsonArray("dataItems").asList().add(0, item);
				}
			}
			return null;
		}
	}

	interface OrderCall {
		Object handle(Shop.Member m, JsonObject order) throws Exception;
	}

	/** Runs call on the member's order osn, answering not logged in or no such order. */
	private static Object orderCall(ShopServer.Request r, String osn, OrderCall call) throws Exception {
		Shop.Member m = r.member();
		if (m == null) {
			return ShopServer.notLoggedIn();
		}
		JsonObject o = order(m, osn);
		if (o == null) {
			return ShopServer.fail("订单不存在");
		}
		expire(r.shop, m, o);
		return call.handle(m, o);
	}

	/** Cancels the order if it is unpaid past its pay time. */
	private static void expire(Shop shop, Shop.Member m, JsonObject o) {
		if ("active".equals(o.get("state").getAsString()) && "1".equals(o.get("payStatus").getAsString())
				&& o.get("timeout").getAsLong() < System.currentTimeMillis()) {
			o.addProperty("state", "cancel");
			news(shop, m, o, "订单超时未支付，已取消");
		}
	}

	private static void news(Shop shop, Shop.Member m, JsonObject o, String content) {
		JsonArray children = o.getAsJsonArray("orderChildList");
		shop.news(m, o.get("osn").getAsString(), content, children.size() > 0
				? children.get(0).getAsJsonObject().get("picPath").getAsString() : "");
	}

	private static List<JsonObject> waiting(JsonObject o) {
		return o.getAsJsonArray("orderChildList").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(c -> !c.get("evaluated").getAsBoolean()).collect(Collectors.toList());
	}

	private static JsonObject child(JsonObject o, String ocid) {
		for (JsonElement e : o.getAsJsonArray("orderChildList")) {
			if (e.getAsJsonObject().get("ocid").getAsString().equals(ocid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject line(Shop.Member m, String scid) {
		for (JsonObject l : m.cart) {
			if (l.get("scid").getAsString().equals(scid)) {
				return l;
			}
		}
		return null;
	}

	private static JsonObject order(Shop.Member m, String osn) {
		for (JsonObject o : m.orders) {
			if (o.get("osn").getAsString().equals(osn)) {
				return o;
			}
		}
		return null;
	}

	private static Shop.Member owner(Shop shop, String osn) {
		for (Shop.Member m : shop.members) {
			if (order(m, osn) != null) {
				return m;
			}
		}
		return null;
	}

	private static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
