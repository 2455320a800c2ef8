/*
 * Not a real test: it resolves the launcher activity from the manifest as Android would, starts it
 * in Robolectric and prints the URL its WebView loaded. It relies on the activity's first content
 * child being the Tencent WebView, as BaseActivity sets up; any other layout fails the cast.
 */
package com.lansalix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动器（不是测试）：像 Android 一样启动清单中的启动 Activity，打印它加载的页面。
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Without a launcher activity in the manifest this returns null, and the next line then
		// fails.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class named in the manifest is loaded by name, so the unchecked cast assumes it is
		// an Activity.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		com.tencent.smtt.sdk.WebView webView = (com.tencent.smtt.sdk.WebView) content.getChildAt(0);
		System.out.println(launcher.getSimpleName() + " 加载页面：" + shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
	}
}
