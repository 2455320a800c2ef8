package com.lansalix.android.mode;

import java.io.Serializable;

/**
 * Serializable message built by PollingService.pushNotifi. err and msg are always set; the other
 * fields only when err is 0.
 */
public class NotificaitonMode implements Serializable{
	public String msg;
	public int err;
	public String icon;
	public String title;
	public String content;
	public String type;
}
