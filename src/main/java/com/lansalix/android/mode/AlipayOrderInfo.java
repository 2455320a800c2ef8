package com.lansalix.android.mode;

/**
 * Plain holder for payment order fields. All fields are package-private and no method reads or
 * writes them here.
 */
public class AlipayOrderInfo {
	String partner;
	String sign;
	String body;
	String subject;
	String out_trade_no;
	String total_fee;
	String seller_id;
	String it_b_pay;
	String notify_url;
	String service;
	String payment_type;
	String _input_charset;
	String sign_type;
}
