/*
 * Reacts to edits of the document text only while owner.showSavePrompt is set. On each change it
 * stops speech, re-pages the text and moves the spoken sentence start to follow the edit. It then
 * marks the document as awaiting save, and afterTextChanged, which TextWatcher calls after
 * onTextChanged, strips every CharacterStyle span.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;

public class TextChangeWatcher implements TextWatcher {

    public final DocumentController owner;
    public TextChangeWatcher(DocumentController l) {
        owner = l;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {    }

    // 내용이 변한 다음 모든 문자양식을 지운다.
    @Override
    public void afterTextChanged(Editable s) {
        if (!owner.showSavePrompt) return;
        CharacterStyle spans[] = s.getSpans(0, s.length(), CharacterStyle.class);
        for (CharacterStyle cs : spans) {
            s.removeSpan(cs);
        }
    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
        if (!owner.showSavePrompt) return;
        String text = s.toString();
        TtsController p = owner.reader;

        // 낭독중이면 중지한다.
        if (p.speaking) {
            p.setNotSpeaking();
            p.activeTts.stop();
        }

        final int tl1 = text.length(); // 변화된 글자수
        // Empty text is reloaded through LoadTextRunnable, posted to the text view, instead of
        // being re-paged.
        if (tl1 == 0) {  // 빈페지
            p.textView.post(new LoadTextRunnable(p, ""));
        }
        else {
            DocumentController doc = p.documentController;
            // tl0 is read from doc before updatePaging gets the new text, so the old and new
            // lengths can be compared below.
            final int tl0 = doc.textLength; // 기존 글자수
            doc.updatePaging(text);
            p.readerPanel.updatePageIndicator();

            if (p.sentenceStart != 0) {
                boolean add = tl1 > tl0; // 글자수가 증가되였는가?
                // 문장범위내의 글자가 수정되였는가?
                boolean nt = start > p.sentenceStart && start < p.sentenceEnd;
                // Dark spans are cleared only when the text grew and the edit lies strictly inside
                // the current sentence.
                if (add && nt) {
                    p.themeController.removeDarkSpans(p.documentController.editableText);
                }

                // 변경위치가 문장시작위치 앞이면 문장시작위치를 글자수 변화만큼 옮긴다.
                // 삭제범위가 문장시작위치를 덮으면 문장시작위치를 변경위치로 옮긴다.
                int ss = p.sentenceStart;
                // Example with ss=10 and start=4. Inserting 3 characters (tl0=100, tl1=103) moves
                // the start to 13. Deleting 8 (tl1=92) covers position 10, since 8+4 >= 10, so the
                // start becomes 4. Deleting 2 (tl1=98) moves it to 8. A deletion that begins
                // exactly at ss leaves the start unchanged.
                if (start <= ss && (start != ss || tl1 >= tl0)) {
                    if (tl1 < tl0 && tl0 - tl1 + start >= ss) {
                        p.sentenceStart = start;
                    }
                    else {
                        p.sentenceStart = tl1 - tl0 + ss;
                    }
                }
            }
        }
        // 저장모드로 들어가는것
        owner.awaitingSave = true;
    }
}
