/*
 * Robolectric tests for the built-in texts reached from the open button's popup menu, run with a
 * Korean UI. Each test opens a list dialog through the menu and clicks a RecyclerView row. It then
 * checks that the title bar and editor hold the chosen raw resource and that the chosen indexes
 * are stored in the activity's preferences. Reopening the list must show the stored row with a
 * blue background. Books whose resource id is -1 open a second parts dialog; their text comes from
 * the BookCatalog tables, matched to the list by title. openMenu, popup and row are package-level
 * statics so other tests can reuse them.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import app.reader.BookCatalog;
import app.reader.BookCatalog2;
import app.reader.NovelCatalog;
import app.reader.WordData;

/**
 * Jobs 26-29: the built-in texts of the open menu. The Korean UI lists all of them (it needs a
 * Korean engine locale, or the app falls back to English).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class BuiltInTextsTest {
    private MainActivity a;

    @Before
    public void start() {
        AppRunner.prepareDevice();
        // Must come before launch, since the engine's locales are looked up while the activity
        // starts.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        a = AppRunner.launch().get();
    }

    /** Clicks the open button, then the given item of the popup menu it shows. */
    static void openMenu(MainActivity a, int itemId) {
        popup(a, R.id.dnBtnOpen, itemId);
    }

    /** Clicks a button, then the given item of the popup menu it shows. */
    static void popup(MainActivity a, int buttonId, int itemId) {
        a.findViewById(buttonId).performClick();
        AppRunner.idle();
        // The content is taken from the most recently shown popup window, so the button click and
        // idle above must come first.
        ListView list = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        boolean found = false;
        // Every matching item is clicked, not just the first; found only records that at least one
        // matched.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                found = true;
            }
        }
        assertTrue("menu item shown", found);
        AppRunner.idle();
    }

    private AlertDialog openList(int itemId) {
        openMenu(a, itemId);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    static RecyclerView.ViewHolder row(AlertDialog d, int listId, int pos) {
        RecyclerView rv = d.findViewById(listId);
        // The row is scrolled to and laid out before the holder is looked up, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        rv.scrollToPosition(pos);
        AppRunner.idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " laid out", h);
        return h;
    }

    private static void click(AlertDialog d, int listId, int pos) {
        row(d, listId, pos).itemView.performClick();
        AppRunner.idle();
    }

    private static boolean shownSelected(AlertDialog d, int listId, int pos) {
        // Blue marks the remembered row. The cast fails with ClassCastException if the row's
        // background is not a plain color.
        return ((ColorDrawable) row(d, listId, pos).itemView.getBackground()).getColor() == Color.BLUE;
    }

    /** Lets the 200 ms close task run. */
    private static void afterClose() {
        // 300 ms covers the 200 ms delay with room to spare; plain idle() runs only tasks that are
        // already due and does not advance the clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppRunner.idle();
    }

    private String raw(int id) throws Exception {
        try (InputStream in = a.getResources().openRawResource(id)) {
            // Trimmed on both sides, matching the trim applied to the editor text in assertLoaded.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private void assertLoaded(String title, int rawId) throws Exception {
        assertEquals(title, AppRunner.text(a, R.id.topTvTitle));
        assertEquals(raw(rawId), AppRunner.text(a, R.id.midEtArea).trim());
    }

    private int pref(String key) {
        // -99 stands for a missing key, so it can't be mistaken for the -1 that the sub index
        // holds when a story has no parts.
        return a.prefs.getInt(key, -99);
    }

    @Test
    public void wiseSayingsLoadTheirText() throws Exception {
        openMenu(a, R.id.wiseSaying);
        assertLoaded("삶에 유익한 명언 100가지", R.raw.wise_saying);
    }

    @Test
    public void englishLearningLoadsTheChosenTitleAndRemembersIt() throws Exception {
        AlertDialog d = openList(R.id.learningEng);
        RecyclerView rv = d.findViewById(R.id.rvRawBasic);
        assertEquals(5, rv.getAdapter().getItemCount());
        click(d, R.id.rvRawBasic, 2);
        assertLoaded("미국인이 가장 많이 쓰는 500문장", R.raw.learning_eng_03);
        // Row 2 of the five is the third title, learning_eng_03, and its zero-based position is
        // what gets stored.
        assertEquals(2, pref("curLearningEngIndex"));
        afterClose();
        assertFalse(d.isShowing());

        d = openList(R.id.learningEng);
        assertTrue(shownSelected(d, R.id.rvRawBasic, 2));
        assertFalse(shownSelected(d, R.id.rvRawBasic, 0));
        // Unlike a row click, the positive button closes the list right away, with no 200 ms wait.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void koreanStoryLoadsItsRawText() throws Exception {
        int i = 0;
        // Finds the first entry with its own resource id, that is, one with no parts; the loop
        // assumes such an entry exists.
        while (WordData.resourceIds[i] == -1) {
            i++;
        }
        AlertDialog d = openList(R.id.novel_ko);
        assertEquals(WordData.words.length, ((RecyclerView) d.findViewById(R.id.rvNovelKo)).getAdapter().getItemCount());
        click(d, R.id.rvNovelKo, i);
        assertLoaded(WordData.words[i] + "(" + WordData.authors[i] + ")", WordData.resourceIds[i]);
        assertEquals(i, pref("curNovelKoIndex"));
        // A sub index of -1 records that this story has no parts.
        assertEquals(-1, pref("curNovelKoSubIndex"));
        afterClose();
        assertFalse(d.isShowing());
        d = openList(R.id.novel_ko);
        assertTrue(shownSelected(d, R.id.rvNovelKo, i));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void koreanNovelWithPartsLoadsTheChosenPart() throws Exception {
        int i = 0;
        // The first entry with id -1 has parts; its chapters and raw ids are found in BookCatalog2
        // by matching the title in column 0.
        while (WordData.resourceIds[i] != -1) {
            i++;
        }
        int book = 0;
        while (!BookCatalog2.allInfo[book][0].equals(WordData.words[i])) {
            book++;
        }
        AlertDialog list = openList(R.id.novel_ko);
        click(list, R.id.rvNovelKo, i);
        AlertDialog parts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(parts != list && parts.isShowing());
        RecyclerView rv = parts.findViewById(R.id.rvNovelSub);
        assertEquals(BookCatalog2.allChapters[book].length, rv.getAdapter().getItemCount());
        click(parts, R.id.rvNovelSub, 1);
        assertLoaded(WordData.words[i] + "(" + WordData.authors[i] + ")-" + BookCatalog2.allChapters[book][1],
                BookCatalog2.allRawIds[book][1]);
        assertEquals(i, pref("curNovelKoIndex"));
        assertEquals(1, pref("curNovelKoSubIndex"));
        afterClose();
        assertFalse(parts.isShowing());
        // Choosing a part closes both dialogs, the parts list and the book list under it.
        assertFalse(list.isShowing());

        list = openList(R.id.novel_ko);
        assertTrue(shownSelected(list, R.id.rvNovelKo, i));
        click(list, R.id.rvNovelKo, i);
        parts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownSelected(parts, R.id.rvNovelSub, 1));
        parts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // Here the positive button of the parts dialog closes only that dialog, and the book list
        // stays open beneath it.
        assertFalse(parts.isShowing());
        assertTrue(list.isShowing());
    }

    @Test
    public void foreignNovelLoadsTheChosenPart() throws Exception {
        // Index 3 is fixed, so the test needs that title to appear in BookCatalog.allInfo and to
        // open a parts dialog.
        int i = 3;
        int book = 0;
        while (!BookCatalog.allInfo[book][0].equals(NovelCatalog.titles[i])) {
            book++;
        }
        AlertDialog list = openList(R.id.novel_foreign);
        assertEquals(NovelCatalog.titles.length, ((RecyclerView) list.findViewById(R.id.rvNovelFo)).getAdapter().getItemCount());
        click(list, R.id.rvNovelFo, i);
        AlertDialog parts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(parts != list && parts.isShowing());
        click(parts, R.id.rvNovelSub, 2);
        assertLoaded(NovelCatalog.titles[i] + "(" + NovelCatalog.authors[i] + ")-" + BookCatalog.allParts[book][2],
                BookCatalog.allAudio[book][2]);
        assertEquals(i, pref("curNovelFoIndex"));
        assertEquals(2, pref("curNovelFoSubIndex"));
        afterClose();
        assertFalse(parts.isShowing());
        assertFalse(list.isShowing());

        list = openList(R.id.novel_foreign);
        assertTrue(shownSelected(list, R.id.rvNovelFo, i));
        click(list, R.id.rvNovelFo, i);
        parts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownSelected(parts, R.id.rvNovelSub, 2));
        // This time the positive button of the book list is pressed while the parts dialog is
        // still up.
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertFalse(list.isShowing());
    }

    /** A book with parts finds its parts list only under the same "title(author)" spelling. */
    @Test
    public void everyBookWithPartsHasItsPartsList() {
        // The key must be spelled exactly as "title(author)", the same form the loaded title
        // starts with, or get returns null.
        for (int i = 0; i < WordData.words.length; i++) {
            if (WordData.resourceIds[i] == -1) {
                assertNotNull(WordData.words[i], a.documentController.chapterLists
                        .get(WordData.words[i] + "(" + WordData.authors[i] + ")"));
            }
        }
        for (int i = 0; i < NovelCatalog.titles.length; i++) {
            if (NovelCatalog.resIds[i] == -1) {
                assertNotNull(NovelCatalog.titles[i], a.documentController.chapterLists
                        .get(NovelCatalog.titles[i] + "(" + NovelCatalog.authors[i] + ")"));
            }
        }
    }
}
