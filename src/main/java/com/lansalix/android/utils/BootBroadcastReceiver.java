/*
 * On each broadcast it receives, schedules the repeating PollingService alarm through
 * PollingUtils, using the configured polling interval in seconds, the stored user token and no
 * push message.
 */
package com.lansalix.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansalix.android.Configs;
import com.lansalix.android.service.PollingService;

/**
 * 开机广播接受处理
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    //重写onReceive方法
    @Override
    public void onReceive(Context context, Intent intent) {
        PollingUtils.startPollingService(context, Configs.pollingtime, PollingService.class, PollingService.ACTION,
                Utils.getUserToken(context), null);
    }

}
