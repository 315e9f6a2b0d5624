/*
 * Handles clicks on the reader's find-bar buttons, dispatching on the clicked view's id. The
 * search cursor is the viewer's searchPosition, the index just past the last match. The lowercased
 * query is compared with book.lowerText, so matching ignores case. Find, back-to-top and the
 * up/down steps reset or move that cursor, while read-here hands the start of the current match to
 * the TTS engine.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.prisaren.ttsreader.R;

public class FindBarClickListener implements View.OnClickListener {
    public final ReaderPanel viewer;
    public final ImageButton downButton;
    public final ImageButton upButton;
    public final ImageButton findButton;
    public final EditText findInput;

    public FindBarClickListener(ReaderPanel viewer, ImageButton downButton, ImageButton upButton, EditText findInput, ImageButton findButton) {
        this.viewer = viewer;
        this.downButton = downButton;
        this.upButton = upButton;
        this.findInput = findInput;
        this.findButton = findButton;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCloseOnFind:
                // QuickSearch 창을 닫는다.
                viewer.closeFind();
                new Handler(Looper.getMainLooper()).postDelayed(new PageRefreshTask(viewer), 2000);
                break;
            case R.id.btnFind:
                // QuickSearch 창에서 검색 버튼을 누른 경우
                // 입력 필드에서 검색어 텍스트 읽기
                String text = findInput.getText().toString();
                if (text.length() == 0) {
                    // 검색어의 길이가 0이면 아무것도 하지 않는다.
                    break;
                }

                viewer.highlighter.clearHighlights(viewer.book.editableText);
                viewer.searchText = text;
                viewer.isForwardNotFound = false;
                viewer.isBackwardNotFound = false;
                String lowers = viewer.book.lowerText;
                int size = text.length();
                // The search starts from searchPosition rather than 0, so pressing find again with
                // the same text moves on to the next match; back-to-top is what resets it.
                int position = viewer.searchPosition;

                // The bounds check runs first, then indexOf reassigns position to the match start;
                // for example, query "ab" found at 10 highlights 10 to 12 and leaves
                // searchPosition at 12.
                if ((position < lowers.length()) && (position = lowers.indexOf(
                        viewer.searchText.toLowerCase(), position)) != -1) {
                    viewer.searchPosition = size + position;
                    viewer.textContent.clearFocus();
                    viewer.highlightRange(position, viewer.searchPosition);
                    // A 50 ms vibration confirms that a match was found.
                    viewer.vibrator.vibrate(50);
                    viewer.highlighter.hideKeyboard(findInput);
                    viewer.setButtonPairEnabled(downButton, upButton, true);
                }
                else {
                    // With no match, down and up are disabled and searchPosition stays where it
                    // was.
                    viewer.setButtonPairEnabled(downButton, upButton, false);
                    String msg4 = viewer.activity.getString(R.string.search_no_res);
                    DialogHelper.showConfirmDialog(viewer.activity, msg4);
                }
                break;
            case R.id.btnReadOnFind:
                int p = viewer.searchPosition;
                // Reading needs a cursor strictly inside the text and a non-empty query; the TTS
                // start is the match start, so searchPosition 12 with query "ab" starts reading at
                // 10.
                if (p > 0 &&p < viewer.book.editableText.length() && viewer.searchText.length() != 0) {
                    viewer.closeFind();
                    viewer.highlighter.clearHighlights(viewer.book.editableText);
                    viewer.ttsEngine.setPosition(viewer.searchPosition - viewer.searchText.length());
                }
                break;
            case R.id.btnBackToTop:
                viewer.scrollToLine(0, 0.0F);
                viewer.highlighter.clearHighlights(viewer.book.editableText);
                // Back-to-top also clears both not-found flags, so either direction can search
                // again.
                viewer.searchPosition = 0;
                viewer.isForwardNotFound = false;
                viewer.isBackwardNotFound = false;
                break;
            case R.id.btnUp:
                // The true argument marks a single tap, as opposed to the repeated calls
                // ButtonRepeater makes with false.
                ReaderPanel.searchPrevious(this.viewer, true);
                break;
            case R.id.btnDown:
                ReaderPanel.searchNext(this.viewer, true);
                break;
        }
    }
}
