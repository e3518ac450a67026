/*
 * Paths of the shop stand-in (see ShopServer).
 */
package shop;

class CatalogPaths {
	static void register(ShopServer server) {
	}
}
