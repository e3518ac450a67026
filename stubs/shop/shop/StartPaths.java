/*
 * Start paths of the shop stand-in (see ShopServer): version check with its APK, welcome picture.
 */
package shop;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class StartPaths {
	static void register(ShopServer server) {
		JsonObject version = server.shop.data.getAsJsonObject("version");
		server.shop.files.put(version.get("apkPath").getAsString(),
				"stand-in APK of the shop app".getBytes(StandardCharsets.UTF_8));
		server.route("/api/version/check.html", r -> {
			JsonObject v = r.shop.data.getAsJsonObject("version");
			JsonObject info = new JsonObject();
			info.addProperty("isNeedUpdate", v.get("isNeedUpdate").getAsString());
			info.addProperty("updateType", v.get("updateType").getAsString());
			info.addProperty("updateMessage", v.get("updateMessage").getAsString());
			String url = v.get("updateUrl").getAsString();
			info.addProperty("updateUrl", url.isEmpty() ? ShopServer.url(v.get("apkPath").getAsString()) : url);
			JsonObject data = new JsonObject();
			data.add("versionInfo", info);
			return ShopServer.ok(data);
		});
		server.route("/api/welcomePic.html", r -> {
			JsonObject pic = new JsonObject();
			for (String size : new String[] {"800", "854", "960", "1280", "1920"}) {
				pic.addProperty("size" + size, ShopServer.url(r.shop.data.get("welcomePic").getAsString() + "_" + size + ".png"));
			}
			JsonObject data = new JsonObject();
			data.add("welcomePic", pic);
			return ShopServer.ok(data);
		});
	}
}
