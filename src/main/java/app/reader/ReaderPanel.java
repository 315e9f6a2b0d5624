/*
 * Holds the reader screen's state and view references, and drives its UI. It shows and hides the
 * playback controls and system bars, and builds the page-find, point-charge and repeat dialogs. It
 * runs a case-insensitive find over the document text and maps between text offsets, layout lines
 * and scroll positions to scroll, highlight and compute the page indicator and seek bar. The
 * constructor only stores the activity, so the views, prefs and controllers must all be assigned
 * before the methods that read them run. Line and offset helpers also need textContent to have a
 * Layout, which exists only after it has been laid out.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Layout;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.Locale;

public class ReaderPanel {
    public static final String TAG = "l3";
    /**
     * Set true only by a completed showControls and false by hideControls.
     */
    public boolean controlsVisible = false;
    public Vibrator vibrator;
    /**
     * May be null; showControls checks this before touching it.
     */
    public DocumentController book;
    public BroadcastReceiver screenStateReceiver;
    public BroadcastReceiver headsetPlugReceiver;

    public boolean hideThreadRunning = true;
    public long lastTime;
    public float touchStartX, touchStartY;

    public boolean isReading;
    public boolean isSelectionVisible;

    public int currentPage;
    public boolean isScrolling = false;
    public boolean isHighlighting;

    public boolean isSearching = false;
    public String searchText = "";
    /**
     * End offset of the last match found in either direction; both search methods resume from it.
     */
    public int searchPosition;
    /**
     * Set when a forward search finds nothing; cleared only by a successful backward search, so
     * repeated forward searches stop early.
     */
    public boolean isForwardNotFound =false;
    public boolean isBackwardNotFound =false;

    public TtsController ttsEngine;
    /**
     * -1 means repeat is off and 1000 means infinite; any other value is a repeat count, as
     * showRepeatDialog displays it.
     */
    public int repeatCount = -1;
    public int currentRepeat = 1;
    public boolean pausedByCall = false;

    public boolean autoSpeak = true;

    public boolean isFindOpen = false;
    public Thread tickThread;
    public boolean isRunning;
    /**
     * Upper end of the seek bar scale that syncProgressWithScroll maps the scroll fraction onto.
     */
    public int maxProgress;

    public ImageButton btnBack;
    public ImageButton btnRead;
    public ImageButton btnPause;
    public ImageButton btnForward;
    public TextView tvPageIndicator;
    public SeekBar progressSeekBar;
    public ConstraintLayout findLayout;
    public EditText searchInput;
    public ImageButton btnUp;
    public ImageButton btnFind;
    public Button btnBackToTop;
    public Button btnReadOnFind;
    public Button btnCloseOnFind;
    public Button btnReadPause;
    public Button btnOpenFind;
    public Button btnRepeat;
    public Button btnMore;
    public TextView tvTitle;
    public TextView tvStatus;
    public TextView tvTime;
    public ProgressBar progressBar;
    public ColorStateList progressTintNormal;
    public ColorStateList progressTintLow;
    public EditText textContent;
    public ScrollView scrollView;
    public ConstraintLayout pointLayout;
    public ImageButton btnMenu;
    public ImageButton btnDown;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences settingsPrefs;
    /**
     * Treated as seconds by the point dialog and the progress bar, and saved under the "point" key
     * by savePoints.
     */
    public int pointBalance;

    public MainActivity activity;
    public ThemeController highlighter;

    public AdManager adManager;
    public BillingHelper billing;
    public TimerController timerController;
    public AlarmController alarmController;

    public boolean isPageFindPending;

    /**
     * The cast throws ClassCastException for any Context that is not a MainActivity.
     */
    public ReaderPanel(Context context) {
        activity = (MainActivity) context;
    }

    /**
     * Walks the whole subtree depth-first, so nested layouts are enabled or disabled along with
     * their parent's direct children.
     */
    public void setChildrenEnabled(ViewGroup viewGroup, boolean isEnabled) {
        int childCount = viewGroup.getChildCount();
        for(int i=0; i<childCount; i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(isEnabled);
            if (child instanceof ViewGroup) {   // 자식이 ViewGroup이면 재귀 호출
                setChildrenEnabled((ViewGroup) child, isEnabled);
            }
        }
    }

    /**
     * Enables or disables each given view, without touching its children.
     */
    public void setElementsEnabled(boolean isEnabled, View[] views) {
        for (View view : views) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Makes each field editable or read-only, as DocumentController.setEditable does for the
     * editor: setFocusable(false) also clears focus in touch mode, so only enabling needs the
     * second call.
     */
    public void setEditFieldsEnabled(boolean isEnabled, View[] views) {
        for (View view : views) {
            view.setFocusable(isEnabled);
            if (isEnabled)
                view.setFocusableInTouchMode(true);
        }
    }

    /**
     * Makes the fields focusable again, for example after setChildrenEnabled(layout, true).
     */
    public void setFocuses(View[] views) {
        setEditFieldsEnabled(true, views);
    }

    /**
     * INVISIBLE keeps the buttons' layout space, so the surrounding layout does not shift. The
     * menu button stays visible unless the "hideMenuBtnOnFull" setting is true; the setting
     * defaults to false.
     */
    public void hideMenuButtons() {
        btnBack.setVisibility(View.INVISIBLE);
        btnRead.setVisibility(View.INVISIBLE);
        btnPause.setVisibility(View.INVISIBLE);
        btnForward.setVisibility(View.INVISIBLE);
        if (!settingsPrefs.getBoolean("hideMenuBtnOnFull", false))
            btnMenu.setVisibility(View.VISIBLE);
        else
            btnMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * 1001 shows read and hides pause, and 1002 does the reverse. Any other value leaves both
     * buttons as they are.
     */
    public void updatePageButtons(int pageDirection) {
        if (pageDirection == 1001) {
            btnRead.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.INVISIBLE);
        }
        else if (pageDirection == 1002){
            btnPause.setVisibility(View.VISIBLE);
            btnRead.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns without any change when there is no book or its requestCode is 1007. Otherwise it
     * shows the controls, then clears a window flag and sets system UI visibility by raw value
     * before restyling the navigation bar for the current theme. controlsVisible is set last, only
     * after all of this has run.
     */
    public void showControls(int pageDirection) {
        if (book == null) {
            return;
        }
        if (book.requestCode == 1007) {
            return;
        }

        btnBack.setVisibility(View.VISIBLE);
        updatePageButtons(pageDirection);

        btnForward.setVisibility(View.VISIBLE);
        btnMenu.setVisibility(View.VISIBLE);
        progressSeekBar.setVisibility(View.VISIBLE);

        ThemeController hl = highlighter;
        hl.activity.getWindow().clearFlags(134217728);
        hl.rootView.setSystemUiVisibility(1536);
        if (!hl.darkMode) {
            hl.applyLightNavBar();
        } else {
            hl.applyDarkNavBar();
        }
        controlsVisible = true;
    }

    public void hideControls() {
        hideMenuButtons();
        // Unlike the buttons, the seek bar is GONE, so it also gives up its layout space.
        progressSeekBar.setVisibility(View.GONE);
        highlighter.setImmersiveUi();
        controlsVisible = false;
    }

    /**
     * The layout comes from the orientation preference. The same listener object serves the step
     * buttons and the dialog's own buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showPageFindDialog() {
        int layoutResId = -1;

        String title = activity.getString(R.string.page_find);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String strOrientation = activity.getOrientationPref();
        if (strOrientation.equals("portrait")) {
            layoutResId = R.layout.page_find;
        } else if (strOrientation.equals("landscape")) {
            layoutResId = R.layout.page_find_land;
        }

        ConstraintLayout constraintLayout =
                (ConstraintLayout) inflater.inflate(layoutResId,null);

        String negativeBtnTxt = activity.getString(R.string.go_back);

        String positiveBtnTxt = activity.getString(R.string.read);

        String neutralBtnTxt = activity.getString(R.string.to_close);

        float weightRatio = 0.05f;
        AlertDialog dialog = DialogHelper.createDialogWithMargin(activity,title,constraintLayout,
                negativeBtnTxt,positiveBtnTxt,neutralBtnTxt,null,weightRatio);

        ImageButton btnIncre = constraintLayout.findViewById(R.id.btnIncre);
        ImageButton btnDecre = constraintLayout.findViewById(R.id.btnDecre);
        EditText etPage = constraintLayout.findViewById(R.id.etPage);
        TextView tvPageCnt = constraintLayout.findViewById(R.id.tvPageCnt);

        highlighter.styleStepButtons(btnIncre, btnDecre);

        // Shows the total page count next to the input field.
        tvPageCnt.setText(String.valueOf(book.pageCount));

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable setCursorAtEndRunnable = new PageInputRunnable(this,etPage);
        // The runnable fires 300 ms later on the main thread, so it runs after dialog.show() below
        // has returned.
        handler.postDelayed(setCursorAtEndRunnable, 300);

        // Reset on every opening so that state from an earlier dialog does not carry over.
        isPageFindPending = false;
        View.OnTouchListener otlTouchPush = new TouchReleaseListener2(this);
        btnIncre.setOnTouchListener(otlTouchPush);
        btnDecre.setOnTouchListener(otlTouchPush);

        View.OnLongClickListener onLongClickListener = new LongClickListener(this);
        btnIncre.setOnLongClickListener(onLongClickListener);
        btnDecre.setOnLongClickListener(onLongClickListener);

        // The page shown when the dialog opens is captured here, not read again later.
        View.OnClickListener btnListener = new DialogButtonClickListener(this,
                etPage,dialog, currentPage);

        btnIncre.setOnClickListener(btnListener);
        btnDecre.setOnClickListener(btnListener);

        dialog.show();
        // AlertDialog buttons exist only once show() has run, so the ids are attached after it.
        DialogHelper.setButtonIds(dialog, btnListener);
    }

    /**
     * A null message hides the message line; any other text is shown above the balance.
     */
    public void showPointChargeDialog(String txtMsg) {
        int btnTxtColor = Color.WHITE;
        int layoutResId = -1;
        String title = activity.getString(R.string.point_charge);
        ConstraintLayout constraintLayout = null;
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String strOrientation = activity.getOrientationPref();
        if (strOrientation.equals("portrait")) {
            layoutResId = R.layout.point_charge;
        } else if (strOrientation.equals("landscape")) {
            layoutResId = R.layout.point_charge_land;
        }
        constraintLayout = (ConstraintLayout) inflater.inflate(layoutResId,null);

        String dialogTitle = activity.getString(R.string.to_close);
        AlertDialog dialog = DialogHelper.createDialogWithButton(activity,
                title,constraintLayout,dialogTitle);
        dialog.show();

        ScrollView scrollView = constraintLayout.findViewById(R.id.svPoint);
        TextView tvPointDlgMsg = constraintLayout.findViewById(R.id.tvPointDlgMsg);
        TextView dlgTitle = constraintLayout.findViewById(R.id.tvPointTitle);
        TextView tvPoint = constraintLayout.findViewById(R.id.tvPoint);
        TextView tvPointGuide = constraintLayout.findViewById(R.id.tvPointGuide);
        Button btnPointCharge = constraintLayout.findViewById(R.id.btnPointCharge);

        Log.d(TAG,String.format("%s = %s","msg",txtMsg));
        if (txtMsg == null) {
            tvPointDlgMsg.setVisibility(View.GONE);
        } else {
            tvPointDlgMsg.setVisibility(View.VISIBLE);
            tvPointDlgMsg.setText(txtMsg);
        }
        scrollView.setVerticalScrollBarEnabled(true);

        ThemeController.applyTextSize(dlgTitle, 29);
        ThemeController.applyTextSize(tvPoint, 30);
        ThemeController.applyTextSize(tvPointGuide, 31);
        ThemeController.applyTextSize(btnPointCharge, 32);
        if (!highlighter.darkMode) {
            dlgTitle.setBackgroundColor(Color.parseColor("#3949AB"));
            tvPoint.setTextColor(Color.parseColor("#9C7B10"));
            btnPointCharge.setBackgroundColor(Color.parseColor("#3D56F5"));
        } else {
            dlgTitle.setBackgroundColor(Color.parseColor("#00897B"));
            tvPoint.setTextColor(Color.parseColor("#E87946"));
            btnPointCharge.setBackgroundColor(Color.parseColor("#46E8D8"));
            btnTxtColor = Color.parseColor("#9C4F2C");
        }
        btnPointCharge.setTextColor(btnTxtColor);

        String tvPointTxt = activity.getString(R.string.some_point);
        tvPoint.setText(String.format(Locale.ENGLISH, tvPointTxt, pointBalance));

        String guideTxt = activity.getString(R.string.some_time_readable);
        String strTimeReadable = "";
        // pointBalance is read as seconds. Below 60 no time text is added. For example, 3725 gives
        // hour 1, min 3725/60 % 60 = 2 and sec 5; min and sec each get a leading space because
        // their preceding unit is non-zero.
        int totalSec = pointBalance;

        if (totalSec >= 60) {
            String strHms = activity.getString(R.string.some_hms);
            String strHour = activity.getString(R.string.some_hour);
            int hour = totalSec/3600;
            strHour = hour == 0 ? "" : String.format(Locale.ENGLISH, strHour, hour);
            String strMin = activity.getString(R.string.some_min);
            int min = totalSec/60 % 60;
            strMin = min == 0 ? "" : String.format(Locale.ENGLISH, strMin, min);
            if (min != 0 && hour != 0) strMin = " " + strMin;
            String strSec = activity.getString(R.string.some_sec);
            int sec = totalSec % 60;
            strSec = sec == 0 ? "" : String.format(Locale.ENGLISH, strSec, sec);
            if (sec != 0 && min != 0) strSec = " " + strSec;
            strTimeReadable = " " + String.format(Locale.ENGLISH, strHms, strHour, strMin, strSec);
        }
        // The guide string receives the raw balance and the optional time text, which already
        // starts with its own space.
        guideTxt = String.format(Locale.ENGLISH, guideTxt, pointBalance, strTimeReadable);
        tvPointGuide.setText(guideTxt);

        btnPointCharge.setText(String.format(Locale.ENGLISH,
                activity.getString(R.string.point_charge_btn_txt), 1800));
        // The listener gets the dialog so it can act on it when the charge button is pressed.
        btnPointCharge.setOnClickListener(new AdClickListener(this, dialog));
    }

    /**
     * The title shows the current repeat setting and the stored file name; if "curFileName" is
     * absent, String.format prints "null".
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showRepeatDialog() {
        String title = activity.getString(R.string.repeat_option);
        String strPostfix = repeatCount != -1 ? repeatCount != 1000 ?
                String.format(" - %s", String.format(activity.getString(R.string.some_repeat), repeatCount))
                : String.format(" - %s", activity.getString(R.string.infinite_loop)) : "";
        String strMsg = String.format("%s%s\n(%s)", title, strPostfix,
                prefs.getString("curFileName",null));

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutResId = -1;
        String strOrientation = activity.getOrientationPref();
        if (strOrientation.equals("portrait")) {
            layoutResId = R.layout.repeat;
        } else if (strOrientation.equals("landscape")) {
            layoutResId = R.layout.repeat_land;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(layoutResId,null);

        String strNegativeBtn = activity.getString(R.string.turn_off_repeat);
        String strPositiveBtn = activity.getString(R.string.apply);
        String strNeutralBtn = activity.getString(R.string.to_close);
        AlertDialog dialog = DialogHelper.createDialogWithListener(activity,strMsg,constraintLayout,
                strNegativeBtn,strPositiveBtn,strNeutralBtn,null);

        RadioGroup radGrp = constraintLayout.findViewById(R.id.rgRepeat);
        RadioButton rbInfi = constraintLayout.findViewById(R.id.rbInfi);
        RadioButton rbNum = constraintLayout.findViewById(R.id.rbNum);
        ConstraintLayout clNum = constraintLayout.findViewById(R.id.clNum);
        ImageButton btnDecre = constraintLayout.findViewById(R.id.btnDecre);
        EditText etNum = constraintLayout.findViewById(R.id.etNum);
        ImageButton btnIncre = constraintLayout.findViewById(R.id.btnIncre);

        radGrp.setOnCheckedChangeListener(
                new CheckedVisibilityListener(this, clNum)
        );

        ThemeController.applyTextSize(etNum, 15);
        etNum.setHint(R.string.enter_num);
        // Defaults to "1"; replaced below by the current count only when a numeric repeat is set,
        // while infinite mode checks its radio button and keeps "1".
        etNum.setText("1");
        etNum.requestFocus();
        etNum.setSelection(etNum.length());

        highlighter.styleStepButtons(btnIncre, btnDecre);
        if (repeatCount != -1) {
            if (repeatCount != 1000) {
                rbNum.setChecked(true);
                setPageText(etNum, String.valueOf(repeatCount));
            } else {
                rbInfi.setChecked(true);
            }
        }

        int txtColor = !highlighter.darkMode ? Color.BLACK : Color.WHITE;
        etNum.setTextColor(txtColor);

        // This flag is shared with the page-find step buttons, so it is cleared before this
        // dialog's step buttons use it.
        isPageEdgeReached = false;
        dialog.show();

        View.OnTouchListener otulStepBtn = new TouchUpListener(this);
        btnDecre.setOnTouchListener(otulStepBtn);
        btnIncre.setOnTouchListener(otulStepBtn);

        RepeatLongClickListener otclRepeat = new RepeatLongClickListener(this, etNum);
        btnDecre.setOnLongClickListener(otclRepeat);
        btnIncre.setOnLongClickListener(otclRepeat);

        RepeatDialogClickListener btnCL = new RepeatDialogClickListener(this, etNum,
                dialog, rbInfi, rbNum);

        btnDecre.setOnClickListener(btnCL);
        btnIncre.setOnClickListener(btnCL);

        etNum.addTextChangedListener(new RepeatCountTextWatcher(this));

        DialogHelper.setButtonIds(dialog, btnCL);
    }

    /**
     * The ScrollView's scroll offset is passed as a vertical position in the EditText's layout, so
     * the two coordinates agree only while the text sits at the top of the scroll content.
     */
    public int getTopLine() {
        int scrollY = scrollView.getScrollY(); // 스크롤 위치
        // EditText에서 해당 스크롤 위치에 대응하는 라인 번호 계산 //
        Layout layout = textContent.getLayout();
        int topLine = layout.getLineForVertical(scrollY); // 상단 줄
        return topLine;
    }

    /**
     * The line under the bottom edge may be only partly visible; it still counts.
     */
    public final int getBottomLine() {
        int viewBottom = scrollView.getScrollY() + scrollView.getHeight(); // 화면 하단
        // EditText에서 해당 스크롤 위치에 대응하는 라인 번호 계산 //
        Layout layout = textContent.getLayout();
        int bottomLine = layout.getLineForVertical(viewBottom); // 하단 줄
        return bottomLine;
    }

    /**
     * Only vibrates when the "vibrateOnSomeClick" setting is on; it defaults to off.
     */
    public final void vibrateOnSomeClick() { //모터 진동 출력
        if (!settingsPrefs.getBoolean("vibrateOnSomeClick",false)) return;
        vibrator.vibrate(70L);
    }

    /**
     * The value is stored in the ad manager's field and in prefs before the layout refresh. 10001
     * loads a rewarded ad only if none is held yet, 10000 loads a banner, and any other value
     * loads nothing.
     */
    public final void setAdType(int adType) {
        adManager.loadAttempts = adType;
        prefsEditor.putInt("adType",adType);
        prefsEditor.apply();

        highlighter.updateLayout();

        if (adType == 10001) {
            if (adManager.rewardedAd == null) {
                adManager.loadRewardedAd();
            }
        } else if (adType == 10000) {
            adManager.loadBannerAd();
        }
    }

    /**
     * Target is the top of the line holding textOffset, plus offsetFactor times the view height.
     * With height 1000 and factor -0.3, it scrolls to lineTop - 300, so the line sits 300 px below
     * the top edge. ScrollView clamps targets outside its range.
     */
    public void scrollToLine(int textOffset, float offsetFactor) {
        int lineTop = getLineTop(textOffset);
        int adjustOffset = (int)(scrollView.getHeight() * offsetFactor);
        scrollView.smoothScrollTo(0, lineTop + adjustOffset);
    }

    /**
     * Finds how far below the top edge the start line can sit while the end line still fits on
     * screen. With height 1000, the default offset is 480; start top 2000 and end top 2300 give
     * 780 ≤ 1000, so the ratio is -0.48. End top 2800 gives 1280, so the offset shrinks to 200 and
     * the ratio is -0.2. A span taller than the screen clamps to 0. The result is always between
     * -0.48 and 0.
     */
    public final float computeScrollRatio(int start, int end) {
        float screenHeight = scrollView.getHeight(); // 화면 높이
        float adjustOffset = 0.48f * screenHeight; // 진입 오프셋
        int scrollEnd = getLineTop(end);
        int scrollStart = getLineTop(start);
        float totalPx = (float) scrollEnd - scrollStart + adjustOffset;
        if (!(totalPx <= screenHeight)) {
            adjustOffset -= totalPx - screenHeight;
        }
        return -((adjustOffset < 0 ? 0 : adjustOffset) / screenHeight);
    }

    public void scrollToRange(int start, int end) {
        float ratio = computeScrollRatio(start,end);
        // The scroll bar is turned off before the scroll starts.
        scrollView.setVerticalScrollBarEnabled(false);
        scrollToLine(start, ratio);
    }

    /**
     * Inclusive overlap test between the range's lines and the visible lines, so one shared line
     * is enough to count as visible.
     */
    public boolean isRangeVisible(int start, int end) {
        Layout layout = textContent.getLayout();
        int startLine = layout.getLineForOffset(start);
        int endLine = layout.getLineForOffset(end);

        int topLine = getTopLine();
        int bottomLine = getBottomLine();

        return endLine >= topLine && startLine <= bottomLine;
    }

    /**
     * True when the top of the start line or the top of the end line lies in the middle band, from
     * 40% to 60% of the view height. With scrollY 500 and height 1000, the band is 900 to 1100 px.
     * A range spanning the whole band with both ends outside it returns false.
     */
    public boolean isRangeOnScreen(int start, int end) {
        int scrollY = scrollView.getScrollY(); // 스크롤 위치
        int viewHeight = scrollView.getHeight(); // ScrollView 높이
        int topMargin = (int)(viewHeight * 0.4); // 상단 40% 위치
        int centralLimit = scrollY + topMargin;
        int bottomLimit = scrollY + (int)(viewHeight * 0.6); // 하단 60% 위치

        boolean isOnScreen = false;

        int startPos = getLineTop(start);
        int endPos = getLineTop(end);

        if (startPos >= centralLimit &&
                startPos <= bottomLimit) {
            isOnScreen = true;
        }
        else if (endPos >= centralLimit &&
                endPos <= bottomLimit) {
            isOnScreen = true;
        }
        return isOnScreen;
    }

    /**
     * Scrolls first, then clears the old highlights before adding both spans. EXCLUSIVE_EXCLUSIVE
     * stops text typed at either edge from joining the highlighted range.
     */
    public final void highlightRange(int matchStart, int matchEnd) {
        scrollToLine(matchStart, -0.3F);

        ThemeController hl = highlighter;
        hl.clearHighlights(book.editableText);
        book.editableText.setSpan(hl.highlightSpan, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        book.editableText.setSpan(hl.findSpan, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * searchPosition holds the end of the last match, so a forward search resumes just after it. The
     * search runs on the lower-cased text with a lower-cased query, so matching ignores case.
     */
    public static void searchNext(ReaderPanel that, boolean vibrateOnSearch) {
        // Puts the stored query back into the find field before searching.
        that.searchInput.setText(that.searchText);

        boolean isForwardNotFound = that.isForwardNotFound;
        if (isForwardNotFound) {
            Log.d(TAG, "search none.");
            return;
        }

        String original = that.book.lowerText;
        // The match length is the query length, measured before lower-casing.
        int searchLen = that.searchText.length();
        // A cursor at or past the end of the text goes straight to the not-found state;
        // searchPosition itself is left unchanged.
        if (that.searchPosition < original.length()) {
            int matchStart = original.indexOf(that.searchText.toLowerCase(), that.searchPosition);
            if (matchStart != -1) {
                int matchEnd = matchStart + searchLen;
                that.searchPosition = matchEnd;
                that.isBackwardNotFound = false;
                that.textContent.clearFocus();

                that.highlightRange(matchStart, matchEnd);
                if (!vibrateOnSearch) return;

                that.vibrator.vibrate(50L);
                return;
            }
        }
        that.isForwardNotFound = true;
    }

    public static void searchPrevious(ReaderPanel that, boolean vibrateOnSearch) {
        that.searchInput.setText(that.searchText);

        boolean isBackwardNotFound = that.isBackwardNotFound;
        if (isBackwardNotFound) {
            Log.d(TAG, "search none.");
            return;
        }

        String original = that.book.lowerText;
        int searchLen = that.searchText.length();
        // searchPosition is the end of the current match, so subtracting the length gives its
        // start, and one more keeps lastIndexOf from finding the same match again. For a match at
        // 10..15 of length 5, prevIndex is 9, so only matches starting at or before 9 are found.
        int prevIndex = that.searchPosition - searchLen - 1;
        if (prevIndex >= 0) {
            int matchStart = original.lastIndexOf(that.searchText.toLowerCase(), prevIndex);
            if (matchStart != -1) {
                int matchEnd = matchStart + searchLen;
                // searchPosition again holds the match end, so both directions keep a consistent
                // cursor.
                that.searchPosition = matchEnd;
                // A hit in this direction re-enables forward searching.
                that.isForwardNotFound = false;
                that.textContent.clearFocus();

                that.highlightRange(matchStart, matchEnd);
                if (!vibrateOnSearch) return;

                that.vibrator.vibrate(50L);
                return;
            }
        }
        // As with forward search, the cursor stays where it was when nothing is found.
        that.isBackwardNotFound = true;
    }

    /**
     * Returns only a positive int. Empty, non-numeric, out-of-int-range, zero or negative input
     * hides the keyboard, shows the natural-number message and returns -1.
     */
    public final int parsePageNumber(EditText etPage) {
        String strP = etPage.getText().toString().trim();
        String strMessage = activity.getString(R.string.please_enter_nature_num);
        int inputPage = -1;

        try {
            int parsed = Integer.parseInt(strP);
            if (parsed > 0) {
                return parsed;
            }
        } catch (NumberFormatException e) {
            // not a number: fall through to the message below
        }
        highlighter.hideKeyboard(etPage);
        DialogHelper.showConfirmDialog(activity,strMessage);
        return inputPage;
    }

    /**
     * Set by decrementPage when it cannot go lower. Cleared by incrementPage and by
     * showRepeatDialog.
     */
    public boolean isPageEdgeReached;

    /**
     * Focuses the field and puts the cursor after the last character, so further typing appends.
     */
    public void setPageText(EditText editText, String pageNumStr) {
        editText.setText(pageNumStr);
        editText.requestFocus();
        editText.setSelection(editText.length());
    }
    
    /**
     * A parsed value of 1001 or an invalid input leaves the field unchanged. Otherwise "7" becomes
     * "8", with no upper limit checked here, and the lower-edge flag is cleared.
     */
    public static void incrementPage(ReaderPanel that, EditText etPageNum) {
        int pageNum = that.parsePageNumber(etPageNum);
        if(pageNum == 1001) return;
        if (pageNum == -1) return;
        that.isPageEdgeReached = false;
        pageNum++;
        that.setPageText(etPageNum, String.valueOf(pageNum));
    }

    /**
     * Once the edge flag is set, it returns without parsing, so no error dialog is shown again.
     * "3" becomes "2", while "1" or invalid input sets the flag and leaves the field as it is.
     */
    public static void decrementPage(ReaderPanel that, EditText etPageNum) {
        if (that.isPageEdgeReached) {
            return;
        }
        int pageNum = that.parsePageNumber(etPageNum);
        if(pageNum == 1001) return;
        if (pageNum != -1 && pageNum > 1) {
            pageNum--;
            that.setPageText(etPageNum, String.valueOf(pageNum));
        } else {
            that.isPageEdgeReached = true;
        }
    }

    /**
     * An image alpha of 63 out of 255 dims disabled buttons to about a quarter opacity.
     */
    public final void setButtonPairEnabled(ImageButton btn1, ImageButton btn2, boolean isEnabled) {
        btn1.setEnabled(isEnabled);
        btn1.setImageAlpha(isEnabled ? 255 : 63);
        btn2.setEnabled(isEnabled);
        btn2.setImageAlpha(isEnabled ? 255 : 63);
    }

    /**
     * Clears the run flag before interrupting, so a loop that checks isRunning sees it after
     * waking. tickThread must already be assigned.
     */
    public void stopThread() {
        isRunning = false;
        tickThread.interrupt();
    }

    /**
     * A zero or negative balance adds the not-enough-points message; a positive one opens the
     * dialog without it.
     */
    public final void showPointChargeIfNeeded() {
        if (pointBalance <= 0) {
            String txt = activity.getString(R.string.not_enough_point);
            showPointChargeDialog(txt);
        } else {
            showPointChargeDialog(null);
        }
    }

    /**
     * Maps the scroll fraction onto the seek bar scale. scrollY 500 of a maximum of 2000 with
     * maxProgress 400 gives 100. When content is no taller than the view, scrollY is 0, and the
     * NaN or -0 result casts to progress 0.
     */
    public void syncProgressWithScroll() {
        float scrollRatio = 1f * scrollView.getScrollY()/getMaxScrollY();
        float progressRatio = 1f * maxProgress * scrollRatio;
        int progress = (int)progressRatio;
        progressSeekBar.setProgress(progress);
    }

    /**
     * Negative when the content is shorter than the ScrollView.
     */
    public final int getMaxScrollY() {
        return scrollView.getChildAt(0).getBottom() - scrollView.getHeight();
    }

    public void updateProgressBar() {
        // Posted to the UI thread so the method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int initialProgress = 0;
                int maxProgress100 = 3 * 60 * 60; // 3시간
                // Clamps the balance to 0..10800 seconds. Below 900 seconds the low tint is used,
                // so 600 shows progress 600 in the low tint.
                initialProgress = pointBalance < 0 ? 0 : Math.min(pointBalance, maxProgress100);
                progressBar.setProgress(initialProgress);
                ColorStateList tint = pointBalance < 15 * 60 ? progressTintLow : progressTintNormal;
                progressBar.setProgressTintList(tint);
            }
        });
    }

    /**
     * apply() writes asynchronously; the in-memory prefs see the value at once.
     */
    public void savePoints() {
        prefsEditor.putInt("point", pointBalance);
        prefsEditor.apply();
    }

    /**
     * Any value other than the two known ones is written back unchanged. commit() saves
     * synchronously before setOrientation runs.
     */
    public void toggleOrientation() {
        String strOrientation = activity.getOrientationPref();
        if (strOrientation.equals("portrait")) {
            strOrientation = "landscape";
        } else if (strOrientation.equals("landscape")) {
            strOrientation = "portrait";
        }
        MainActivity mainActivity = (MainActivity)activity;
        mainActivity.prefsEditor.putString("orientation", strOrientation);
        mainActivity.prefsEditor.commit();
        activity.setOrientation(strOrientation);
    }

    public void updatePageIndicator() { //페이지 이동 버튼 텍스 업데이트
        // A pageSize of -1 means the book is not paginated, so the indicator shows 1/1.
        if (book.pageSize == -1) {
            showPageCount(1, 1);
            return;
        }

        int topLine = getTopLine();
        int bottomLine = getBottomLine();

        int pageCount = book.pageCount;
        if (bottomLine == book.lineCount-1) {
            currentPage = pageCount;
        } else {
            currentPage = (topLine / book.pageSize + 1);
        }

        showPageCount(currentPage, pageCount);
    }

    public final void showPageCount(int currentPage, int pageCount) {
        // Locale.ENGLISH keeps ASCII digits regardless of the device locale.
        String txt = String.format(Locale.ENGLISH,"%d/%d",currentPage, pageCount);
        tvPageIndicator.setText(txt);
    }

    public void pauseReading() {
        // Set before the null checks, so it is recorded even when nothing else can be done.
        pausedByCall = true;

        if (highlighter == null) return;
        if (ttsEngine == null) return;

        // Controls stay on screen while the find bar is open.
        if (highlighter.isReady && !isFindOpen) hideControls();

        TtsController t = ttsEngine;
        if (!t.speaking) return; //중복 처리 방지

        // The speaking flag is cleared before stop(), so a repeated call returns at the check
        // above.
        t.setNotSpeaking();
        t.activeTts.stop();
    }

    /**
     * Pixel top of the line holding the offset, in textContent's layout coordinates, as used by
     * the scroll helpers.
     */
    public final int getLineTop(int position) {
        Layout layout = textContent.getLayout();
        int line = layout.getLineForOffset(position);
        int lineTop = layout.getLineTop(line);
        return lineTop;
    }

    /**
     * Empty text returns early, after checkInputEmpty has posted a toast. Otherwise it records the
     * start offset of the top visible line with offset 0 on the highlighter, and notes whether the
     * current sentence is on screen. It then hands result code 1010 to the activity and animates
     * the panel out.
     */
    public final void jumpToCurrentPosition() {
        if (checkInputEmpty()) return;
        int topLine = getTopLine();
        int lineEnd = getLineStart(topLine) ;
        highlighter.scrollPos = lineEnd;
        highlighter.scrollOffset = 0;

        isSelectionVisible = isRangeVisible(ttsEngine.sentenceStart, ttsEngine.sentenceEnd);
        ((MainActivity)activity).handleResultCode(1010);

        highlighter.animatePanelOut();
    }

    public boolean checkInputEmpty() {
        // Whitespace-only text counts as empty. The toast is posted to the UI thread, and true is
        // returned without waiting for it.
        if (!book.textContent.trim().isEmpty()) return false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strMessage = activity.getString(R.string.input_txt);
                DialogHelper.showToast(activity,strMessage);
            }
        });
        return true;
    }

    /**
     * Clears the flag first, then hides the bar, makes the text read-only again, re-enables the
     * soft keyboard on focus and re-enables the menu button.
     */
    public void closeFind() {
        isFindOpen = false;
        findLayout.setVisibility(View.GONE);
        book.setEditable(false);
        textContent.setShowSoftInputOnFocus(true);
        btnMenu.setEnabled(true);
    }

    public void playVoiceGuide(String voiceGuideText) {
        // Does nothing when the "voiceGuideOnLangSel" setting is off; it defaults to on.
        if (!settingsPrefs.getBoolean("voiceGuideOnLangSel", true)) {
            return;
        }

        ttsEngine.speakOnce(voiceGuideText);
        String msg = DialogHelper.turnOffVoiceMessage(activity);
        DialogHelper.showToastRepeated(activity, msg, 2);
    }

    /**
     * The message string is formatted with the book's total page count.
     */
    public final void showPageLimitMessage() {
        String strMessage = activity.getString(R.string.enter_page_num);
        strMessage = String.format(strMessage, book.pageCount);
        DialogHelper.showConfirmDialog(activity,strMessage);
    }

    public int getLineStart(int startLine) {
        int lineStart = startLine - 1;
        if (lineStart < 0) return 0;
        return textContent.getLayout().getLineEnd(lineStart);
    }

    /**
     * Start offset of the top visible line.
     */
    public int getVisibleOffset() {
        // Used as the offset from which the visible text starts.
        return getLineStart(getTopLine());
    }

    /**
     * Start of the sentence that holds offset, split the way the reader splits sentences: from
     * the start of the sentence before it, sentence ends are stepped over until one lies past
     * offset.
     */
    public int findSentenceStart(int offset) {
        String text = book.textContent;
        int start = ttsEngine.findSentenceBoundary(text, offset, 1000);
        int end;
        // Stops when the next boundary passes offset, or when a boundary does not move forward
        // (end <= start), which keeps the loop from running forever.
        while ((end = ttsEngine.findSentenceBoundary(text, start, 1003)) <= offset && end > start)
            start = end;
        return start;
    }
}
