/*
 * Stand-in for TalkingData analytics (com.tendcloud.tenddata): collects and sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
	public static void init(Context context) {
	}
}
