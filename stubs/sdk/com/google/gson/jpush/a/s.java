/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.a;

import java.lang.reflect.Field;

public class s {
	public boolean a(Class<?> type, boolean serialize) {
		return false;
	}

	public boolean a(Field field, boolean serialize) {
		return false;
	}
}
