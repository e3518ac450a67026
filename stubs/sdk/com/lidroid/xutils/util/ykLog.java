/*
 * Stand-in for the xUtils fork's log helper (no registry serves that fork).
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class ykLog {
	public static void e(String msg) {
		Log.e("ykLog", String.valueOf(msg));
	}
}
