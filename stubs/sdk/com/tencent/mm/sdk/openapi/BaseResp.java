/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.openapi).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
	}
}
