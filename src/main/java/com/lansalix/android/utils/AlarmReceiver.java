/*
 * Starts PollingService each time any broadcast reaches this receiver; the intent sent to the
 * service carries no action or extras from the broadcast.
 */
package com.lansalix.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lansalix.android.service.PollingService;

public class AlarmReceiver extends BroadcastReceiver{
    public final String MYTAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(MYTAG, "onReceive");
        context.startService(new Intent(context, PollingService.class));
    }
}
