/*
 * Member paths of the shop stand-in (see ShopServer): login (password and partner), registration
 * with an SMS code, password reset, ID verification, profile and image upload.
 */
package shop;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class MemberPaths {
	static void register(ShopServer server) {
		// mid -> the one-time key that a checked SMS code gives for resetting the password
		final Map<String, String> keyLocks = new HashMap<String, String>();

		server.route("/api/member/login.html", r -> {
			Shop.Member m = r.shop.memberByPhone(r.param("username"));
			if (m == null || m.pwd == null || !m.pwd.equals(r.param("pwd"))) {
				return ShopServer.fail("用户名或密码错误");
			}
			return session(r.shop, m);
		});
		server.route("/api/member/oauthLogin.html", r -> {
			String way = r.param("way"), openid = r.param("openid");
			if (way.isEmpty() || openid.isEmpty()) {
				return ShopServer.fail("授权信息不完整");
			}
			for (Shop.Member m : r.shop.members) {
				if (way.equals(m.way) && openid.equals(m.openid)) {
					return session(r.shop, m);
				}
			}
			Shop.Member m = r.shop.newMember("", null);
			m.way = way;
			m.openid = openid;
			m.mname = m.nick = r.param("nick");
			m.avatar = r.param("avatar");
			return session(r.shop, m);
		});
		server.prefix("/api/member/phoneCodeSent/", r -> {
			if (!r.rest.matches("1\\d{10}")) {
				return ShopServer.fail("手机号格式错误");
			}
			r.shop.sendSmsCode(r.rest);
			return ShopServer.ok(null);
		});
		server.route("/api/member/register.html", r -> {
			String phone = r.param("phone");
			if (r.shop.memberByPhone(phone) != null) {
				return ShopServer.fail("该手机号已注册");
			}
			if (!checkCode(r.shop, phone, r.param("captcha"))) {
				return ShopServer.fail("验证码错误");
			}
			return session(r.shop, r.shop.newMember(phone, r.param("pwd")));
		});
		server.prefix("/api/member/retrievePassword/", r -> {
			String[] parts = r.rest.split("/", 2);
			Shop.Member m = r.shop.memberByPhone(parts[0]);
			if (m == null) {
				return ShopServer.fail("该手机号未注册");
			}
			if (parts.length < 2 || !checkCode(r.shop, m.phone, parts[1])) {
				return ShopServer.fail("验证码错误");
			}
			String keyLock = UUID.randomUUID().toString();
			keyLocks.put(m.mid, keyLock);
			JsonObject data = new JsonObject();
			data.addProperty("phone", m.phone);
			data.addProperty("mid", m.mid);
			data.addProperty("keyLock", keyLock);
			return ShopServer.ok(data);
		});
		server.route("/api/member/resetPassword.html", r -> {
			Shop.Member m = r.shop.memberById(r.param("mid"));
			if (m == null || !m.phone.equals(r.param("phone")) || !r.param("keyLock").equals(keyLocks.get(m.mid))) {
				return ShopServer.fail("验证已失效，请重新获取验证码");
			}
			keyLocks.remove(m.mid);
			m.pwd = r.param("pwd");
			return ShopServer.ok(null);
		});
		server.route("/api/member/auth.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			if (!identityValid(r.param("identityId"))) {
				return ShopServer.fail("身份证号码有误");
			}
			m.realName = r.param("realName");
			m.identityId = r.param("identityId").toUpperCase();
			return ShopServer.ok(null);
		});
		server.route("/api/member/personal.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			JsonObject p = new JsonObject();
			p.addProperty("phone", m.phone);
			p.addProperty("realName", m.realName);
			p.addProperty("mname", m.mname);
			p.addProperty("nick", m.nick);
			p.addProperty("province", m.province);
			p.addProperty("city", m.city);
			p.addProperty("gender", m.gender);
			p.addProperty("identityId", m.identityId);
			p.addProperty("avatar", m.avatar);
			JsonObject data = new JsonObject();
			data.add("members", p);
			return ShopServer.ok(data);
		});
		server.route("/api/member/update.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			m.gender = r.param("gender");
			// sent as "id,name"; the name is kept
			m.province = r.param("province").replaceFirst("^.*,", "");
			m.city = r.param("city").replaceFirst("^.*,", "");
			m.nick = r.param("nick");
			m.realName = r.param("realName");
			m.mname = r.param("mname");
			m.avatar = r.param("avatar");
			return ShopServer.ok(null);
		});
		server.route("/api/member/updateAvatar.html", r -> {
			Shop.Member m = r.member();
			if (m == null) {
				return ShopServer.notLoggedIn();
			}
			m.avatar = r.param("avatar");
			return ShopServer.ok(null);
		});
		server.route("/api/upload/image.html", r -> {
			if (r.member() == null) {
				return ShopServer.notLoggedIn();
			}
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(r.param("imgstr"));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			boolean jpeg = img.length > 2 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
			boolean png = img.length > 4 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
			if (!jpeg && !png) {
				return ShopServer.fail("图片格式错误");
			}
			String path = "/upload/images/" + r.shop.newId() + (png ? ".png" : ".jpg");
			r.shop.files.put(path, img);
			JsonObject data = new JsonObject();
			data.addProperty("uploadPath", ShopServer.url(path));
			return ShopServer.ok(data);
		});
	}

	private static JsonObject session(Shop shop, Shop.Member m) {
		JsonObject data = new JsonObject();
		data.addProperty("mid", m.mid);
		data.addProperty("sessionKey", shop.login(m));
		return ShopServer.ok(data);
	}

	/** The last code sent to the phone; a matching code is used up. */
	private static boolean checkCode(Shop shop, String phone, String code) {
		String sent = shop.smsCodes.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		shop.smsCodes.remove(phone);
		return true;
	}

	/** An 18-character resident ID number with its check character. */
	private static boolean identityValid(String id) {
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
