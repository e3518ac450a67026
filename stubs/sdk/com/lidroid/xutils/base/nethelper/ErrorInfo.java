/*
 * Stand-in for the xUtils fork's ErrorInfo (no registry serves that fork): what a failed request
 * hands to its fail listener.
 */
package com.lidroid.xutils.base.nethelper;

public class ErrorInfo {
	private final String errorMsg;

	public ErrorInfo(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
