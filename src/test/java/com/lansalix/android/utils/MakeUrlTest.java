/*
 * Checks MakeUrl's two builders, using a LinkedHashMap so parameters keep insertion order.
 * getAppUrl puts an app path on the https base and appends chanel last, while getWebUrl adds the
 * parameters to a page's existing query and puts _tf after them.
 */
package com.lansalix.android.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MakeUrlTest {
	@Test
	public void addressesCarryTheirParametersAndChannel() {
		Map<String, Object> condition = new LinkedHashMap<>();
		condition.put("device", "d1");
		condition.put("token", "t2");
		assertEquals("https://web.example/app/andriod/notice?device=d1&token=t2&chanel=31001", MakeUrl.getAppUrl("notice", condition));
		assertEquals("http://web.example/pay/show.html?app=andriod&version=2.5&device=d1&token=t2&_tf=31001",
				MakeUrl.getWebUrl("pay/show.html?app=andriod&version=2.5", condition));
	}
}
