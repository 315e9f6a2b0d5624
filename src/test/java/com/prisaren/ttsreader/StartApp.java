/*
 * Starts MainActivity the way a returning user would see it and prints the resulting main screen
 * to standard output. It first seeds the "ttsReaderSD" preferences and the internal file
 * "tmp.txt", then launches MainActivity. It then accepts the permission dialog, reports every
 * requested permission as granted, and prints the screen's title, page, points, text area, spoken
 * utterances and clickable controls. The requested permissions can only be read from the shadow
 * activity after the dialog's positive button has been clicked.
 */
package com.prisaren.ttsreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): launches the app on Robolectric as Android does, with the document
 * a previous session left, answers the permission request, and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // commit() writes synchronously, so the document name is stored before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ttsReaderSD", Activity.MODE_PRIVATE)
                .edit().putString("curFileName", "welcome.txt").commit();
        // try-with-resources closes the stream, so the text is fully written before the activity
        // starts.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("tmp.txt", Activity.MODE_PRIVATE)) {
            out.write("Welcome to the reader. It reads your documents aloud.".getBytes(StandardCharsets.UTF_8));
        }
        MainActivity a = AppRunner.launch().get();
        // The newest dialog is taken to be the permission prompt shown at launch; the cast fails
        // if it is not an androidx AlertDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== permission dialog: "
                + ((TextView) ask.findViewById(android.R.id.message)).getText());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        AppRunner.prepareDevice();
        // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every permission in the array
        // is reported as granted under request code 1000.
        a.onRequestPermissionsResult(1000, asked, new int[asked.length]);
        AppRunner.initEngines();
        System.out.println("== TTS Reader main screen");
        System.out.println("title: " + AppRunner.text(a, R.id.topTvTitle));
        System.out.println("page: " + AppRunner.text(a, R.id.topTvPage));
        System.out.println("points: " + AppRunner.text(a, R.id.topTvPoint) + " (bar "
                + ((ProgressBar) a.findViewById(R.id.topPgPoint)).getProgress() + " of 10800)");
        System.out.println("text: " + AppRunner.text(a, R.id.midEtArea));
        System.out.println("spoken: " + shadowOf(a.ttsController.baseTts).getSpokenTextList());
        StringBuilder enabled = new StringBuilder();
        buttons(a.findViewById(R.id.root), enabled);
        System.out.println("buttons enabled: " + enabled);
    }

    /**
     * Walks the tree depth first and appends each leaf's resource entry name, followed by a space.
     * A leaf counts when it has a click listener, is shown and enabled, and is either a Button or
     * not a TextView at all, so clickable plain labels are left out. ViewGroups are only descended
     * into and are never listed themselves.
     */
    private static void buttons(View v, StringBuilder out) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), out);
            }
        } else if (v.hasOnClickListeners() && (v instanceof Button || !(v instanceof TextView))
                && v.isShown() && v.isEnabled()) {
            out.append(v.getResources().getResourceEntryName(v.getId())).append(' ');
        }
    }
}
