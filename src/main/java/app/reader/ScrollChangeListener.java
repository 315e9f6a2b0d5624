/*
 * On each scroll, for a loaded book with at least one page, refreshes the page indicator and the
 * reading progress and shows the scrollbar only while searching. It also records in isReading
 * whether the sentence being spoken is still visible.
 */
package app.reader;

import android.view.ViewTreeObserver;

public class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener{

    public final ReaderPanel panel;

    public ScrollChangeListener(ReaderPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onScrollChanged() {

        final ReaderPanel controller = panel;

        if(controller.book == null || controller.book.pageSize < 1)
            return;

        controller.updatePageIndicator();

        controller.scrollView.setVerticalScrollBarEnabled(controller.isSearching);

        controller.syncProgressWithScroll();

        // check if current sentence visible

        controller.isReading = controller.isRangeVisible(controller.ttsEngine.sentenceStart, controller.ttsEngine.sentenceEnd);
    }
}
