/*
 * Dispatches each item chosen from the reader's main popup menu, closing the menu first and then
 * branching on the item id. Most branches work through ReaderPanel and the controllers it holds:
 * TtsController, AlarmController, TimerController, ThemeController and DocumentController. Some
 * branches move the reading position and restart playback by clicking the read/pause button.
 * Others build a dialog from a portrait or landscape layout, wire listener objects to its controls
 * and store those controls on a controller. Dialog button listeners are attached through
 * DialogHelper.setButtonIds only after show(), and every path reports the click as handled.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;
import com.prisaren.ttsreader.Settings;
import com.prisaren.ttsreader.SettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// 메인 팝업 메뉴 항목 클릭 핸들러
public class MainMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Popup this listener was registered on; it is dismissed at the start of every click, so it
     * never stays open over a dialog or a new screen.
     */
    public final PopupMenu menu;
    /**
     * Reader panel through which every branch reaches the activity, the preferences, the speech
     * engine and the alarm, timer, theme and document controllers.
     */
    public final ReaderPanel presenter;

    /**
     * Resource ids are compared in an if/else chain instead of a switch; the suppression covers
     * lint's warning about ids that may not be compile-time constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Dismissing first means the menu closes even on the branches that return early or do
        // nothing.
        menu.dismiss();

        int itemId = item.getItemId();
        if (itemId == R.id.langSel) { // 음성 언어 선택
            // 팝업 윈도우 설정
            ReaderPanel p = presenter;
            // The layout is inflated with no parent, hence the InflateParams suppression; the
            // dialog becomes its container.
            LayoutInflater inflater = (LayoutInflater) p.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            ConstraintLayout layLang2 = (ConstraintLayout) inflater.inflate(R.layout.lang2, null);
            String btn1Caption = p.activity.getString(R.string.to_close);
            AlertDialog dsm = DialogHelper.createDialogWithButton(p.activity, null, layLang2, btn1Caption);
            Spinner spLang = layLang2.findViewById(R.id.spLang); // 음성 언어 선택 리스트 스핀너
            // The spinner shows the speech engine's languageNames list directly, so that list's
            // order decides which position LanguageSelectedListener sees for each language.
            ArrayList<String> lanList = p.ttsEngine.languageNames;
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    p.activity, android.R.layout.simple_spinner_dropdown_item, lanList);
            spLang.setAdapter(adapter);
            // The first entry is preselected before the listener is attached;
            // LanguageSelectedListener also receives the dialog.
            spLang.setSelection(0);
            spLang.setOnItemSelectedListener(new LanguageSelectedListener(p, dsm));
            dsm.show();
            p.playVoiceGuide(p.activity.getString(R.string.lang_sel_msg2));
        } else if (itemId == R.id.rateApp) { // 별점주기 및 리뷰작성
            // 플레이스토어 타이틀 상세보기 이동
            ReaderPanel p = presenter;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(String.format("market://details?id=%s", p.activity.getPackageName())));
            p.activity.startActivity(intent);
        } else if (itemId == R.id.lineSp) { // 줄 간격 변경
            TtsController tts = presenter.ttsEngine;
            // Acts only when the text input is not empty and the toggle button is visible;
            // otherwise the item does nothing beyond closing the menu.
            if (!tts.readerPanel.checkInputEmpty()) {
                if (tts.toggleButton.getVisibility() == View.VISIBLE) {
                    // The toggle button is clicked programmatically before the value dialog opens,
                    // so its click handling runs first.
                    tts.toggleButton.performClick();
                    String title = tts.mainActivity.getString(R.string.line_spacing);
                    // The value gets one decimal in the locale toSupportedLocale returns for the
                    // speech locale, e.g. 1.5 becomes "1.5", or "1,5" where a comma is the decimal
                    // mark; the caption then reads "<title> - 1.5".
                    String value = String.format(tts.toSupportedLocale(tts.locale), "%.1f",
                            tts.lineSpacing);
                    String caption = String.format("%s - %s", title, value);
                    // The key "lineSp" tells showValueDialog which setting is being edited; the
                    // current value is passed both as a number and as its formatted text.
                    tts.showValueDialog(caption, "lineSp", tts.lineSpacing, value);
                }
            }
        } else if (itemId == R.id.txtSize) { // 텍스트 크기 변경
            TtsController tts = presenter.ttsEngine;
            if (!tts.readerPanel.checkInputEmpty()) {
                // Same flow as line spacing above, with the key "txtSize" and the current text
                // size.
                if (tts.toggleButton.getVisibility() == View.VISIBLE) {
                    tts.toggleButton.performClick();
                    String title = tts.mainActivity.getString(R.string.txt_size);
                    String value = String.format(tts.toSupportedLocale(tts.locale), "%.1f",
                            tts.textSize);
                    String caption = String.format("%s - %s", title, value);
                    tts.showValueDialog(caption, "txtSize", tts.textSize, value);
                }
            }
        } else if (itemId == R.id.readAtCurPos) { // 현재 위치에서 읽기
            if (!presenter.checkInputEmpty()) {
                // Any speech in progress is marked stopped and halted before sentenceStart is
                // moved; the programmatic click on the read/pause button then starts reading from
                // the new offset.
                if (presenter.ttsEngine.speaking) {
                    presenter.ttsEngine.setNotSpeaking();
                    presenter.ttsEngine.activeTts.stop();
                }
                int lineIndex = presenter.getTopLine();
                // Reading starts at the offset getLineStart returns for the topmost visible line,
                // not at the cursor.
                int start = presenter.getLineStart(lineIndex);
                presenter.ttsEngine.sentenceStart = start;
                presenter.btnReadPause.performClick();
            }
        } else if (itemId == R.id.readAtCursorPos) { // 커서 위치에서 읽기
            ReaderPanel p = presenter;
            // The keyboard is hidden before the cursor is read, whether or not reading will start.
            p.highlighter.hideKeyboard(p.textContent);
            if (!p.checkInputEmpty()) {
                int cursorPos;
                // The selection start counts only while the text view has focus; an unfocused
                // view, or a focused one with no selection (getSelectionStart returns -1), both
                // lead to the "cursor not specified" dialog.
                if (p.textContent.isFocused()) {
                    cursorPos = p.textContent.getSelectionStart();
                } else {
                    cursorPos = -1;
                }
                if (cursorPos == -1) { // 커서 위치를 지정하지 않은 경우
                    String msg = p.activity.getString(R.string.cursor_pos_not_specified);
                    DialogHelper.showConfirmDialog(p.activity, msg);
                } else {
                    // Same stop-then-restart order as reading from the top line, but sentenceStart
                    // is the cursor offset, e.g. a cursor at 240 starts reading at character 240.
                    if (p.ttsEngine.speaking) {
                        p.ttsEngine.setNotSpeaking();
                        p.ttsEngine.activeTts.stop();
                    }
                    p.ttsEngine.sentenceStart = cursorPos;
                    p.btnReadPause.performClick();
                }
            }
        } else if (itemId == R.id.pageFind) { // 페이지 찾기
            presenter.jumpToCurrentPosition();
        } else if (itemId == R.id.hvScr) { // 세로/가로 스크롤
            // 세로 스크롤이면 가로 스크롤로, 가로 스크롤이면 세로 스크롤로 전환
            DocumentController bm = presenter.book;
            // With unsaved changes pending, promptSaveBeforeAction gets code 1003; if it returns
            // true the orientation is left unchanged and the click ends here, otherwise the toggle
            // goes ahead.
            if (bm.awaitingSave) {
                if (bm.promptSaveBeforeAction(1003)) {
                    return true;
                }
            }
            ReaderPanel p = presenter;
            p.toggleOrientation();
        } else if (itemId == R.id.alarm) { // 알람 설정
            AlarmController am = presenter.alarmController;
            String title = am.activity.getString(R.string.alarm);
            LayoutInflater inflater = (LayoutInflater) am.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Portrait and landscape each have their own alarm layout, chosen by the exact
            // preference strings "portrait" and "landscape".
            String orientation = am.activity.getOrientationPref();
            int layoutId = -1;
            if (orientation.equals("portrait")) { // 세로 화면 모드
                layoutId = R.layout.alarm;
            } else if (orientation.equals("landscape")) { // 가로 화면 모드
                layoutId = R.layout.alarm_land;
            }
            @SuppressLint("InflateParams")
            ConstraintLayout layAlarm = (ConstraintLayout) inflater.inflate(layoutId, null);
            String caption = am.activity.getString(R.string.to_close); // 닫기
            // 팝업 윈도우 설정
            AlertDialog dsm = DialogHelper.createDialogWithListener(am.activity, title, layAlarm, null, null, caption, null);
            // The dialog and the file name view are stored on the AlarmController, where other
            // code holding the controller can reach them after this method returns.
            am.dialog = dsm;
            ScrollView svAlarm = layAlarm.findViewById(R.id.svAlarm); // 스크롤 알람 설정 영역
            HorizontalScrollView hsvTp = null;
            TimePicker tpAlarm; // 시간 선택기
            TextView tvAlarmSnd, tvFileName; // 알람 소리 텍스트, 파일명
            Button btnFileSel; // 파일 선택 버튼
            ImageView ivVol; // 볼륨 아이콘
            SeekBar sbVol; // 볼륨 조절 시크바
            CheckBox cbDaily; // 매일 알람 설정 체크 박스
            Button btnRegClear; // 알람 등록 및 삭제 버튼
            if (orientation.equals("landscape")) {
                // The horizontal scroll view around the time picker exists only in the landscape
                // layout, so hsvTp stays null in portrait.
                hsvTp = layAlarm.findViewById(R.id.hsvTp); // 알람 시간 선택기 스크롤바 부참조
            }
            tpAlarm = layAlarm.findViewById(R.id.tpAlarm);
            tvAlarmSnd = layAlarm.findViewById(R.id.tvAlarmSnd);
            tvFileName = layAlarm.findViewById(R.id.tvFileName);
            am.statusView = tvFileName;
            btnFileSel = layAlarm.findViewById(R.id.btnFileSel);
            ivVol = layAlarm.findViewById(R.id.ivVol);
            sbVol = layAlarm.findViewById(R.id.sbVol);
            // alarmIndex holds the music stream's maximum volume and becomes the seek bar's
            // maximum; savedVolume records the music volume at the moment the dialog opens.
            am.alarmIndex = am.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            am.savedVolume = am.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            sbVol.setMax(am.alarmIndex);
            cbDaily = layAlarm.findViewById(R.id.cbDaily);
            btnRegClear = layAlarm.findViewById(R.id.btnRegClear);
            // 팝업 윈도우 컨트롤 활성화
            svAlarm.setVerticalScrollBarEnabled(true);
            if (hsvTp != null) {
                hsvTp.setHorizontalScrollBarEnabled(true);
                // In landscape the picker's scroll view is smoothly scrolled by its maximum scroll
                // amount.
                hsvTp.smoothScrollTo(hsvTp.getMaxScrollAmount(), 0);
            }
            ThemeController.applyTextSize(tvAlarmSnd, 25);
            ThemeController.applyTextSize(btnFileSel, 26);
            ThemeController.applyTextSize(btnRegClear, 27);
            int imgRes;
            // The light theme uses a blue label and the light volume icon; the dark theme uses an
            // amber label and the dark icon.
            if (!am.themeController.darkMode) {
                tvAlarmSnd.setTextColor(Color.parseColor("#0000ff"));
                imgRes = R.drawable.vol_l;
            } else {
                tvAlarmSnd.setTextColor(Color.parseColor("#FFB300"));
                imgRes = R.drawable.vol_d;
            }
            ivVol.setImageResource(imgRes);
            // With no registered alarm, the dialog shows the last chosen file name from
            // curFileName, clears alarmSoundUri and uses the saved alarmVol.
            if (!am.alarmEnabled) { // 알람 미등록 상태
                tvFileName.setText(am.prefs.getString("curFileName", null));
                am.alarmSoundUri = null;
                int volume = am.prefs.getInt("alarmVol", -1);
                // A missing alarmVol falls back to three quarters of the maximum, truncated: a
                // maximum of 15 gives (int) 11.25 = 11.
                if (volume == -1) {
                    volume = (int) (am.alarmIndex * 0.75f);
                }
                sbVol.setProgress(volume);
                btnRegClear.setText(am.activity.getString(R.string.reg_alarm)); // "알람등록"
            } else { // 알람 등록 상태
                int hour; // 시
                int minute; // 분
                // With a registered alarm, the saved alarmTime millis become hour and minute in
                // the device's default time zone, e.g. a saved 07:30 sets the picker to 7 and 30.
                Calendar saveCal = Calendar.getInstance();
                saveCal.setTimeInMillis(am.prefs.getLong("alarmTime", -1));
                hour = saveCal.get(Calendar.HOUR_OF_DAY);
                minute = saveCal.get(Calendar.MINUTE);
                tpAlarm.setHour(hour);
                tpAlarm.setMinute(minute);
                tvFileName.setText(am.prefs.getString("alarmSnd", null));
                sbVol.setProgress(am.prefs.getInt("alarmVol", -1));
                cbDaily.setChecked(am.prefs.getBoolean("alarmDaily", false));
                btnRegClear.setText(am.activity.getString(R.string.clear_alarm)); // "알람삭제"
                ReaderPanel p = am.readerPanel;
                // The time picker, volume bar and daily box are passed to setElementsEnabled with
                // false, and the button carries the clear-alarm caption instead of the register
                // one.
                View[] views = new View[]{tpAlarm, sbVol, cbDaily};
                p.setElementsEnabled(false, views);
            }
            // One AlarmClickListener serves the file button, the register/clear button and,
            // through setButtonIds, the dialog's own buttons; VolumeSeekListener also receives the
            // file name view.
            AlarmClickListener onClickListener =
                    new AlarmClickListener(am, tpAlarm, tvFileName, sbVol, cbDaily);
            btnFileSel.setOnClickListener(onClickListener);
            btnRegClear.setOnClickListener(onClickListener);
            sbVol.setOnSeekBarChangeListener(new VolumeSeekListener(am, tvFileName));
            dsm.show();
            // AlertDialog creates its buttons only when shown, so setButtonIds must come after
            // show().
            DialogHelper.setButtonIds(dsm, onClickListener);
        } else if (itemId == R.id.timer) { // 독서종료 타이머
            if (!presenter.checkInputEmpty()) {
                TimerController tm = presenter.timerController;
                String title = tm.activity.getString(R.string.read_end_timer); // 독서 종료 타이머
                LayoutInflater inflater = (LayoutInflater) tm.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                String orientation = tm.activity.getOrientationPref();
                // Layout choice follows the same portrait/landscape rule as the alarm dialog.
                int layoutId = -1;
                if (orientation.equals("portrait")) {
                    layoutId = R.layout.timer;
                } else if (orientation.equals("landscape")) {
                    layoutId = R.layout.timer_land;
                }
                @SuppressLint("InflateParams")
                ConstraintLayout layTimer = (ConstraintLayout) inflater.inflate(layoutId, null);
                // The dialog's buttons are an off button and a close button; both reach
                // TimerDialogClickListener through setButtonIds after show().
                String btn1Caption = tm.activity.getString(R.string.timer_off); // "끄기"
                String btn2Caption = tm.activity.getString(R.string.to_close); // "닫기"
                AlertDialog dsm = DialogHelper.createDialogWithListener(tm.activity, title, layTimer,
                        btn1Caption, null, btn2Caption, null);
                // 타이머 설정 관련 컨트롤 부참조
                ScrollView svTimer;
                TextView tvHour, tvMin, tvSec;
                ImageButton btnIncreHour, btnDecreHour;
                ImageButton btnIncreMin, btnDecreMin;
                ImageButton btnIncreSec, btnDecreSec;
                EditText etHour, etMin, etSec;
                TextView tvColon1, tvColon2;
                Button btnClearHMS, btn1Hour, btn30Min, btn10Min, btnStartPause;
                // 타이머 설정 관련 컨트롤 참조
                svTimer = layTimer.findViewById(R.id.svTimer);
                tvHour = layTimer.findViewById(R.id.tvHour);
                tvMin = layTimer.findViewById(R.id.tvMin);
                tvSec = layTimer.findViewById(R.id.tvSec);
                btnIncreHour = layTimer.findViewById(R.id.btnIncreHour);
                btnDecreHour = layTimer.findViewById(R.id.btnDecreHour);
                btnIncreMin = layTimer.findViewById(R.id.btnIncreMin);
                btnDecreMin = layTimer.findViewById(R.id.btnDecreMin);
                btnIncreSec = layTimer.findViewById(R.id.btnIncreSec);
                btnDecreSec = layTimer.findViewById(R.id.btnDecreSec);
                etHour = layTimer.findViewById(R.id.etHour);
                etMin = layTimer.findViewById(R.id.etMin);
                etSec = layTimer.findViewById(R.id.etSec);
                tvColon1 = layTimer.findViewById(R.id.tvColon1);
                tvColon2 = layTimer.findViewById(R.id.tvColon2);
                btnClearHMS = layTimer.findViewById(R.id.btnClearHMS);
                btn1Hour = layTimer.findViewById(R.id.btn1Hour);
                btn30Min = layTimer.findViewById(R.id.btn30Min);
                btn10Min = layTimer.findViewById(R.id.btn10Min);
                btnStartPause = layTimer.findViewById(R.id.btnStartPause);
                // The layout, the three fields and the start button are kept on the
                // TimerController, where other code holding it can update them.
                tm.layout = layTimer;
                tm.hourField = etHour;
                tm.minuteField = etMin;
                tm.secondField = etSec;
                tm.startButton = btnStartPause;
                // 터치 이벤트 리스너 설정
                EditTouchListener listener = new EditTouchListener(tm);
                btnIncreHour.setOnTouchListener(listener);
                btnDecreHour.setOnTouchListener(listener);
                btnIncreMin.setOnTouchListener(listener);
                btnDecreMin.setOnTouchListener(listener);
                btnIncreSec.setOnTouchListener(listener);
                btnDecreSec.setOnTouchListener(listener);
                EditLongClickListener listener2 = new EditLongClickListener(tm);
                btnIncreHour.setOnLongClickListener(listener2);
                btnDecreHour.setOnLongClickListener(listener2);
                btnIncreMin.setOnLongClickListener(listener2);
                btnDecreMin.setOnLongClickListener(listener2);
                btnIncreSec.setOnLongClickListener(listener2);
                btnDecreSec.setOnLongClickListener(listener2);
                // 클릭 이벤트 리스너 설정
                TimerDialogClickListener listener3 = new TimerDialogClickListener(
                        tm, etHour, etMin, etSec, dsm,
                        layTimer, btnStartPause);
                btnIncreHour.setOnClickListener(listener3);
                btnDecreHour.setOnClickListener(listener3);
                btnIncreMin.setOnClickListener(listener3);
                btnDecreMin.setOnClickListener(listener3);
                btnIncreSec.setOnClickListener(listener3);
                btnDecreSec.setOnClickListener(listener3);
                btnClearHMS.setOnClickListener(listener3);
                btn1Hour.setOnClickListener(listener3);
                btn30Min.setOnClickListener(listener3);
                btn10Min.setOnClickListener(listener3);
                btnStartPause.setOnClickListener(listener3);
                // 텍스트 변경 이벤트 리스너 설정
                TimeTextWatcher watcher = new TimeTextWatcher(
                        tm, etHour, etMin, etSec);
                etHour.addTextChangedListener(watcher);
                etMin.addTextChangedListener(watcher);
                etSec.addTextChangedListener(watcher);
                // 타이머 설정 관련 컨트롤 설정
                svTimer.setVerticalScrollBarEnabled(true);
                ThemeController.applyTextSize(tvHour, 16);
                ThemeController.applyTextSize(tvMin, 17);
                ThemeController.applyTextSize(tvSec, 18);
                ThemeController.applyTextSize(btnClearHMS, 19);
                ThemeController.applyTextSize(btn1Hour, 20);
                ThemeController.applyTextSize(btn30Min, 21);
                ThemeController.applyTextSize(btn10Min, 22);
                ThemeController.applyTextSize(btnStartPause, 23);
                // 타이머 설정 스피너 버튼 컬러 설정
                tm.themeController.styleStepButtons(btnIncreHour, btnDecreHour);
                tm.themeController.styleStepButtons(btnIncreMin, btnDecreMin);
                tm.themeController.styleStepButtons(btnIncreSec, btnDecreSec);
                // The fields are reset before the running or stopped branch below decides which
                // controls are usable.
                tm.resetDisplay(etHour, etMin, etSec);
                // 타이머 설정 버튼 컬러 일괄 설정
                String lightMode = "#008090";
                String darkMode = "#00FFD0";
                // The clear and preset buttons get teal text in light mode or bright aqua text in
                // dark mode.
                int btnTxtCol = Color.parseColor((!tm.themeController.darkMode) ? lightMode : darkMode);
                btnClearHMS.setTextColor(btnTxtCol);
                btn1Hour.setTextColor(btnTxtCol);
                btn30Min.setTextColor(btnTxtCol);
                btn10Min.setTextColor(btnTxtCol);
                // When stopped, setRunningUi prepares the controls. When running, every child of
                // the layout is disabled first, then the labels, fields, colons and start button
                // are re-enabled, and finally the three fields are made non-editable; reversing
                // these steps would leave the chosen views disabled.
                if (!tm.running) { // 타이머 정지중임
                    tm.setRunningUi(layTimer, etHour, etMin, etSec, btnStartPause);
                } else { // 타이머 구동중임
                    tm.reader.setChildrenEnabled(layTimer, false);
                    ReaderPanel p = tm.reader;
                    View[] views = new View[]{
                            tvHour, tvMin, tvSec, etHour, etMin, etSec, tvColon1, tvColon2, btnStartPause
                    };
                    p.setElementsEnabled(true, views);
                    p = tm.reader;
                    views = new View[]{etHour, etMin, etSec};
                    p.setEditFieldsEnabled(false, views);
                    // While the timer runs, the start button shows the pause caption.
                    btnStartPause.setText(String.format("%s", tm.activity.getString(R.string.pause))); // "일시중지"
                }
                // 팝업 윈도우 실행
                dsm.show();
                // ended is set to true right after the dialog is shown, before the button listener
                // is attached.
                tm.ended = true;
                DialogHelper.setButtonIds(dsm, listener3);
            }
        } else if (itemId == R.id.buyProVersion) { // Pro 버전 구매
            // 팝업 윈도우 설정
            ReaderPanel p = presenter;
            String title = p.activity.getString(R.string.buy_pro_version);
            LayoutInflater inflater = p.activity.getLayoutInflater();
            @SuppressLint("InflateParams")
            ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.pro_version_features, null);
            // Unlike the other dialogs, this one reads the dark-mode choice from the "dark"
            // preference, default false, instead of ThemeController.darkMode.
            boolean darkMode = p.prefs.getBoolean("dark", false); // 다크 모드 설정
            String lightMode = "#00BFA5";
            String darkBrandCol = "#1DE9B6";
            int txtCol, brandCol;
            if (!darkMode) {
                txtCol = Color.BLACK;
                brandCol = Color.parseColor(lightMode);
            } else {
                txtCol = Color.WHITE;
                brandCol = Color.parseColor(darkBrandCol);
            }
            TextView tvProDlgMsg = view.findViewById(R.id.tvProDlgMsg);
            tvProDlgMsg.setTextColor(txtCol);
            Button btnFeature1Details, btnFeature2Details, btnFeature3Details, btnFeature4Details;
            btnFeature1Details = view.findViewById(R.id.btnFeature1Details);
            btnFeature1Details.setTextColor(brandCol);
            btnFeature2Details = view.findViewById(R.id.btnFeature2Details);
            btnFeature2Details.setTextColor(brandCol);
            btnFeature3Details = view.findViewById(R.id.btnFeature3Details);
            btnFeature3Details.setTextColor(brandCol);
            btnFeature4Details = view.findViewById(R.id.btnFeature4Details);
            btnFeature4Details.setTextColor(brandCol);
            String btn1Caption = p.activity.getString(R.string.buy_pro_version);
            String btn2Caption = p.activity.getString(R.string.to_close);
            // createDialog gets no icon (-1), no message, the two captions in its second and third
            // button slots and a -1.0f vertical position.
            AlertDialog dsm = DialogHelper.createDialog(p.activity, -1, title, null, view, null, btn1Caption, btn2Caption, null, -1.0f);
            dsm.show();
            // The listener is created after show(), receives the dialog and is attached through
            // setButtonIds.
            DialogItemClickListener listener = new DialogItemClickListener(p, dsm);
            DialogHelper.setButtonIds(dsm, listener);
        } else if (itemId == R.id.pointCharge) { // 포인트 충전
            presenter.showPointChargeIfNeeded();
        } else if (itemId == R.id.switchToBannerAd) { // 배너 광고로 변경
            // The banner and rewarded items differ only in the code handed to setAdType.
            presenter.setAdType(10000);
        } else if (itemId == R.id.switchToRewardedAd) { // 리워드 광고로 변경
            presenter.setAdType(10001);
        } else if (itemId == R.id.darkLight) { // 라이트/다크 모드 전환
            ThemeController highlighter = presenter.highlighter;
            // The theme flips based on ThemeController's current darkMode flag.
            if (!highlighter.darkMode) { // 밝은 배경인 경우
                highlighter.applyDarkTheme();
            } else { // 어두운 배경인 경우
                highlighter.applyLightTheme();
            }
        } else if (itemId == R.id.settings) { // 환경설정
            ReaderPanel p = presenter;
            // The intent is built before the lock check, but nothing starts when blockIfLocked
            // returns true.
            Intent intent = new Intent(p.activity, SettingsActivity.class);
            // 설정 화면 접근 잠금 처리
            if (p.highlighter.blockIfLocked()) {
                return true;
            }
            // SettingsActivity's inputs are static fields on Settings, so they are filled in
            // before startActivity.
            Settings.prefs = p.prefs;
            String lang = MainActivity.uiLanguage; // 사용자 인터페이스 언어
            // Chinese UI languages are reduced to the bare language: "zh_TW" becomes "zh", while
            // "ko" or "en" pass through unchanged.
            String lan2 = lang.startsWith("zh_") ? "zh" : lang;
            Settings.appLocale = new Locale(lan2); // 사용자 인터페이스 언어 설정
            Settings.deviceLocale = p.ttsEngine.locale;
            // 화면 전환
            p.activity.startActivity(intent);
        } else if (itemId == R.id.goToReadPos) {
            ReaderPanel p = presenter;
            if (!p.checkInputEmpty()) {
                ThemeController h = p.highlighter;
                // The scroll target is the start of the current sentence, and scrollOffset is the
                // ratio computeScrollRatio derives from that sentence's start and end.
                h.scrollPos = p.ttsEngine.sentenceStart;
                h.scrollOffset = p.computeScrollRatio(h.scrollPos, p.ttsEngine.sentenceEnd);
                // 스크롤 위치로 이동
                p.isSelectionVisible = false;
                p.activity.handleResultCode(1011);
                p.highlighter.animatePanelOut();
            }
        } else if (itemId == R.id.about) { // 앱 정보 표시
            // 팝업 윈도우 설정
            ReaderPanel p = presenter;
            String title = p.activity.getString(R.string.about);
            LayoutInflater inflater = (LayoutInflater) p.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String orientation = p.activity.getOrientationPref();
            int layoutId = -1;
            if (orientation.equals("portrait")) {
                layoutId = R.layout.about;
            } else if (orientation.equals("landscape")) {
                layoutId = R.layout.about_land;
            }
            @SuppressLint("InflateParams")
            ConstraintLayout view = (ConstraintLayout) inflater.inflate(layoutId, null);
            String btn1Caption = p.activity.getString(R.string.to_close);
            TextView tvTerms, tvPrivacy, tvResource, tvFeedback;
            tvTerms = view.findViewById(R.id.tvTerms);
            tvPrivacy = view.findViewById(R.id.tvPrivacy);
            tvResource = view.findViewById(R.id.tvResource);
            tvFeedback = view.findViewById(R.id.tvFeedback);
            // One LinkClickListener handles the terms, privacy, resource and feedback texts.
            LinkClickListener listener = new LinkClickListener(p);
            tvTerms.setOnClickListener(listener);
            tvPrivacy.setOnClickListener(listener);
            tvResource.setOnClickListener(listener);
            tvFeedback.setOnClickListener(listener);
            // Only the third button slot gets a caption; the other slots are null.
            DialogHelper.showDialog(
                    p.activity, // 부모 뷰
                    -1, // 타이틀 아이콘
                    title, // 타이틀
                    null, // 메시지 문자열
                    view, // 추가 컨트롤
                    null, // 버튼1 캡션
                    null, // 버튼2 캡션
                    btn1Caption,  // 버튼3 캡션
                    null, // 버튼4 캡션
                    -1.0f); // 팝업 기준 세로 위치
        } else if (itemId == androidx.preference.R.id.end) { // 종료
            presenter.activity.handleBackAction();
        }

        // Every path, including the two early returns, reports the click as consumed.
        return true;
    }

    /**
     * Takes the reader panel first and the popup second.
     */
    public MainMenuClickListener(ReaderPanel presenter, PopupMenu menu) {
        this.presenter = presenter;
        this.menu = menu;
    }
}
