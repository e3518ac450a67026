/*
 * Stand-in for the xUtils fork's AbsInitApplication (no registry serves that fork): the debug
 * flag and cache folder that the app hands to the library at start.
 */
package com.lidroid.xutils.base;

public abstract class AbsInitApplication {
	public static boolean isDebug;
	public static String CACHE_PATH;
}
