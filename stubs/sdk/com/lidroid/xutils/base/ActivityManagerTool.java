/*
 * Stand-in for the xUtils fork's ActivityManagerTool (no registry serves that fork): remembers
 * the app's main screen.
 */
package com.lidroid.xutils.base;

public class ActivityManagerTool {
	public static Class<?> indexActivity;
}
