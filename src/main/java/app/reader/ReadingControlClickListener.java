/*
 * Dispatches taps on the reading control panel by view id to the panel, its TTS engine,
 * highlighter and activity. The reading cases share one order: the sentence range collapses to its
 * start, the speaking flag is set, speakCurrent runs, and the page buttons are updated. Stopping
 * clears the flag before the engine stops. The more button builds a fresh popup on each tap and
 * sets its titles and visibility from the orientation preference, dark mode, purchase state and ad
 * load attempts before handing it to MainMenuClickListener.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisaren.ttsreader.R;

/**
 * 읽기조종반에서 사용하는 단추들에 대한 클릭사건처리기
 */
public class ReadingControlClickListener implements View.OnClickListener {

    /**
     * Every case reaches the engine, highlighter, billing and ad state through this panel.
     */
    public final ReaderPanel owner;
    public ReadingControlClickListener(ReaderPanel l) { owner = l; }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Resource ids as switch cases need them to be constants, hence the lint suppression.
        switch (v.getId()) {
            // Starts reading from the current sentence start, then keeps or hides the controls
            // depending on the find panel.
            case R.id.midBtnRead:
                // 전화가 걸려오는 상태이면 낭독을 진행하지 않는다.
                if (owner.activity.isCallActive()) break;

                owner.ttsEngine.sentenceEnd = owner.ttsEngine.sentenceStart; // 음성출력의 끝위치를 시작위치와 같게 한다.
                owner.ttsEngine.readerPanel.scrollToRange(owner.ttsEngine.sentenceStart, owner.ttsEngine.sentenceEnd); // 해당 부분을 선택한다.
                // The speaking flag is set before speakCurrent, the same order as in the
                // read/pause toggle below.
                owner.ttsEngine.setSpeaking();   // 낭독중이라는 표식
                owner.ttsEngine.speakCurrent();

                // This listener passes 1002 to updatePageButtons after reading starts and 1001
                // after a stop.
                owner.ttsEngine.readerPanel.updatePageButtons(1002);
                // Vibration follows the engine and button updates, and is skipped when the call
                // check breaks out above.
                owner.vibrateOnSomeClick();

                // With the find panel open, the controls stay and only the buttons update.
                // Otherwise the controls are hidden.
                if (owner.isFindOpen) {
                    // updatePageButtons runs a second time, on the panel itself, with the same
                    // code.
                    owner.updatePageButtons(1002);
                }
                else {
                    owner.hideControls();
                }
                break;

            // 현재 낭독을 멈춘다.
            case R.id.midBtnPause:
                // Elapsed time is updated even when the hidden panel makes the rest of this case
                // skip.
                owner.ttsEngine.updateRemainingTime();
                if (!owner.controlsVisible) {
                    break;   // 조종반이 숨겨진 상태이면 더 처리하지 않는다.
                }
                // The speaking flag is cleared before tts.stop(), the same order as in the
                // read/pause toggle.
                owner.ttsEngine.readerPanel.stopThread();
                owner.ttsEngine.setNotSpeaking();
                owner.ttsEngine.activeTts.stop();
                owner.ttsEngine.readerPanel.updatePageButtons(1001);
                // 문장범위가 화면에 있으면 문장시작위치로 옮긴다.
                if (owner.ttsEngine.readerPanel.isRangeOnScreen(owner.ttsEngine.sentenceStart, owner.ttsEngine.sentenceEnd)) {
                    owner.ttsEngine.readerPanel.scrollToLine(owner.ttsEngine.sentenceStart, -0.6f);
                }
                owner.vibrateOnSomeClick();
                break;

            // 다음문장위치로 이동한다.
            case R.id.midBtnForward:
                // Restarts the timing from this tap before moving to the next sentence.
                owner.ttsEngine.lastStartTime = System.currentTimeMillis();
                // Immersive mode is restored only while the system bars are shown.
                if (owner.highlighter.isLoaded) {
                    owner.highlighter.setImmersiveUi();
                }
                // nextSentence decides the new range; this case checks neither for a call nor for
                // empty input.
                owner.ttsEngine.nextSentence();
                owner.vibrateOnSomeClick();
                break;

            // 전문장위치로 이동한다.
            case R.id.midBtnBack:
                // Mirrors the forward case, with previousSentence in place of nextSentence.
                owner.ttsEngine.lastStartTime = System.currentTimeMillis();
                if (owner.highlighter.isLoaded) {
                    owner.highlighter.setImmersiveUi();
                }
                owner.ttsEngine.previousSentence();
                owner.vibrateOnSomeClick();
                break;

            // 낭독중이 아니면 낭독을 시작하고, 낭독중이면 멈춘다.
            case R.id.dnBtnReadPause:
                // Starting is refused during a call or with empty input. Stopping is always
                // allowed.
                if (!owner.ttsEngine.speaking) {
                    // 문제가 있다면 중지한다.
                    if (owner.activity.isCallActive() || owner.checkInputEmpty()) break;
                    // Collapses the range to its start as in midBtnRead, but without the scroll,
                    // button update or panel hide.
                    owner.ttsEngine.sentenceEnd = owner.ttsEngine.sentenceStart;
                    owner.ttsEngine.setSpeaking(); // 낭독중으로 표식하고
                    owner.ttsEngine.speakCurrent(); // 재생시작
                }
                else {
                    // Unlike midBtnPause, this stop leaves the panel thread running, the page
                    // buttons unchanged and the view where it is.
                    owner.ttsEngine.setNotSpeaking();
                    owner.ttsEngine.activeTts.stop();  // 재생멈춤
                }
                // Vibrates on both start and stop, but not when a start is refused.
                owner.vibrateOnSomeClick();
                break;

            case R.id.dnBtnRepeat:
                // Empty input stops here, before the dialog; topTvTitle repeats this same check
                // and call.
                if (owner.checkInputEmpty()) break;

                owner.showRepeatDialog();  // 반복 설정창 출력
                break;

            // 찾기 열기
            case R.id.dnBtnFind:
                // Find needs text to search, so empty input leaves the panel open and nothing else
                // changes.
                if (owner.checkInputEmpty()) break;

                // The position is taken before handleResultCode and the panel animation change
                // what is on screen.
                int cen = owner.getTopLine();
                // The find origin is the end of the top visible line, with the scroll offset reset
                // to 0.
                owner.highlighter.scrollPos = owner.getLineStart(cen);
                owner.highlighter.scrollOffset = 0f;

                // 선택범위가 현재 보이는 영역안에 있는가를 검사
                owner.isSelectionVisible = owner.isRangeVisible(owner.ttsEngine.sentenceStart, owner.ttsEngine.sentenceEnd);

                // The activity handles 1004 first, and the control panel is animated away after
                // that.
                owner.activity.handleResultCode(1004);
                owner.highlighter.animatePanelOut(); // 찾기할때는 조종판을 거둔다.
                break;

            // 더보기 메뉴를 띄운다.
            case R.id.dnBtnMore:
                // Anchored to the tapped view, so the menu opens next to the more button.
                PopupMenu popupMenu2 = new PopupMenu(owner.activity, v);
                Menu menu = popupMenu2.getMenu();
                MenuInflater inflater = popupMenu2.getMenuInflater();
                inflater.inflate(R.menu.more_menu, menu);

                MenuItem item = menu.findItem(R.id.hvScr);
                int title = -1;
                // 고정된 화면방향에 따라 제목을 바꾼다.
                String str = owner.activity.getOrientationPref();
                // The titles swap: a fixed portrait orientation offers the horizontal-screen
                // entry, and landscape offers the vertical one.
                if (str.equals("portrait")) title = R.string.h_screen;
                else if (str.equals("landscape")) title = R.string.v_screen;
                item.setTitle(title);

                // 다크모드와 흰색모드 제목 바꾸기
                title = owner.highlighter.darkMode ? R.string.light_mode : R.string.dark_mode;
                // The menu offers the mode opposite to the current one.
                MenuItem item2 = menu.findItem(R.id.darkLight);
                item2.setTitle(title);

                // Read from the billing object on each tap, so the menu follows the current
                // purchase state.
                int purchaseState = owner.billing.purchaseState;

                // 프로버전구입여부에 따라 메뉴들 가시화/비가시화하기
                MenuItem menuItem1 = menu.findItem(R.id.pointCharge);
                // Each id must exist in more_menu, or findItem returns null.
                MenuItem menuItem2 = menu.findItem(R.id.switchToBannerAd);
                MenuItem menuItem3 = menu.findItem(R.id.switchToRewardedAd);
                MenuItem menuItem4 = menu.findItem(R.id.buyProVersion);
                // State 20000 hides all three point and ad entries. Otherwise loadAttempts 10000
                // shows only the rewarded-ad switch, 10001 shows point charge and the banner
                // switch, and other values keep the inflated defaults.
                if (purchaseState == 20000) {
                    // All three are hidden whatever loadAttempts holds.
                    menuItem1.setVisible(false);
                    menuItem2.setVisible(false);
                    menuItem3.setVisible(false);
                }
                else {
                    // Consulted only when purchaseState is not 20000.
                    int look = owner.adManager.loadAttempts;
                    // Example: purchaseState 0 with loadAttempts 10000 leaves only the rewarded-ad
                    // switch visible among the three entries.
                    if (look == 10000) {
                        menuItem1.setVisible(false);
                        menuItem2.setVisible(false);
                        menuItem3.setVisible(true);
                    }
                    else if (look == 10001) {
                        // In this state the banner switch takes the place of the rewarded-ad
                        // switch.
                        menuItem1.setVisible(true);
                        menuItem3.setVisible(false);
                        menuItem2.setVisible(true);
                    }
                }
                // The pro purchase entry is hidden in every state.
                menuItem4.setVisible(false);
                // Only the displayed title of the language entry changes, not its id.
                item = menu.findItem(R.id.langSel);
                // The menu is inflated fresh on every tap, so the suffix is added once, not
                // accumulated.
                item.setTitle(item.getTitle() + " (Display)");

                // The listener receives the popup as well as the panel.
                popupMenu2.setOnMenuItemClickListener(new MainMenuClickListener(owner, popupMenu2));
                // Shown last, after every title and visibility change.
                popupMenu2.show();
                break;

            // Behaves exactly like dnBtnRepeat.
            case R.id.topTvTitle:
                if (owner.checkInputEmpty()) break;
                owner.showRepeatDialog();
                break;

            // 페지검색
            case R.id.topTvPage:
                // Empty input blocks both the jump and the page dialog.
                if (owner.checkInputEmpty()) break;
                // Until page calculation is ready, tapping the page label jumps to the current
                // position instead of opening the page dialog.
                if (!owner.highlighter.isReady) {
                    owner.jumpToCurrentPosition();
                } else {
                    // 페지계산이 준비되면 페지검색창을 현시한다.
                    owner.showPageFindDialog();
                }
                break;

            // All three point views share one handler.
            case R.id.topTvPoint: // 남은 포인트 개수 표시창
            case R.id.topTvCharge: // 포인트 충전 표시창
            case R.id.topPgPoint:
                owner.showPointChargeIfNeeded();
                break;
        }
    }
}
