/*
 * Stands in for the app's servers in tests: a JDK HttpServer on a free loopback port, set as the
 * JVM's HTTP proxy so requests to any host land here. Replies come from the answers map by path,
 * with 404 for unknown paths, and every received URL is added to requests. A static URL handler
 * rewrites https to http with an X-Scheme header, so those requests pass through the same proxy
 * without TLS. await and settle pump the Robolectric main looper while waiting, because network
 * callbacks are delivered there.
 */
package com.lansalix.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * 测试用：本机上代替应用服务器，JVM 的 http 代理指向它；按路径应答（没有的路径 404），记下收到的地址。
 * https 地址在测试中不做 TLS，改经同一个代理送到这里，记下的地址仍以 https 开头。
 */
public class LocalServer {
	static {
		try {
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					URLConnection connection = new URL("http" + url.toString().substring(5)).openConnection();
					connection.setRequestProperty("X-Scheme", "https");
					return connection;
				}
			});
		} catch (Error alreadySet) {
			// 每个 JVM 只能装一次，另一个 Robolectric 沙箱已经装上
		}
	}

	/**
	 * Concurrent collections, because the server's handler thread writes them while the test
	 * thread reads them.
	 */
	public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LocalServer() throws IOException {
		// Port 0 lets the system choose a free port; backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			requests.add(exchange.getRequestHeaders().containsKey("X-Scheme") ? "https" + uri.substring(4) : uri);
			// Only the path is looked up, so "/order?id=9" is answered from "/order".
			byte[] body = answers.get(exchange.getRequestURI().getPath());
			// A length of -1 means no response body, which the 404 needs.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		// Only connections opened after this go through the proxy, which is why the server is
		// created before the activity under test starts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void answer(String path, String body) {
		answers.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Clearing the properties keeps later tests from sending requests to a port that no longer
	 * listens.
	 */
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 运行主线程消息，直到条件成立（最多 10 秒） */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms give about 10 seconds before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	/** 再运行主线程消息半秒，让已发出的请求的应答送到 */
	public static void settle() throws InterruptedException {
		// 25 rounds of 20 ms make half a second.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
