/*
 * Keeps the cart item count under the key num in private preferences. An unset count reads as 0.
 */
package com.renberia.android.common;

import android.content.Context;

/**
 * 购物车商品件数，底部购物车角标显示它。
 */
public class ShoppingCarState {
	private static final String NAME = "shoppingcar";

	public static int readProductNum(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("num", 0);
	}

	public static void saveProductNum(Context context, int num) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("num", num).commit();
	}

	public static void addProductNum(Context context, int num) {
		// Reads, adds, then saves, so a negative num subtracts. For example, with 3 stored,
		// addProductNum(context, -1) saves 2.
		saveProductNum(context, readProductNum(context) + num);
	}
}
