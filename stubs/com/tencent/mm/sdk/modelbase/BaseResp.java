/*
 * 微信 SDK 的替身：响应的基类，type 为响应类型（1 为授权登录）。
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public String openId;
	public int type;

	/**
	 * This stub reads a field; the real getType is abstract.
	 */
	public int getType() {
		return type;
	}
}
