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
