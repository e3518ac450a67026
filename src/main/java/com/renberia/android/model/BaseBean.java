package com.renberia.android.model;

/**
 * 接口返回的公共部分：result 为 "success" 时成功，否则 msg 是原因。
 */
public class BaseBean {
	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
