/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.a;

import java.lang.reflect.Type;

public final class b {
	public static Type a(Type context, Class<?> rawType, Type toResolve) {
		return null;
	}
}
