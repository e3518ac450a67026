/*
 * Stand-in for the QQ connect SDK's QQToken: the session that Tencent keeps in memory.
 */
package com.tencent.tauth;

public class QQToken {
	String accessToken;
	String openId;
	long expiresAt;

	public String getOpenId() {
		return openId;
	}
}
