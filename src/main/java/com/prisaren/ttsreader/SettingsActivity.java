/*
 * Hosts the settings screen in an activity. It applies the saved UI language before any resources
 * load, colours the action bar by the saved theme, and goes back when Up is pressed.
 */
package com.prisaren.ttsreader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
	
	@Override
	public void attachBaseContext(Context newBase) {
        // This runs before onCreate; with no saved language the base context is used unchanged.
        String language = Settings.prefs.getString("curUiSupLang", null);
		newBase = (language != null) ? MainActivity.createLocalizedContext(newBase, language) : newBase;
		super.attachBaseContext(newBase);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set ActionBar caption and background
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        boolean darkTheme = getSharedPreferences("ttsReaderSD", MODE_PRIVATE).getBoolean("dark", false);
		actionBar.setBackgroundDrawable((!darkTheme) ? new ColorDrawable(Color.parseColor("#4458A6")) : new ColorDrawable(Color.parseColor("#D9AE6A")));
		setTitle(R.string.settings);
		
		setContentView(R.layout.activity_settings);
		
	}
    @Override
    public boolean onSupportNavigateUp() {
    	// Up acts like Back, returning to whichever screen opened settings.
    	onBackPressed();
    	return true;
    }

}
