/*
 * Paths of the shop stand-in (see ShopServer).
 */
package shop;

class ProductPaths {
	static void register(ShopServer server) {
	}
}
