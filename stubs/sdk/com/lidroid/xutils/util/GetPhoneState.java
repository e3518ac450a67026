/*
 * Stand-in for the xUtils fork's GetPhoneState (no registry serves that fork): reads the device
 * values that go into the request headers. Where the system withholds a value it answers "".
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class GetPhoneState {

	public static String readTelephoneSerialNum(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Android gives apps no MAC address since 6.0. */
	public static String getLocalMacAddress(Context context) {
		return "";
	}

	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
