package com.prisaren.ttsreader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Registers a daily alarm again for the next day, then brings MainActivity to the front with
     * the alarm's extras; its onNewIntent, or a start of the app, reads the alarm document.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("ttsReaderSD", Context.MODE_PRIVATE);
        if (prefs.getBoolean("alarmDaily", false)) {
            long next = prefs.getLong("alarmTime", 0) + AlarmManager.INTERVAL_DAY;
            prefs.edit().putLong("alarmTime", next).apply();
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, next,
                    PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        context.startActivity(new Intent(context, MainActivity.class).putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
