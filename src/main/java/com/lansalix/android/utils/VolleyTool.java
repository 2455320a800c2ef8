/*
 * Holds one Volley RequestQueue for the whole process and queues GET requests that expect a JSON
 * object. The queue is created on the first getInstance call from the application context, so it
 * never keeps the first caller's activity alive, and later calls ignore their context.
 */
package com.lansalix.android.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 整个应用共用一个Volley请求队列
 */
public class VolleyTool {
	private static VolleyTool instance;
	private final RequestQueue requestQueue;

	private VolleyTool(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * synchronized, so two threads cannot each create a queue.
	 */
	public static synchronized VolleyTool getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyTool(context);
		}
		return instance;
	}

	/**
	 * GET 请求 JSON
	 */
	public void doJsonRequest(Context context, String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Object tag) {
		// A null body makes this a plain GET; Volley delivers the listener callbacks on the main
		// thread.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
		request.setTag(tag);
		requestQueue.add(request);
	}
}
