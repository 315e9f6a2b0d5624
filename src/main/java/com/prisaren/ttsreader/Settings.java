/*
 * Builds the settings screen from the settings XML resource and hides or shows two entries; the
 * static locales and prefs are shared with other classes.
 */
package com.prisaren.ttsreader;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.reader.TtsController;

import java.util.Locale;

public class Settings extends PreferenceFragmentCompat {
	
	public static Locale appLocale = null;
	public static Locale deviceLocale = null;
	/**
	 * SettingsActivity reads prefs in attachBaseContext, before its own onCreate, so prefs must be
	 * assigned before that activity starts.
	 */
	public static SharedPreferences prefs;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);

        // Show 'englishToNative' only when neither locale is written in Latin letters
		Preference pref = findPreference("englishToNative");
		// findPreference returns null when the key is absent from the XML, so each entry is
		// checked first.
		if (pref != null)
			pref.setVisible(!TtsController.isLatinScript(Settings.appLocale) && !TtsController.isLatinScript(Settings.deviceLocale));

        // Hide 'Show area guide' option
		if ((pref = findPreference("showAreaGuide")) != null)
			pref.setVisible(false);
    }

}
