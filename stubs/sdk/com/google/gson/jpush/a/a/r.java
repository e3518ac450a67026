/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;

final class r extends t {
	r(q factory, String name, boolean serialize, boolean deserialize, com.google.gson.jpush.k gson, Field field,
			com.google.gson.jpush.b.a fieldType, boolean primitive) {
	}
}
