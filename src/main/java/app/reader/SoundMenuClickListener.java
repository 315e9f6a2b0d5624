/*
 * Opens the sound settings popup anchored at the clicked view, inflating snd_set_menu and routing
 * item choices to an OptionsMenuListener for the same TtsController.
 */
package app.reader;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisaren.ttsreader.R;

public class SoundMenuClickListener implements View.OnClickListener {
    public final TtsController reader;

    public SoundMenuClickListener(TtsController reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        TtsController reader = this.reader;

        PopupMenu menu = new PopupMenu(reader.mainActivity, view);
        Menu cpm = menu.getMenu();
        MenuInflater mi = menu.getMenuInflater();
        mi.inflate(R.menu.snd_set_menu, cpm);

        MenuItem langItem = cpm.findItem(R.id.lang);
        // " (TTS)" is appended to the language item's title; the menu is rebuilt on every click,
        // so the suffix never repeats.
        String title = langItem.getTitle() + " (TTS)";
        langItem.setTitle(title);

        menu.setOnMenuItemClickListener(new OptionsMenuListener(reader));
        menu.show();
    }
}
