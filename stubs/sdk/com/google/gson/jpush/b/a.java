/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.b;

import java.lang.reflect.Type;

public class a<T> {
	public static a<?> a(Type type) {
		return null;
	}

	public Class<? super T> a() {
		return null;
	}

	public Type b() {
		return null;
	}
}
