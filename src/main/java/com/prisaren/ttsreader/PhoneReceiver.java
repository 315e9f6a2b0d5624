package com.prisaren.ttsreader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.reader.ReaderView;
import app.reader.ScreenController;

public class PhoneReceiver extends BroadcastReceiver {

    @SuppressLint("StaticFieldLeak")
    public static ReaderView controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
    	if (!action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
            return;

        // The reader is a static field set elsewhere; with none attached there is nothing to pause
        // or resume.
        if (controller == null)
            return;

    	String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Ringing and off-hook both pause the reader.
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            Log.d(ReaderView.TAG, "onRinging()");
            controller.pauseForCall();
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            Log.d(ReaderView.TAG, "onCalling()");
            controller.pauseForCall();
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            Log.d(ReaderView.TAG, "onCallIdle()");
            // Continue only if the call caused the pause
            if (controller.pausedByCall) {
                // Cleared before resuming so a repeated idle broadcast cannot resume twice.
                controller.pausedByCall = false;
                ScreenController screenController = controller.screenController;
                // Resume only if reading was in progress and the user has not stopped it
                // meanwhile.
                if (screenController != null && screenController.isReading && !controller.stopped)
                    controller.handleCommand(1001);
            }
        }
    }
}
