/*
 * Robolectric tests of PollingService. The service fetches a notice from the server, or takes one
 * pushed in the jpushMsgJson extra, and posts a custom-view notification whose tap opens
 * BaseActivity on the messages page. setUp fixes ANDROID_ID to d1 so the polled address is
 * predictable, and LocalServer also serves the notice icon. The helpers inflate a notification's
 * RemoteViews into real views to read its texts and icon width. The last test covers scheduling
 * after boot and the AlarmReceiver starting the service.
 */
package com.lansalix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalix.android.BaseActivity;
import com.lansalix.android.LocalServer;
import com.lansalix.android.R;
import com.lansalix.android.utils.AlarmReceiver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {
	private static final String NOTICE = "/app/andriod/notice";
	private Application app;
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Shows up as device=d1 in the polled address.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void startService(Intent intent) {
		// create() then startCommand(flags 0, startId 1), as the system does for startService.
		Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1);
	}

	private View shown(Notification notification) {
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int iconWidth(View view) {
		// The icon's width tells a downloaded 7-pixel image apart from the built-in logo.
		return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.notification_icon)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void eachPolledNoticeIsShownAndOpensTheMessagesPage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", png);
		server.answers.put("/i.png", png.toByteArray());
		server.answer(NOTICE, "{\"err\":0,\"title\":\"T1\",\"content\":\"C1\",\"icon\":\"http://img.example/i.png\"}");
		startService(new Intent(app, PollingService.class));
		LocalServer.await(() -> notifications().size() == 1);
		View view = shown(notifications().get(0));
		assertEquals("T1", text(view, R.id.title));
		assertEquals("C1", text(view, R.id.content));
		assertTrue(text(view, R.id.time).matches("\\d\\d:\\d\\d"));
		assertEquals(7, iconWidth(view));
		// Exactly two requests are expected, in order: the notice poll over https and then the
		// icon download.
		assertEquals("[https://web.example/app/andriod/notice?device=d1&version=2.5&token=null&chanel=31001, http://img.example/i.png]",
				server.requests.toString());
		// No log line may contain the polled address's device parameter.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("device=d1")));

		// The tap opens BaseActivity with menuid 2, the messages page.
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(BaseActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(2, tap.getIntExtra("menuid", 0));

		// A second poll must add a second notification rather than replace the first, so each
		// notice is posted under its own id.
		server.answer(NOTICE, "{\"err\":0,\"title\":\"T2\",\"content\":\"C2\"}");
		startService(new Intent(app, PollingService.class));
		LocalServer.await(() -> notifications().size() == 2);
	}

	@Test
	public void noticeWithAnErrorOrNoAnswerShowsNothing() throws Exception {
		server.answer(NOTICE, "{\"err\":3,\"msg\":\"none\"}");
		startService(new Intent(app, PollingService.class));
		LocalServer.await(() -> ShadowLog.getLogsForTag("PollingService").stream().anyMatch(l -> l.msg.contains("none")));
		LocalServer.settle();
		assertEquals(0, notifications().size());

		// With no answers left, the poll gets a 404, which must be logged under the polling tag
		// and show nothing.
		server.answers.clear();
		startService(new Intent(app, PollingService.class));
		LocalServer.await(() -> ShadowLog.getLogsForTag("polling").stream().anyMatch(l -> l.msg.equals("获取推送消息错误")));
		assertEquals(0, notifications().size());
	}

	@Test
	public void pushedMessageIsShownWithTheLogoWithoutAskingTheServer() throws Exception {
		startService(new Intent(app, PollingService.class).putExtra("jpushMsgJson", "{\"err\":0,\"title\":\"P1\",\"content\":\"C2\"}"));
		LocalServer.await(() -> notifications().size() == 1);
		View view = shown(notifications().get(0));
		assertEquals("P1", text(view, R.id.title));
		assertEquals(48, iconWidth(view));
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void bootSchedulesThePollingAndTheAlarmReceiverPolls() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(300 * 1000, alarm.getIntervalMs());
		assertEquals(PollingService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PollingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
