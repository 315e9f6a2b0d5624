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
    public final ImageButton prevButton;
    public final ImageButton nextButton;
    public final ImageButton clearButton;
    public final EditText findInput;

    public FindBarClickListener(ReaderPanel viewer, ImageButton prevButton, ImageButton nextButton, EditText findInput, ImageButton clearButton) {
        this.viewer = viewer;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.findInput = findInput;
        this.clearButton = clearButton;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCloseOnFind:
                // QuickSearch 창을 닫는다.
                ReaderPanel viewer = this.viewer;
                viewer.closeFind();
                // The page refresh runs two seconds after closing, on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new PageRefreshTask(viewer), 2000);
                break;
            case R.id.btnFind:
                // QuickSearch 창에서 검색 버튼을 누른 경우
                ReaderPanel viewer2 = this.viewer;
                ImageButton prev  = prevButton;
                ImageButton next  = nextButton;
                EditText find  = this.findInput;

                // 입력 필드에서 검색어 텍스트 읽기
                String text = find.getText().toString();
                // An empty query leaves the old highlights and search state as they were.
                if (text.length() == 0) {
                    // 검색어의 길이가 0이면 아무것도 하지 않는다.
                    break;
                }

                ReaderPanel viewer3 = viewer2;
                EditText input = find;
                // A new query clears the old highlights and both not-found flags, so both
                // directions can search again.
                viewer3.highlighter.clearHighlights(viewer3.book.editableText);
                viewer2.searchText = text;
                viewer2.isForwardNotFound = false;
                viewer2.isBackwardNotFound = false;
                String lowers = viewer2.book.lowerText;
                int size = text.length();
                int position = viewer2.searchPosition;

                // The search ignores case and starts at searchPosition, so pressing Find again
                // steps to the next match. For example, "ab" found at 10 highlights 10 to 12 and
                // moves searchPosition to 12.
                if ((position < lowers.length()) && (position = lowers.indexOf(
                        viewer2.searchText.toLowerCase(), position)) != -1) {
                    viewer2.searchPosition = size + position;
                    viewer2.textContent.clearFocus();
                    viewer2.highlightRange(position, viewer2.searchPosition);
                    viewer2.vibrator.vibrate(50);
                    viewer2.highlighter.hideKeyboard(input);
                    viewer2.setButtonPairEnabled(prev, next, true);
                }
                else {
                    // With no match, prev and next are disabled and searchPosition stays where it
                    // was.
                    viewer2.setButtonPairEnabled(prev, next, false);
                    String msg4 = viewer2.activity.getString(R.string.search_no_res);
                    DialogHelper.showConfirmDialog(viewer2.activity, msg4);
                }
                break;
            case R.id.btnReadOnFind:
                ReaderPanel viewer4 = this.viewer;
                int p = viewer4.searchPosition;
                // Reading starts at the last match's start, which is searchPosition minus the
                // query length: a 2-character query with searchPosition 12 reads from 10. It needs
                // a match whose end lies inside the text.
                if (p > 0 &&p < viewer4.book.editableText.length() && viewer4.searchText.length() != 0) {
                    viewer4.closeFind();
                    viewer4.highlighter.clearHighlights(viewer4.book.editableText);
                    viewer4.ttsEngine.setPosition(viewer4.searchPosition - viewer4.searchText.length());
                }
                break;
            case R.id.btnBackToTop:
                ReaderPanel viewer5 = this.viewer;
                // Going back to the top resets the search to offset 0 and clears both not-found
                // flags.
                viewer5.scrollToLine(0, 0.0F);
                viewer5.highlighter.clearHighlights(viewer5.book.editableText);
                viewer5.searchPosition = 0;
                viewer5.isForwardNotFound = false;
                viewer5.isBackwardNotFound = false;
                break;
            case R.id.btnUp:
                // Single taps pass true; the held-button repeater passes false.
                ReaderPanel.searchPrevious(this.viewer, true);
                break;
            case R.id.btnDown:
                ReaderPanel.searchNext(this.viewer, true);
                break;
        }
    }
}
