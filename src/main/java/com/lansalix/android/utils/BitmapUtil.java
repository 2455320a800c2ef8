/*
 * Downloads and decodes an image from a URL, returning null when the download fails;
 * try-with-resources closes the stream either way.
 */
package com.lansalix.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {
	/**
	 * 获取网络图片，取不到时返回null
	 */
	public static Bitmap getNetBitmap(String url) {
		try (InputStream is = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
