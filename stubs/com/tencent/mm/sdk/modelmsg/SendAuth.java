/*
 * 微信 SDK 的替身：授权登录。
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
	public static class Resp extends BaseResp {
		public static final int TYPE = 1;
		public String code;

		/**
		 * type stays 0 here; the real Resp reports 1.
		 */
		public Resp(String code) {
			this.code = code;
		}
	}
}
