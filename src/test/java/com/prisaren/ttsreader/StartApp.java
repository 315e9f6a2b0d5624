package com.prisaren.ttsreader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): launches the app on Robolectric and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppRunner.prepareDevice();
        MainActivity a = AppRunner.launch().get();
        AppRunner.idle();
        System.out.println("== TTS Reader main screen");
        System.out.println("title: " + AppRunner.text(a, R.id.topTvTitle));
        System.out.println("page: " + AppRunner.text(a, R.id.topTvPage));
        System.out.println("points: " + AppRunner.text(a, R.id.topTvPoint) + " (bar "
                + ((ProgressBar) a.findViewById(R.id.topPgPoint)).getProgress() + ")");
        System.out.println("text: " + AppRunner.text(a, R.id.midEtArea));
        StringBuilder enabled = new StringBuilder();
        buttons(a.findViewById(R.id.root), enabled);
        System.out.println("buttons enabled: " + enabled);
    }

    private static void buttons(View v, StringBuilder out) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), out);
            }
        } else if (v.isClickable() && !(v instanceof TextView && !(v instanceof android.widget.Button))
                && v.isShown() && v.isEnabled() && v.getId() != View.NO_ID) {
            out.append(v.getResources().getResourceEntryName(v.getId())).append(' ');
        }
    }
}
