/*
 * Handles the popup menu that clears the text area or deletes a file. Clearing goes through
 * DocumentController's pending-save prompt and then its confirmation. Deleting opens the system
 * document picker through the activity's deleteFileLauncher and then shows a guide message.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.prisaren.ttsreader.R;

// 텍스트 영역 전체 내용지우기, 파일삭제 메뉴를 선택했을때의 처리
public class DeleteMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * The controller whose text, save state, highlighter and activity each menu action uses.
     */
    public final DocumentController owner;

    public DeleteMenuClickListener(DocumentController mvc) {
        owner = mvc;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.clear_screen) {
            // Clearing is offered only when the text has non-whitespace content.
            if (!owner.textContent.trim().isEmpty()) {
                // Without pending changes the confirmation shows directly. With them, the save
                // prompt goes first, and the confirmation shows only if it returns false.
                if (!owner.awaitingSave || !owner.promptSaveBeforeAction(1002)) {
                    owner.confirmClearText();
                }
            }
        }
        else if (id == R.id.delete_file) {
            // The delete picker is not opened while the screen is locked.
            if (!owner.highlighter.blockIfLocked()) {
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lets the user pick any openable
                // document, and the chosen file reaches deleteFileLauncher's result callback.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");   // 모든 파일
                // 액티비티런쳐를 리용하여 삭제할 파일을 선택한다.
                owner.activity.deleteFileLauncher.launch(Intent.createChooser(intent, null));

                String msg = owner.activity.getString(R.string.del_msg);
                owner.showGuide(msg, 200L);
            }
        }
        // Always reports the click as handled, also for ids not matched above.
        return true;
    }
}
