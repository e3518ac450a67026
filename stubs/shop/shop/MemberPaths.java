/*
 * Paths of the shop stand-in (see ShopServer).
 */
package shop;

class MemberPaths {
	static void register(ShopServer server) {
	}
}
