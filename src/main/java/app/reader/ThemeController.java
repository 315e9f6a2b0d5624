package app.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

/**
 * Applies the visual theme (light/dark) to all UI widgets simultaneously,
 * covering ConstraintLayout backgrounds, button drawables, text colours,
 * SeekBar, toastLayout, and overlay panels.
 */
public class ThemeController {
    /**
     * Shared by every instance; used as the log tag in showUiForState.
     */
    public static final String TAG = "t";

    /**
     * These spans are static singletons shared by every instance. A span object sits at most once
     * in a Spannable, so setSpan moves it and removeSpan finds it by identity.
     */
    public static final BackgroundColorSpan yellowHighlight = new BackgroundColorSpan(Color.parseColor("#FDD835"));
    public static final BackgroundColorSpan lightHighlight  = new BackgroundColorSpan(Color.parseColor("#FFE645"));
    public static final ForegroundColorSpan gs  = new ForegroundColorSpan(Color.parseColor("#099C33"));
    public static final ForegroundColorSpan brightGs = new ForegroundColorSpan(Color.parseColor("#3CE86D"));
    public static final ForegroundColorSpan bs  = new ForegroundColorSpan(Color.parseColor("#1B1CE0"));
    public static final ForegroundColorSpan darkS = new ForegroundColorSpan(Color.parseColor("#270AED"));
    public static final ForegroundColorSpan navyS   = new ForegroundColorSpan(Color.parseColor("#02457A"));
    public static final ForegroundColorSpan goldS   = new ForegroundColorSpan(Color.parseColor("#F7E14F"));
    public static final StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);

    /**
     * Text sizes in sp, indexed per widget, where -1 means keep the layout default. Must be
     * assigned before applyTextSize runs, and every index passed must be within its length.
     */
    public static float[] textSizes;

    public ForegroundColorSpan findSpan;
    public BackgroundColorSpan highlightSpan;
    public EditText textView;
    /**
     * Each theme method reads and writes every widget field below, so all of them must be bound
     * before either is called.
     */
    public boolean isReady;
    public boolean isLoaded;

    public ConstraintLayout findLayout;
    public ConstraintLayout rootLayout;
    public View rootView;
    public int pendingAction;
    public ConstraintLayout sttLayout;
    public DocumentController documentController;
    public ConstraintLayout pointLayout;
    public ImageButton pauseButton;
    public AdManager adManager;
    public TextView subtitleView;
    public ConstraintLayout toastLayout;
    public TextView statusText;
    public ReaderPanel reader;
    public int scrollPos  = 0;
    public float scrollOffset = 0.0F;
    public TextView infoText;
    public Button moreButton;
    public ForegroundColorSpan selectedSpan;
    public TextView toastText;
    public TextView titleView;
    public ConstraintLayout topLayout;
    public ConstraintLayout bannerLayout;
    public ProgressBar progressBar;
    public ImageButton menuButton;
    public ImageButton backButton;
    public ImageButton readButton;
    public ImageButton forwardButton;
    public SeekBar seekBar;
    public ConstraintLayout bottomLayout;
    public Button speakButton;
    public ConstraintLayout sttLayout2;
    public ConstraintLayout textContainer;
    public KeyguardManager keyguardManager;
    public Button recentButton;
    public Button openButton;
    public Button saveButton;
    public Button deleteButton;
    public Button findButton;
    public Button repeatButton;
    public Button settingsButton;
    public Button backToTopButton;
    public Button readOnFindButton;
    public Button closeOnFindButton;

    public ForegroundColorSpan textSpan;

    public Thread worker;

    // ── Preferences ────────────────────────────────────────────────────────
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences defaultPrefs;
    public boolean toasterRunning = true;
    public AlarmController alarmController;
    public String pendingMessage;
    public TtsController ttsController;
    public boolean darkMode;
    public MainActivity activity;

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException.
     */
    public ThemeController(Context context) {
        activity = (MainActivity) context;
    }


    /**
     * Applies a per-widget text size from a stored value array. An index whose value is -1
     * means "use the XML default", so we leave the view untouched.
     */
    public static void applyTextSize(TextView label, int index) {
        if (textSizes[index] == -1)
            return;
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[index]);
    }

    /**
     * Returns {@code true} if the screen is locked, showing the unlock message in that case.
     */
    public boolean blockIfLocked() {
        // keyguardManager must be set before this is called.
        if (!keyguardManager.inKeyguardRestrictedInputMode())
            return false;
        String message = activity.getString(R.string.unlock_screen_msg);
        DialogHelper.showConfirmDialog(activity, message);
        return true;
    }

    /**
     * Sets the panel's translation to off-screen and then calls {@link #setImmersiveUi()}
     * once the animation ends. The panel is hidden ({@code GONE}) at the start of the
     * animation.
     */
    public void animatePanelOut() {
        // The orientation preference must not be null, because equals is called on it.
        String mode = activity.getOrientationPref();
        float targetX;
        float targetY;
        if (mode.equals("portrait")) {
            targetX = 0;
            targetY = bottomLayout.getHeight();
        } else if (mode.equals("landscape")) {
            targetX = bottomLayout.getWidth();
            targetY = 0;
        } else {
            // Fallback for any unexpected orientation value
            targetX = -1;
            targetY = -1;
        }
        // The listener stays on this view's ViewPropertyAnimator, so later animations started
        // through bottomLayout.animate() also fire it unless they set their own.
        bottomLayout.animate()
                .translationX(targetX)
                .translationY(targetY)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The panel disappears as soon as the slide begins. The translation still
                        // lands off-screen, so whatever shows the panel again starts from there.
                        bottomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // ViewPropertyAnimator also calls onAnimationEnd after a cancel, so
                        // immersive mode is restored in that case too.
                        setImmersiveUi();
                    }
                });
    }

    /**
     * Hides the soft keyboard attached to the given field's window.
     */
    public void hideKeyboard(EditText field) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    /**
     * Sets the root decor view to an immersive layout flag combination.
     */
    public void setImmersiveUi() {
        // This replaces the whole flag set instead of OR-ing into the current flags, unlike the
        // nav-bar methods.
        rootView.setSystemUiVisibility(3846);
    }


    // ── Theme switching ────────────────────────────────────────────────────

    /**
     * Switches to dark mode.
     */
    public void applyDarkTheme() {
        darkMode = true;

        // apply() writes asynchronously; the field above is what the rest of this class reads.
        prefsEditor.putBoolean("dark", darkMode);
        prefsEditor.apply();


        // textSpan and selectedSpan must be set before applyHighlight, which attaches textSpan to
        // the sentence.
        textSpan = brightGs;

        selectedSpan = goldS;
        if (documentController != null && documentController.editableText != null && ttsController != null) {
            // Remove any stale spans before re-applying the correct theme colour.
            removeDarkSpans(documentController.editableText);
            applyHighlight(documentController.editableText, ttsController.sentenceStart, ttsController.sentenceEnd);
            documentController.highlightRange(documentController.errorCount, documentController.retryCount);
        }

        highlightSpan = lightHighlight;
        findSpan = darkS;


        // Changing the default night mode may recreate started AppCompat activities.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        // Must come after rootView is bound, because the flag is edited on it.
        applyDarkNavBar();

        rootLayout.setBackgroundColor(Color.BLACK);
        bannerLayout.setBackgroundColor(Color.parseColor("#202020"));
        topLayout.setBackgroundResource(R.drawable.border_d3);
        progressBar.setProgressBackgroundTintMode(PorterDuff.Mode.ADD);
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#383639")));
        textContainer.setBackgroundResource(R.drawable.border_d);
        menuButton.setImageResource(R.drawable.menu_d);
        backButton.setImageResource(R.drawable.back_d);
        readButton.setImageResource(R.drawable.read2_d);
        pauseButton.setImageResource(R.drawable.pause2_d);
        forwardButton.setImageResource(R.drawable.forward_d);

        seekBar.setProgressBackgroundTintMode(PorterDuff.Mode.ADD);
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.WHITE));

        seekBar.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#F4511E")));
        seekBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#F4511E")));

        findLayout.setBackgroundColor(Color.DKGRAY);
        backToTopButton.setTextColor(Color.parseColor("#1EF75B"));
        readOnFindButton.setTextColor(Color.parseColor("#1EF75B"));
        closeOnFindButton.setTextColor(Color.parseColor("#1EF75B"));

        bottomLayout.setBackgroundResource(R.drawable.border_d2);
        ColorStateList scl = ColorStateList.valueOf(Color.parseColor("#841FFF"));
        speakButton.setBackgroundTintList(scl);
        speakButton.setTextColor(Color.parseColor("#F5F105"));
        // Forces a re-measure after the tint and text colour change.
        speakButton.requestLayout();

        sttLayout2.setBackgroundColor(Color.parseColor("#841FFF"));
        sttLayout.setBackgroundResource(R.drawable.stt_ctrl_bg_d);

        recentButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.recent_d, 0, 0);
        openButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.open_d, 0, 0);
        saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save_d, 0, 0);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.delete_d, 0, 0);
        findButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.find_d, 0, 0);
        repeatButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.repeat_d, 0, 0);
        settingsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snd_setting_d, 0, 0);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more_d, 0, 0);
        subtitleView.setTextColor(Color.WHITE);
        infoText.setTextColor(Color.WHITE);
        titleView.setTextColor(Color.WHITE);

        statusText.setTextColor(Color.WHITE);

        textView.setTextColor(Color.parseColor("#eceeef"));
        textView.setHintTextColor(Color.WHITE);

        // Same colour as the search field text, so the menu labels match it.
        final int darkColor = Color.parseColor("#eceeef");

        recentButton.setTextColor(darkColor);
        openButton.setTextColor(darkColor);
        saveButton.setTextColor(darkColor);
        deleteButton.setTextColor(darkColor);
        findButton.setTextColor(darkColor);
        repeatButton.setTextColor(darkColor);
        settingsButton.setTextColor(darkColor);
        moreButton.setTextColor(darkColor);

        toastLayout.setBackgroundColor(Color.parseColor("#FBC22C"));
        toastText.setTextColor(Color.parseColor("#002BA1"));

    }

    /**
     * Removes the find-highlight spans
     * (yellowHighlight, lightHighlight, bs, darkS) from the editable text.
     */
    public void clearHighlights(Editable editable) {
        editable.removeSpan(yellowHighlight);
        editable.removeSpan(lightHighlight);
        editable.removeSpan(bs);
        editable.removeSpan(darkS);
    }

    /**
     * Removes the sentence-highlight spans
     * (gs, brightGs, boldStyle, navyS, goldS) from the editable text.
     */
    public void removeDarkSpans(Editable editable) {
        editable.removeSpan(gs);
        editable.removeSpan(brightGs);
        editable.removeSpan(boldStyle);
        editable.removeSpan(navyS);
        editable.removeSpan(goldS);
    }

    /**
     * Sets the navigation bar to the dark colour and removes the light-icon flag so
     * system icons are rendered white against the dark background.
     */
    public final void applyDarkNavBar() {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
        // The light-navigation-bar flag only exists from API 26, so older devices get the bar
        // colour alone.
        if (Build.VERSION.SDK_INT >= 26) {
            final int sysUiFlags = rootView.getSystemUiVisibility();
            // Clears only this one bit and keeps every other system UI flag as it is.
            rootView.setSystemUiVisibility(sysUiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /**
     * Sets increment/decrement icons and background colour for a pair of step buttons.
     */
    public void styleStepButtons(ImageButton inc, ImageButton dec) {
        int incIconRes;
        int decIconRes;
        String color;
        // Reads the current darkMode field, so call this after applyDarkTheme or applyLightTheme
        // has set it.
        if (!darkMode) {
            incIconRes = R.drawable.incre_l;
            decIconRes = R.drawable.decre_l;
            color = "#093B17";
        } else {
            incIconRes = R.drawable.incre_d;
            decIconRes = R.drawable.decre_d;
            color = "#FFC681";
        }
        inc.setImageResource(incIconRes);
        dec.setImageResource(decIconRes);
        int colorInt = Color.parseColor(color);
        inc.setBackgroundColor(colorInt);
        dec.setBackgroundColor(colorInt);
    }

    /**
     * Sets the navigation bar to a light grey and adds the light-icon system UI flag so
     * navigation icons are rendered dark against the light background.
     */
    public final void applyLightNavBar() {
        activity.getWindow().setNavigationBarColor(Color.parseColor("#F0F0F0"));
        if (Build.VERSION.SDK_INT >= 26) {
            final int sysUiFlags = rootView.getSystemUiVisibility();
            // OR-ing keeps the other flags. exitFullscreen and setImmersiveUi overwrite the whole
            // set and can drop this bit.
            rootView.setSystemUiVisibility(sysUiFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /**
     * Applies the light (default) theme colours and drawables to all widgets.
     */
    public void applyLightTheme() {
        darkMode = false;

        prefsEditor.putBoolean("dark", darkMode);
        prefsEditor.apply();


        textSpan = gs;
        // Update colour spans immediately, as in applyDarkTheme().
        selectedSpan = navyS;
        if (documentController != null && documentController.editableText != null && ttsController != null) {
            removeDarkSpans(documentController.editableText);
            applyHighlight(documentController.editableText, ttsController.sentenceStart, ttsController.sentenceEnd);
            // Unlike applyDarkTheme, the range is redrawn here only when requestCode is 1007.
            if (documentController.requestCode == 1007)
                documentController.highlightRange(documentController.errorCount, documentController.retryCount);
        }

        // Assigned after the spans are redrawn, matching the order in applyDarkTheme.
        highlightSpan = yellowHighlight;
        findSpan = bs;

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        applyLightNavBar();

        rootLayout.setBackgroundColor(Color.WHITE);
        bannerLayout.setBackgroundColor(Color.parseColor("#E9ECEF"));
        topLayout.setBackgroundResource(R.drawable.border_l3);
        progressBar.setProgressBackgroundTintMode(PorterDuff.Mode.ADD);
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#B0B0B0")));
        textContainer.setBackgroundResource(R.drawable.border_l);
        menuButton.setImageResource(R.drawable.menu_l);
        backButton.setImageResource(R.drawable.back_l);
        readButton.setImageResource(R.drawable.read2_l);
        pauseButton.setImageResource(R.drawable.pause2_l);
        forwardButton.setImageResource(R.drawable.forward_l);

        seekBar.setProgressBackgroundTintMode(PorterDuff.Mode.ADD);
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.BLACK));

        seekBar.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#3949AB")));
        seekBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#3949AB")));

        findLayout.setBackgroundColor(Color.DKGRAY);
        backToTopButton.setTextColor(Color.parseColor("#F7DB1E"));
        readOnFindButton.setTextColor(Color.parseColor("#F7DB1E"));
        closeOnFindButton.setTextColor(Color.parseColor("#F7DB1E"));

        bottomLayout.setBackgroundResource(R.drawable.border_l2);
        ColorStateList scl = ColorStateList.valueOf(Color.parseColor("#1CAD45"));
        speakButton.setBackgroundTintList(scl);
        speakButton.setTextColor(Color.parseColor("#FCF91C"));
        speakButton.requestLayout();

        sttLayout2.setBackgroundColor(Color.parseColor("#1CAD45"));
        sttLayout.setBackgroundResource(R.drawable.stt_ctrl_bg_l);

        recentButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.recent_l, 0, 0);
        openButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.open_l, 0, 0);
        saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save_l, 0, 0);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.delete_l, 0, 0);
        findButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.find_l, 0, 0);
        repeatButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.repeat_l, 0, 0);
        settingsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snd_setting_l, 0, 0);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more_l, 0, 0);
        subtitleView.setTextColor(Color.BLACK);
        infoText.setTextColor(Color.BLACK);
        titleView.setTextColor(Color.BLACK);

        statusText.setTextColor(Color.BLACK);

        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(Color.BLACK);


        int lightColor = Color.parseColor("#3b5a3b");

        recentButton.setTextColor(lightColor);
        openButton.setTextColor(lightColor);
        saveButton.setTextColor(lightColor);
        deleteButton.setTextColor(lightColor);
        findButton.setTextColor(lightColor);
        repeatButton.setTextColor(lightColor);
        settingsButton.setTextColor(lightColor);
        moreButton.setTextColor(lightColor);

        toastLayout.setBackgroundColor(Color.parseColor("#3b3b3e"));
        toastText.setTextColor(Color.WHITE);

    }

    /**
     * Shows the content area or the point-info card depending on the ad manager's state.
     * In landscape, the button labels are hidden (scale 0) while the content area is shown
     * and restored otherwise.
     */
    public void updateLayout() {
        // Only 10000 and 10001 change anything; any other value leaves both layouts as they are.
        int state = adManager.loadAttempts;
        if (state == 10000) {
            bannerLayout.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
            if (activity.getOrientationPref().equals("landscape")) {
                // A text scale of 0 collapses each label to zero width. The buttons keep their
                // size and visibility, and only the text vanishes.
                recentButton.setTextScaleX(0);
                openButton.setTextScaleX(0);
                saveButton.setTextScaleX(0);
                deleteButton.setTextScaleX(0);
                speakButton.setTextScaleX(0);
                findButton.setTextScaleX(0);
                repeatButton.setTextScaleX(0);
                settingsButton.setTextScaleX(0);
                moreButton.setTextScaleX(0);
            }
        } else if (state == 10001) {
            bannerLayout.setVisibility(View.GONE);
            // When the preference has never been written, the point-info card is shown.
            int pointInfoVisibility = defaultPrefs.getBoolean("displayPointInfo", true) ? View.VISIBLE : View.GONE;
            pointLayout.setVisibility(pointInfoVisibility);
            if (activity.getOrientationPref().equals("landscape"))
                restoreTextScale();
        }
    }

    /**
     * Updates the UI for the given purchase state and, for action 1012, sets up consent and
     * ads (unless the state is 20000) and reloads the document text if there is any.
     *
     * @param state the current purchase state code
     * @param what  the action to perform afterwards
     */
    public void showUiForState(int state, int what) {
        // States outside 20000–20002 leave the layout untouched, but the action handling below
        // still runs.
        switch (state) {
            case 20000:
                bannerLayout.setVisibility(View.GONE);
                pointLayout.setVisibility(View.GONE);
                if (activity.getOrientationPref().equals("landscape"))
                    restoreTextScale();
                break;

            case 20001:
            case 20002:
                updateLayout();
                break;
        }

        // Any action other than 1012 only updates visibility. Ad setup and text restore are
        // skipped.
        if (what != 1012) {
            Log.d(TAG, String.format("showUiAsPurchaseState(): destAction = %d", what));
            return;
        }

        if (state != 20000) {
            // Request consent information, then initialise the banner and rewarded ads.
            AdManager ads = adManager;
            // The consent request and MobileAds.initialize both start in this same pass; ad
            // loading below does not wait for their callbacks.
            ads.consentInfo = UserMessagingPlatform.getConsentInformation(ads.activity);
            ConsentRequestParameters parameters = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false).build();
            ConsentUpdateSuccessListener successListener = new ConsentUpdateSuccessListener(ads);
            ConsentUpdateFailureListener failureListener = new ConsentUpdateFailureListener(ads);
            ads.consentInfo.requestConsentInfoUpdate(ads.activity, parameters, successListener, failureListener);
            MobileAds.initialize(ads.activity, new AdInitListener(ads));
            BannerAdListener bannerListener = new BannerAdListener(ads);
            ads.bannerView.setAdListener(bannerListener);
            ads.loadBannerAd();
            // Each call with action 1012 and a non-20000 state starts a new loader thread and
            // overwrites the previous reference.
            ads.retryThread = new Thread(new RetryWorker(ads));
            ads.retryThread.start();
            ads.adUnitId = ads.activity.getString(R.string.ad_id);
            ads.rewardedLoadCallback = new RewardLoadCallback(ads);
            ads.fullScreenCallback = new RewardDismissCallback(ads);
            ads.rewardListener = new RewardEarnedListener(ads);
            ads.loadRewardedAd();
        }

        DocumentController document = documentController;
        String documentText = document.textContent;
        // A start by AlarmReceiver ("what" 1000) reads the alarm document (1007) in place of the
        // last one, once: the extra is dropped, so a recreated activity restores as usual.
        if (activity.getIntent().getIntExtra("what", -1) == 1000) {
            activity.getIntent().removeExtra("what");
            activity.lastState = 1007;
            handleAction(1002);
        } else if (documentText != null && documentText.trim().length() != 0) {
            // Null, empty or whitespace-only text skips the restore.
            // Posting defers the restore to the UI thread's queue, after the current layout work.
            document.textEditor.post(new DelayedStartTask(document));
        }
    }


    /**
     * Resets the horizontal scale of all nine button labels to 1.0.
     */
    public final void restoreTextScale() {
        recentButton.setTextScaleX(1);
        openButton.setTextScaleX(1);
        saveButton.setTextScaleX(1);
        deleteButton.setTextScaleX(1);
        speakButton.setTextScaleX(1);
        findButton.setTextScaleX(1);
        repeatButton.setTextScaleX(1);
        settingsButton.setTextScaleX(1);
        moreButton.setTextScaleX(1);
    }

    /**
     * Restores the normal window flags and system UI visibility by clearing
     * {@code FLAG_FULLSCREEN}, showing the system UI with a stable layout, and re-applying the
     * correct navigation-bar colours for the current dark/light theme.
     */
    public final void exitFullscreen() {
        // Setting only LAYOUT_STABLE below wipes every other flag, including the
        // light-navigation-bar bit. The nav bar is therefore re-applied afterwards for the current
        // theme.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (!darkMode)
            applyLightNavBar();
        else
            applyDarkNavBar();
    }

    /**
     * Shows the given message on the UI thread.
     *
     * @param msg the message to show
     */
    public void showMessage(final String msg) {
        // Safe to call from a worker thread, because the toast is always posted to the UI thread.
        activity.runOnUiThread(new MessageRunnable(this, msg));
    }

    /**
     * Highlights the range between the two indices with the current text span in bold,
     * after removing any previous highlight. Out-of-range or reversed indices leave
     * the text unhighlighted.
     */
    public void applyHighlight(Editable editable, int sentenceStartIndex, int sentenceEndIndex) {
        // Removing first means a rejected range leaves no stale highlight behind.
        removeDarkSpans(editable);

        final int ll = editable.length();
        // Both ends are inclusive of the length and equal ends are allowed. With length 10, (3, 7)
        // marks 4 characters and (7, 7) marks none. (8, 5) or (0, 11) is rejected.
        if (sentenceStartIndex < 0 || sentenceStartIndex > ll || sentenceEndIndex < 0 || sentenceEndIndex > ll || sentenceStartIndex > sentenceEndIndex)
            return;

        // EXCLUSIVE_EXCLUSIVE keeps text typed at either boundary outside the highlight.
        editable.setSpan(textSpan, sentenceStartIndex, sentenceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.setSpan(boldStyle, sentenceStartIndex, sentenceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Re-paginates the document text, then on the next layout pass restores the scroll
     * position and performs the requested action.
     */
    public final void handleAction(final int what) {
        // Returns silently with no repagination and no action if either controller is unbound.
        if (documentController == null || reader == null)
            return;

        // Paging is recomputed before the post, so the deferred block sees the new page layout.
        documentController.updatePaging(documentController.textContent);

        // Queued on the UI thread so that it runs after the repagination above has been laid out.
        // ttsController must be non-null by then.
        textView.post(
                () -> {
                    reader.updatePageIndicator();
                    TtsController tts = ttsController;
                    // While speaking with the selection visible, the current sentence wins over
                    // the saved scroll position.
                    if (tts.speaking && reader.isSelectionVisible) {
                        reader.scrollToRange(tts.sentenceStart, tts.sentenceEnd);
                    } else {
                        reader.scrollToLine(scrollPos, scrollOffset);
                    }

                    activity.updateMenuButton(what);

                    switch (what) {
                        case 1001:
                            // Show control overlay only when not actively playing
                            if (!ttsController.speaking)
                                reader.showControls(1001);

                            break;

                        case 1002: {
                            // lastState is read once and reset to -1, so a repeated 1002 does not
                            // replay the alarm.
                            int sttFrom = activity.lastState;
                            activity.lastState = -1;

                            // With no alarm document saved there is nothing to read.
                            if (sttFrom == 1007 && prefs.contains("alarmSnd")) {
                                String alarmSnd = prefs.getString("alarmSnd", null);
                                int alarmVol = prefs.getInt("alarmVol", -1);
                                AlarmController alarm = alarmController;
                                Log.d(AlarmController.TAG, "handleTTSAlarm(int from, String alarmSnd, int vol)");
                                alarm.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmVol, 0);
                                // Read the alarm file aloud, opening it first unless it is already the current file.
                                if (alarmSnd.equals(alarm.prefs.getString("curFileName", ""))) {
                                    alarm.themeController.speakButton.performClick();
                                } else {
                                    alarm.documentController.openRecentFile(1009, alarmSnd);
                                }
                            }
                            break;
                        }

                        case 1004: {
                            // Enter find mode: show the find bar with an empty query.
                            ReaderPanel panel = reader;
                            panel.isFindOpen = true;
                            // The search starts from the current scroll line.
                            panel.searchPosition = panel.highlighter.scrollPos;
                            panel.isForwardNotFound = false;
                            panel.isBackwardNotFound = false;
                            panel.findLayout.setVisibility(View.VISIBLE);
                            panel.searchInput.setText(null);
                            panel.searchInput.requestFocus();
                            panel.book.setEditable(true);
                            // Keeps the keyboard from opening when focus moves into the text while
                            // in find mode.
                            panel.textContent.setShowSoftInputOnFocus(false);
                            panel.btnMenu.setEnabled(false);
                            panel.hideControls();
                            panel.progressSeekBar.setVisibility(View.VISIBLE);
                            // The spoken guide plays unless the preference is explicitly turned
                            // off.
                            if (panel.settingsPrefs.getBoolean("voiceGuideOnFind", true)) {
                                String guide = panel.activity.getString(R.string.find_guide_msg);
                                panel.ttsEngine.speakOnce(guide);
                            }
                            break;
                        }

                        case 1010:
                            reader.hideControls();
                            reader.showPageFindDialog();
                            break;
                    }
                });
    }
}
