package com.prisaren.ttsreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The broadcast is accepted and ignored; no work runs when it arrives.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Do nothing
    }
}
