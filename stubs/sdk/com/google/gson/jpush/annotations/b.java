/*
 * Declaration-only stand-in for a type of the Gson copy bundled in JPush, named by
 * com.google.gson.jpush.a.a.q. q's static initializer never completes, so nothing here is reached.
 */
package com.google.gson.jpush.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface b {
}
