/*
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi): the answer
 * that IWXAPI.handleIntent finds in an Intent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
