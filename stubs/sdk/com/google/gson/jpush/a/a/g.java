/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.a.a;

final class g {
	static com.google.gson.jpush.al a(com.google.gson.jpush.a.f constructorConstructor, com.google.gson.jpush.k gson,
			com.google.gson.jpush.b.a fieldType, com.google.gson.jpush.annotations.b annotation) {
		return null;
	}
}
