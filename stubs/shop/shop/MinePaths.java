/*
 * Paths of the shop stand-in (see ShopServer).
 */
package shop;

class MinePaths {
	static void register(ShopServer server) {
	}
}
