/*
 * Robolectric tests of the page's pay bridge call. LocalServer answers the order URL, and log
 * lines, started activities or toasts show what the app passed to Alipay's PayTask, the WeChat API
 * or the Payeco plugin. Each test gets a fresh server and a started BaseActivity. tearDown resets
 * PayTask to unpaid because that flag is static and would otherwise carry over into the next test.
 */
package com.lansalix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** 页面的支付调用：取订单 JSON，交给支付宝、微信支付或 Payeco */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The JSON sits inside markup like an HTML page; the Alipay tests expect its fields to reach
	 * PayTask as key="value" pairs joined by &.
	 */
	private static final String ALIPAY_ORDER = "<p>{\"partner\":\"p1\",\"out_trade_no\":\"N7\",\"subject\":\"s\",\"total_fee\":\"0.01\"}</p>";
	private LocalServer server;
	private BaseActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		activity = BaseActivityTest.start(null).get();
	}

	@After
	public void tearDown() {
		PayTask.answerPaid(false);
		server.stop();
	}

	/**
	 * A null order keeps the current answers, so an emptied map makes the order URL answer 404;
	 * the id query is ignored when the path is matched.
	 */
	private void pay(String type, String order) {
		if (order != null) {
			server.answer("/order", order);
		}
		BaseActivityTest.javaScript(activity).pay(type, "http://web.example/order?id=9");
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void unpaidAlipayOrderOpensNoPage() throws Exception {
		pay("Alipay", ALIPAY_ORDER);
		LocalServer.await(() -> logged("PayTask", "partner=\"p1\"&subject=\"s\"&out_trade_no=\"N7\"&total_fee=\"0.01\""));
		LocalServer.settle();
		assertEquals(BaseActivityTest.SPACE, BaseActivityTest.page(activity));
	}

	@Test
	public void paidAlipayOrderOpensThePayResultPage() throws Exception {
		PayTask.answerPaid(true);
		pay("Alipay", ALIPAY_ORDER);
		LocalServer.await(() -> BaseActivityTest.page(activity).contains("pay/show.html"));
		assertEquals("http://web.example/pay/show.html?app=andriod&version=2.5&order=N7&_tf=31001", BaseActivityTest.page(activity));
	}

	@Test
	public void weChatPaySendsThePayRequest() throws Exception {
		pay("weipay", "{\"appid\":\"wx1\",\"partnerid\":\"pa2\",\"prepayid\":\"pr3\",\"noncestr\":\"n4\",\"timestamp\":\"15\","
				+ "\"package\":\"Sign=WXPay\",\"sign\":\"sg6\"}");
		LocalServer.await(() -> logged("WXAPI", "appId=wx1 partnerId=pa2 prepayId=pr3 nonceStr=n4 timeStamp=15 packageValue=Sign=WXPay sign=sg6"));
	}

	@Test
	public void payecoStartsItsPluginOnlyWithThePermissions() throws Exception {
		String order = "{\"MerchOrderId\":\"E1\"}";
		pay("Ecopay", order);
		LocalServer.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
		assertArrayEquals(BaseActivity.PHONE_AND_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once the permissions are granted, the same call must start the plugin with the order
		// JSON as its upPay.Req extra; the array lets the lambda keep the intent it took.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.PHONE_AND_CONTACTS);
		pay("Ecopay", order);
		Intent[] started = new Intent[1];
		LocalServer.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(PayecoPluginLoadingActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(order, started[0].getStringExtra("upPay.Req"));
	}

	@Test
	public void orderAnswerWithoutJsonOrNoAnswerShowsAToast() throws Exception {
		pay("Alipay", "<p>没有订单</p>");
		LocalServer.await(() -> "请求参数异常".equals(ShadowToast.getTextOfLatestToast()));
		server.answers.clear();
		pay("Alipay", null);
		LocalServer.await(() -> "请求数据异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
