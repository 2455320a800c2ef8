/*
 * Robolectric tests drive BaseActivity through its lifecycle and check which page its WebView
 * loads, what the lansalix bridge does with a token, how the Payeco answer broadcast is handled
 * and when an update dialog appears. Each test gets a fresh LocalServer, which answers the app's
 * HTTP calls through the JVM proxy. The server is stopped afterwards so the proxy settings don't
 * leak. The static helpers start, webView, page and javaScript are also used by PayTest.
 */
package com.lansalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lansalix.android.service.PollingService;
import com.lansalix.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * The space page with the query parameters MakeUrl adds; PayTest also uses it to check that no
	 * other page was opened.
	 */
	static final String SPACE = "http://web.example/match/space.html?app=andriod&version=2.5&_tf=31001";
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A null menuid leaves the extra out, which tests the default of 0; setup() runs create, start
	 * and resume.
	 */
	static ActivityController<BaseActivity> start(Integer menuid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
		if (menuid != null) {
			intent.putExtra("menuid", menuid);
		}
		return Robolectric.buildActivity(BaseActivity.class, intent).setup();
	}

	/**
	 * The content's only child is the Tencent WebView, and its getView() gives the
	 * android.webkit.WebView whose shadow records loads and interfaces.
	 */
	static android.webkit.WebView webView(BaseActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
	}

	static String page(BaseActivity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/**
	 * Returns the object registered under lansalix, so tests call bridge methods directly on the
	 * test thread.
	 */
	static BaseActivity.JavaScriptFunction javaScript(BaseActivity activity) {
		return (BaseActivity.JavaScriptFunction) shadowOf(webView(activity)).getJavascriptInterface("lansalix");
	}

	@Test
	public void startsOnTheSpacePageOrThePageOfMenuid() {
		assertEquals(SPACE, page(start(null).get()));
		assertEquals("http://web.example/user/messages.html?app=andriod&version=2.5&_tf=31001", page(start(2).get()));
	}

	@Test
	public void eachMenuItemOpensItsPage() {
		BaseActivity activity = start(null).get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		String[] pages = { "match/space.html", "match/search.html", "user/messages.html", "profile" };
		assertEquals(pages.length, menu.size());
		for (int i = 0; i < pages.length; i++) {
			activity.onOptionsItemSelected(menu.getItem(i));
			assertEquals("http://web.example/" + pages[i] + "?app=andriod&version=2.5&_tf=31001", page(activity));
		}
	}

	@Test
	public void pageHandsOverTheTokenAndPollingRepeatsWithIt() {
		BaseActivity activity = start(null).get();
		javaScript(activity).setToken("tk9");
		assertEquals("tk9", Utils.getUserToken(activity));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(300 * 1000, alarm.getIntervalMs());
		Intent poll = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), poll.getComponent().getClassName());
		assertEquals("tk9", poll.getStringExtra("token"));
	}

	/**
	 * Scans the application's registered receivers; null means the activity's receiver is no
	 * longer registered.
	 */
	private static EcoBroadcastReceiver ecoReceiver() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof EcoBroadcastReceiver) {
				return (EcoBroadcastReceiver) wrapper.broadcastReceiver;
			}
		}
		return null;
	}

	@Test
	public void payecoAnswerOpensThePayResultPageUntilDestroyed() {
		ActivityController<BaseActivity> controller = start(null);
		BaseActivity activity = controller.get();
		activity.sendBroadcast(new Intent("com.lansalix.tong").putExtra("upPay.Rsp", "{\"MerchOrderId\":\"A1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://web.example/pay/show.html?app=andriod&version=2.5&order=A1&_tf=31001", page(activity));
		// Calling onReceive directly skips the intent filter, so the page staying on A1 shows that
		// the receiver checks the action itself.
		ecoReceiver().onReceive(activity, new Intent("com.lansalix.other").putExtra("upPay.Rsp", "{\"MerchOrderId\":\"B2\"}"));
		assertTrue(page(activity).contains("order=A1"));
		// After destroy the receiver must be gone from the registered list.
		controller.destroy();
		assertNull(ecoReceiver());
	}

	@Test
	public void newVersionIsOfferedAndItsButtonOpensTheDownload() throws Exception {
		server.answer("/app/andriod/update", "{\"err\":0,\"appname\":\"蓝沙力\",\"apkname\":\"a.apk\",\"verName\":\"2.6\","
				+ "\"level\":1,\"content\":\"修复了问题\"}");
		BaseActivity activity = start(null).get();
		LocalServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button must start an ACTION_VIEW intent with the download address built
		// from apkname.
		assertEquals("http://static.app.example/a.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		// The request was sent over https, but LocalServer received it as http and records it with
		// https again.
		assertTrue(server.requests.contains("https://web.example/app/andriod/update?version=2.5&chanel=31001"));
	}

	@Test
	public void noDialogWhenTheAnswerNamesNoVersion() throws Exception {
		server.answer("/app/andriod/update", "{\"err\":1}");
		start(null);
		LocalServer.await(() -> !server.requests.isEmpty());
		LocalServer.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
