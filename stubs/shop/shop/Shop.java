/*
 * The shop stand-in's state, in memory: the data file's seed plus what the app's calls change.
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Shop {
	public static class Member {
		public String mid, phone, pwd, mname, nick = "", realName = "", identityId = "", gender = "",
				province = "", city = "", avatar = "", way = "", openid = "";
		/** Rows kept in the JSON shape the app's beans read. */
		public final List<JsonObject> cart = new ArrayList<JsonObject>();
		/** {scid, pid, pcid, favPic, childTitle, collection, introduction} */
		public final List<JsonObject> favorites = new ArrayList<JsonObject>();
		public final List<JsonObject> addresses = new ArrayList<JsonObject>();
		public final List<JsonObject> coupons = new ArrayList<JsonObject>();
		public final List<JsonObject> orders = new ArrayList<JsonObject>();
		public final List<JsonObject> news = new ArrayList<JsonObject>();
	}

	public final JsonObject data;
	public final List<Member> members = new ArrayList<Member>();
	public final Map<String, Member> sessions = new HashMap<String, Member>();
	/** Last SMS code sent to each phone; printed on the console as a real SMS gateway would deliver it. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Files served as they are: uploads, the APK. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** Evaluations of each product, by pid. */
	public final Map<String, List<JsonObject>> evaluations = new HashMap<String, List<JsonObject>>();
	public final List<String> suggestions = new ArrayList<String>();
	private int nextId = 1000;

	Shop(JsonObject data) {
		this.data = data;
		for (JsonElement e : seed("members")) {
			JsonObject o = e.getAsJsonObject();
			Member m = newMember(o.get("phone").getAsString(), o.get("pwd").getAsString());
			m.mid = o.get("mid").getAsString();
			m.mname = o.get("mname").getAsString();
			m.nick = o.get("nick").getAsString();
			m.gender = o.get("gender").getAsString();
		}
	}

	/** A new member, with the coupons that the data file gives every member. */
	public Member newMember(String phone, String pwd) {
		Member m = new Member();
		m.mid = newId();
		m.phone = phone;
		m.pwd = pwd;
		m.mname = phone;
		for (JsonElement e : seed("coupons")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.addProperty("mvrid", newId());
			// 1 usable, 3 expired (by its date); 2 used is set when an order takes it
			c.addProperty("state", Long.parseLong(c.get("expriseTime").getAsString()) > System.currentTimeMillis() ? "1" : "3");
			m.coupons.add(c);
		}
		members.add(m);
		return m;
	}

	/** The product of the data file with this pid, or null. */
	public JsonObject product(String pid) {
		for (JsonElement e : seed("products")) {
			if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The sellable unit of this pcid: a size of a product's colour, or a product without sizes.
	 * Its "product" member is the product and, for a size, "colorName" its colour; null if none.
	 */
	public JsonObject sku(String pcid) {
		for (JsonElement e : seed("products")) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("pcid") && p.get("pcid").getAsString().equals(pcid)) {
				JsonObject unit = p.deepCopy();
				unit.add("product", p);
				return unit;
			}
			for (JsonElement c : p.getAsJsonArray("skus")) {
				for (JsonElement z : c.getAsJsonObject().getAsJsonArray("sizes")) {
					if (z.getAsJsonObject().get("pcid").getAsString().equals(pcid)) {
						JsonObject unit = z.getAsJsonObject().deepCopy();
						unit.add("product", p);
						unit.addProperty("colorName", c.getAsJsonObject().get("colorName").getAsString());
						return unit;
					}
				}
			}
		}
		return null;
	}

	/** The unit's price: its activity price while the product's activity runs, else the product's price. */
	public String price(JsonObject unit) {
		JsonObject p = unit.getAsJsonObject("product");
		JsonObject act = p.getAsJsonObject("activity");
		if (act != null && Long.parseLong(act.get("endDate").getAsString()) > System.currentTimeMillis()) {
			return act.get("activityPrice").getAsString();
		}
		return p.get("price").getAsString();
	}

	/**
	 * Puts count of the unit into the member's cart (added to a line of the same pcid) and gives
	 * the line, in the shape of ShoppingCartBean.Data; null for an unknown pcid.
	 */
	public JsonObject addToCart(Member m, String pcid, int count) {
		for (JsonObject line : m.cart) {
			if (line.get("pcid").getAsString().equals(pcid)) {
				line.addProperty("num", String.valueOf(line.get("num").getAsInt() + count));
				return line;
			}
		}
		JsonObject unit = sku(pcid);
		if (unit == null) {
			return null;
		}
		JsonObject p = unit.getAsJsonObject("product");
		JsonObject line = new JsonObject();
		line.addProperty("scid", newId());
		line.addProperty("pcid", pcid);
		line.addProperty("pid", p.get("pid").getAsString());
		line.addProperty("title", p.get("childTitle").getAsString());
		line.addProperty("childTitle", unit.has("sizeName")
				? unit.get("colorName").getAsString() + " " + unit.get("sizeName").getAsString() : "");
		line.addProperty("pic", ShopServer.url(p.getAsJsonArray("imgs").get(0).getAsString()));
		line.addProperty("price", price(unit));
		line.addProperty("originalPrice", p.get("originalPrice").getAsString());
		line.addProperty("num", String.valueOf(count));
		line.addProperty("prochasing", unit.has("limitBuyCount") ? unit.get("limitBuyCount").getAsString() : "");
		m.cart.add(line);
		return line;
	}

	/** Writes an order news row for the member (AppNewsBean.TheNewsList shape), newest first. */
	public void news(Member m, String osn, String content, String imgurl) {
		JsonObject n = new JsonObject();
		n.addProperty("states", "0");
		n.addProperty("oid", osn);
		n.addProperty("osn", osn);
		n.addProperty("content", content);
		n.addProperty("addTime", String.valueOf(System.currentTimeMillis()));
		n.addProperty("imgurl", imgurl);
		m.news.add(0, n);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Logs the member in and gives the session key. */
	public String login(Member m) {
		String msk = UUID.randomUUID().toString().replace("-", "");
		sessions.put(msk, m);
		return msk;
	}

	public Member memberByPhone(String phone) {
		for (Member m : members) {
			if (phone.equals(m.phone)) {
				return m;
			}
		}
		return null;
	}

	public Member memberById(String mid) {
		for (Member m : members) {
			if (m.mid.equals(mid)) {
				return m;
			}
		}
		return null;
	}

	public String sendSmsCode(String phone) {
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		smsCodes.put(phone, code);
		System.out.println("[shop stand-in] SMS to " + phone + ": " + code);
		return code;
	}

	/** The seed's array of the given name (e.g. "products"). */
	public JsonArray seed(String name) {
		JsonElement e = data.get(name);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}
}
