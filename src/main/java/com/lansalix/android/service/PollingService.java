/*
 * Background service that turns server messages into custom status-bar notifications. A start
 * intent either carries a message as JSON, which is shown directly, or triggers a single poll of
 * the notice endpoint with the device id and a token. Both paths end in pushNotifi, which posts a
 * MESSAGE_ALL to a handler on the main thread. The handler moves icon download and posting onto a
 * shared two-thread pool, and notification() is synchronized because every post reuses one
 * Notification and one Calendar.
 */
package com.lansalix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansalix.android.BaseActivity;
import com.lansalix.android.R;
import com.lansalix.android.configs.Urls;
import com.lansalix.android.mode.NotificaitonMode;
import com.lansalix.android.utils.BitmapUtil;
import com.lansalix.android.utils.MakeUrl;
import com.lansalix.android.utils.Utils;
import com.lansalix.android.utils.VolleyTool;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

//轮询技术的service
public class PollingService extends Service {
	public static final String ACTION = "com.lansalix.tong.service.PollingService";
	private final Handler imagehandler = new Handler();

	/**
	 * Reused by notification() to read the current hour and minute; only touched under that
	 * method's lock.
	 */
	private Calendar mCalendar;
	private NotificationManager mManager;
	private Notification mNotification;
	/**
	 * Static, so every instance of the service shares these two threads; network image loads run
	 * here instead of on the main thread.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(2);
	/**
	 * Taken from the most recent start intent; getPush uses it only when no stored user token
	 * exists.
	 */
	String token;
	MyHandler myHandler;

	protected static final int MESSAGE_ALL = 0;
	protected static final int MESSAGE_ERROR = 1;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		mCalendar = Calendar.getInstance();
		myHandler = new MyHandler(this);
		initNotifiManager();
		Log.d(getClass().getSimpleName(), "onCreate ");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// 粘性重启时 intent 可能为 null
		if (intent != null) {
			// The token is overwritten on every non-null start, even when the extra is absent.
			token = intent.getStringExtra("token");
		}
		// 没有推送消息时向服务器轮询一次
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("jpushMsgJson"))) {
			getPush();
		}
		Log.d(getClass().getSimpleName(), "onStart ");
	}

	/**
	 * The delivered message is handled here first; super.onStartCommand then calls onStart, which
	 * decides whether to poll.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(getClass().getSimpleName(), "onStartCommand ");
		if (intent != null) {
			String json = intent.getStringExtra("jpushMsgJson"); // 服务器消息
			if (!TextUtils.isEmpty(json)) {
				try {
					pushNotifi(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
	}

	/**
	 * One Notification is built once and reused for every post, with the default sound and removal
	 * when tapped.
	 */
	private void initNotifiManager() {
		mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.logo;
		mNotification.tickerText = "新消息";
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

	}

	/* 显示Notification */
	@SuppressWarnings("deprecation")
	public synchronized void notification(NotificaitonMode nm, Bitmap b) {
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		Bitmap bitmap = b;
		// The logo stands in when no icon URL was given or the download returned null.
		if (b == null) {
			bitmap = drawableToBitmap(getResources().getDrawable(R.drawable.logo));
		}
		contentView.setImageViewBitmap(R.id.notification_icon, bitmap);
		contentView.setTextViewText(R.id.title, nm.title);
		contentView.setTextViewText(R.id.content, nm.content);
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int mMinuts = mCalendar.get(Calendar.MINUTE);
		// Zero-padded 24-hour time, for example 9:05 becomes "09:05".
		contentView.setTextViewText(R.id.time, String.format("%02d", mHour) + ":" + String.format("%02d", mMinuts));
		mNotification.contentView = contentView;

		Intent i = new Intent(this, BaseActivity.class);
		i.putExtra("menuid", 2); // 跳转页面
		// 'intent'参数必须通过使用FLAG_UPDATE_CURRENT 否则额外数据将不生效
		mNotification.contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Each post gets a random id in 0..999999, so notifications usually stack; an equal draw
		// replaces the earlier one.
		Random random = new Random(new Date().getTime());
		mManager.notify(random.nextInt(1000000), mNotification);

	}

	public static Bitmap drawableToBitmap(Drawable drawable)

	{

		// Keeps an alpha channel unless the drawable reports itself opaque. A drawable without an
		// intrinsic size reports -1, and createBitmap then throws.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		// Bounds must be set, or draw paints nothing into the canvas.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

		drawable.draw(canvas);

		return bitmap;

	}

	/**
	 * Polls only when a device id is available; otherwise it silently does nothing.
	 */
	public void getPush() {
		final String device = Utils.getsDeviceID(this);
		final String userToken = Utils.getUserToken(this);
		// A stored user token wins: if it is "abc" it is sent even when the intent carried another
		// token.
		final String pushToken = TextUtils.isEmpty(userToken) ? token : userToken;
		if (!TextUtils.isEmpty(device)) {
			Log.d(getClass().getSimpleName(), "getPush ");
			String url = MakeUrl.getAppUrl(Urls.appnotice, new HashMap<String, Object>() {
				{
					put("device", device);
					put("version", Utils.getVersion(PollingService.this));
					put("token", pushToken);
				}

			});

			// Volley delivers both callbacks on the main thread. A reply goes through pushNotifi;
			// a failure posts MESSAGE_ERROR, which is only logged.
			VolleyTool.getInstance(getApplicationContext()).doJsonRequest(this, url, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					pushNotifi(response);
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Message msg = new Message();
					msg.what = MESSAGE_ERROR;
					myHandler.sendMessage(msg);

				}
			}, PollingService.class.getSimpleName());
		}
	}

	/**
	 * Shared by pushed JSON and polled replies, so both need the same shape: err, msg, and the
	 * display fields.
	 */
	protected void pushNotifi(JSONObject response) {
		try {
			NotificaitonMode nm = new NotificaitonMode();
			nm.err = response.optInt("err");
			nm.msg = response.optString("msg");
			Log.d(getClass().getSimpleName(), "getPush: " + response);
			// optInt above yields 0 for a missing err, but getInt here throws; that exception is
			// caught and no notification is posted.
			if (response.getInt("err") == 0) {
				nm.icon = response.optString("icon");
				nm.title = response.optString("title");
				nm.content = response.optString("content");
				nm.type = response.optString("type");
				Message msg = new Message();
				msg.what = MESSAGE_ALL;
				msg.obj = nm;
				myHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives parsed messages on the main thread and hands display work to the pool.
	 */
	class MyHandler extends Handler {
		private final WeakReference<PollingService> mReference;

		public MyHandler(PollingService pollingService) {
			mReference = new WeakReference<>(pollingService);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				final NotificaitonMode nm = (NotificaitonMode) msg.obj;
				// Icon download and the notify call happen off the main thread; with two threads,
				// at most two messages are processed at once.
				executorService.submit(new Runnable() {

					@Override
					public void run() {
						Bitmap b = null;
						if (!TextUtils.isEmpty(nm.icon)) {
							b = BitmapUtil.getNetBitmap(nm.icon);
						}
						notification(nm, b);
					}
				});
				break;
			case MESSAGE_ERROR:
				// Falls through to default, which only breaks.
				Log.e("polling", "获取推送消息错误");
			default:
				break;
			}
			super.handleMessage(msg);
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(getClass().getSimpleName(), "onDestroy ");
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

}
