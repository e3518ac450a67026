/*
 * Paths of the shop stand-in (see ShopServer).
 */
package shop;

class OrderPaths {
	static void register(ShopServer server) {
	}
}
