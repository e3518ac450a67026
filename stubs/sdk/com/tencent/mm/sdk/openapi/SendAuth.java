/*
 * Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk.openapi). The stand-in has no
 * WeChat web API to trade a code for the profile, so its answer carries the profile itself.
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
	}

	public static class Resp extends BaseResp {
		public String openId;
		public String unionId;
		public String nickname;
		public String headImgUrl;
	}
}
