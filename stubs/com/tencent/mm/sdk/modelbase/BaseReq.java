/*
 * 微信 SDK 的替身：请求的基类。
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String openId;
}
