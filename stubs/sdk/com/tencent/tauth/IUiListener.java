/*
 * Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth): the answer of login and
 * getUserInfo.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
