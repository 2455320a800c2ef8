/*
 * Holds one shared, mutable static setting: the service polling interval.
 */
package com.lansalix.android;

public class Configs {
	/**
	 * 服务轮循时间
	 */
	public static int pollingtime = 300;
}
