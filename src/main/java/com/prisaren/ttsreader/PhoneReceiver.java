package com.prisaren.ttsreader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.reader.ReaderPanel;
import app.reader.TtsController;

public class PhoneReceiver extends BroadcastReceiver {

    @SuppressLint("StaticFieldLeak")
    public static ReaderPanel controller;

    /**
     * Whether the call's first pause stopped speech that was running. Static like controller,
     * because each broadcast is handled by a new receiver instance.
     */
    public static boolean wasReading;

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
            Log.d(ReaderPanel.TAG, "onRinging()");
            pauseForCall();
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            Log.d(ReaderPanel.TAG, "onCalling()");
            pauseForCall();
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            Log.d(ReaderPanel.TAG, "onCallIdle()");
            // Continue only if the call caused the pause
            if (controller.pausedByCall) {
                // Cleared before resuming so a repeated idle broadcast cannot resume twice.
                controller.pausedByCall = false;
                // Resume only if reading was in progress and the user has not stopped it
                // meanwhile.
                if (controller.highlighter != null && wasReading && !controller.ttsEngine.speaking)
                    resumeReading();
            }
        }
    }

    /**
     * Ringing and off-hook can both arrive for one call. Only the first pause, which finds the
     * reader not yet paused, records whether speech was running.
     */
    private static void pauseForCall() {
        if (!controller.pausedByCall)
            wasReading = controller.ttsEngine != null && controller.ttsEngine.speaking;
        controller.pauseReading();
    }

    /**
     * Restarts reading at the sentence the call stopped, through the same start sequence as the
     * read buttons. The controls are hidden again as pauseReading hid them.
     */
    private static void resumeReading() {
        TtsController t = controller.ttsEngine;
        if (controller.highlighter.isReady && !controller.isFindOpen)
            controller.hideControls();
        t.sentenceEnd = t.sentenceStart;
        t.setSpeaking();
        t.speakCurrent();
    }
}
