/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.a.a;

import java.util.Map;

final class s<T> extends com.google.gson.jpush.al<T> {
	s(com.google.gson.jpush.a.ad<T> constructor, Map<String, t> boundFields, byte unused) {
	}
}
