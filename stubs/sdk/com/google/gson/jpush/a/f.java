/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.a;

public class f {
	public <T> ad<T> a(com.google.gson.jpush.b.a<T> typeToken) {
		return null;
	}
}
