/*
 * Robolectric tests of bookmarking. The helper bookmark opens a character's detail page from the
 * search list, waits for its info page, taps the bookmark menu item, and checks both the saved
 * flag and the selected icon. The first test bookmarks two characters, cycles the activity, and
 * then uses the Bookmarks tab to open a row, remove one row by long-press (cancelled, then
 * confirmed) and clear all. The second test checks that the same action on a saved word removes
 * it, and that the stored word and code lists shrink together.
 */
package hk.drarenix.ckc.ckcinputsearch;

import static hk.drarenix.ckc.ckcinputsearch.TestSupport.*;
import static hk.drarenix.ckc.ckcinputsearch.WordDetailTest.openFromSearch;
import static hk.drarenix.ckc.ckcinputsearch.WordDetailTest.waitForPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Each call opens a fresh WordDetail from the same MainActivity, so callers can bookmark
     * several words one after another.
     */
    private static void bookmark(MainActivity main, String word) throws InterruptedException {
        WordDetail detail = openFromSearch(main, word);
        waitForPage(detail, Fragment_Info.class);
        shadowOf(detail).clickMenuItem(R.id.action_bookmarks);
        assertTrue(detail.getIsSavedStatus());
        assertEquals(R.drawable.ic_bookmark_selected, bookmarkIcon(detail));
    }

    /**
     * The main looper is idled first so the options menu reflects the new bookmark state. The icon
     * is compared by the drawable resource it was created from, not by its pixels.
     */
    private static int bookmarkIcon(WordDetail detail) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(shadowOf(detail).getOptionsMenu().findItem(R.id.action_bookmarks).getIcon()).getCreatedFromResId();
    }

    /**
     * This acts on whichever dialog was shown last, so it must come right after the action that
     * opened the dialog.
     */
    private static void answer(int button) {
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button));
    }

    @Test
    public void bookmarkedCharactersAreListedOpenedAndRemoved() throws Exception {
        // Clearing the first-run flag keeps the first-start dialogs from showing at setup.
        setFirstTimeRun(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        bookmark(main, "縱");
        bookmark(main, "法");
        // The activity is paused, stopped and restarted before the tab is opened, so the rows
        // shown must come from what was saved during bookmarking.
        controller.pause().stop().restart().start().resume();

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_bookmarks);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Bookmarks", ((TextView) main.findViewById(R.id.actionbar_textview)).getText().toString());
        // The fragment is looked up by its class name as tag. requireView throws if no view exists
        // yet, which is why the looper is idled just before.
        View tab = main.getSupportFragmentManager().findFragmentByTag(BookmarksFragment.class.getName()).requireView();
        RecyclerView list = tab.findViewById(R.id.lstResult);
        // Rows follow bookmarking order, and each row carries its own code text beside the
        // character.
        assertEquals(Arrays.asList("縱", "法"), rowTexts(list, R.id.txtWord));
        assertEquals(Arrays.asList("2913", "3412"), rowTexts(list, R.id.txtCode));

        // Tapping the second row starts the detail activity with that row's character in the
        // selected_word extra.
        tap(list.getChildAt(1));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("法", opened.getStringExtra("selected_word"));

        // A long-press opens a confirm dialog. The negative button leaves both rows in place, and
        // the positive button removes only the pressed row, here 縱.
        list.getChildAt(0).performLongClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("縱", "法"), rowTexts(list, R.id.txtWord));
        list.getChildAt(0).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("法"), rowTexts(list, R.id.txtWord));

        // After confirmation the delete menu item clears every bookmark. The tab then shows its
        // empty view in place of the list, and the stored word list is empty too.
        shadowOf(main).clickMenuItem(R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyElement).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(Bookmarks.getWordArrayList(main).isEmpty());
    }

    @Test
    public void theBookmarkActionRemovesASavedWordAndKeepsPairsInStep() throws Exception {
        MainActivity main = startMain();
        bookmark(main, "縱");
        bookmark(main, "橫");
        WordDetail detail = openFromSearch(main, "縱");
        waitForPage(detail, Fragment_Info.class);
        // AddBookmark answers "exist" for a word that is already saved.
        assertEquals("exist", detail.AddBookmark());

        // With the word already saved, the same menu action removes it: the saved flag clears and
        // the icon returns to the normal drawable.
        shadowOf(detail).clickMenuItem(R.id.action_bookmarks);
        assertFalse(detail.getIsSavedStatus());
        assertEquals(R.drawable.ic_bookmark_normal, bookmarkIcon(detail));
        // Words and codes are stored as separate lists. After 縱 is removed, both lists hold only
        // 橫's entry at index 0: the word as PublicFunction.uniord gives it, and its two-code text.
        assertEquals(Collections.singletonList(PublicFunction.uniord('橫')), Bookmarks.getWordArrayList(main));
        assertEquals(Collections.singletonList("1914, 1913"), Bookmarks.getCodeArrayList(main));
    }
}
