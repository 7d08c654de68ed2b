/*
 * Robolectric tests that drive the word detail screen through the app's own UI. Most tests start
 * the main activity, type a character into the search box, tap the first result row and follow the
 * WordDetail activity that this starts; the failure test builds WordDetail directly from an intent
 * instead. Each test then waits until the fragment in the content container is of the expected
 * page class before checking its views. The tests cover the filled info page and tapping a
 * variant, placeholders for empty fields, the failure page and its reconnect button under changed
 * connectivity, and when playing a reading's clip shows a toast. The three static helpers are
 * shared by the tests; waitUntil, tap, texts and the other support calls come from the statically
 * imported TestSupport.
 */
package hk.drarenix.ckc.ckcinputsearch;

import static hk.drarenix.ckc.ckcinputsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {

    /** Types the word on the Search tab and taps its row. */
    static WordDetail openFromSearch(MainActivity main, String word) throws InterruptedException {
        ((TextView) main.findViewById(R.id.txtSearch)).setText(word);
        // Only the list's first child is clicked, so each caller relies on its word being the
        // first search result.
        RecyclerView list = main.findViewById(R.id.lstResult);
        rowTexts(list, R.id.txtWord);
        list.getChildAt(0).performClick();
        return follow(main, WordDetail.class);
    }

    /**
     * The page counts as shown once the fragment in the aiContent container passes isInstance for
     * the given class, so a subclass of that class also passes.
     */
    static void waitForPage(WordDetail detail, Class<?> page) throws InterruptedException {
        waitUntil(() -> page.isInstance(detail.getSupportFragmentManager().findFragmentById(R.id.aiContent)));
    }

    static View view(WordDetail detail, int id) {
        return detail.findViewById(id);
    }

    @Test
    public void searchedCharactersOpenTheirDetailsAndVariants() throws Exception {
        MainActivity main = startMain();
        WordDetail detail = openFromSearch(main, "縱");
        waitForPage(detail, Fragment_Info.class);
        assertEquals(View.VISIBLE, view(detail, R.id.infoContent).getVisibility());
        assertEquals("縱", ((TextView) view(detail, R.id.txtkWord)).getText().toString());
        assertEquals(Arrays.asList("2913"), texts(view(detail, R.id.flkCode)));
        assertEquals(Arrays.asList("纵"), texts(view(detail, R.id.flSimplifiedVariant)));
        assertEquals(Arrays.asList("zung3"), texts(view(detail, R.id.flILE)));
        assertEquals(Arrays.asList("zòng"), texts(view(detail, R.id.flMandarin)));
        assertEquals("17", ((TextView) view(detail, R.id.txtTotalStrokes)).getText().toString());
        assertEquals("indulge in, give free reign to", ((TextView) view(detail, R.id.txtDefinition)).getText().toString());
        assertEquals(View.VISIBLE, view(detail, R.id.word_card_view).getVisibility());
        assertTrue(texts(view(detail, R.id.vocabularylayout)).containsAll(Arrays.asList("縱橫", "zung1 waang4", "zòng héng")));

        // The strokes link must start an activity whose data URL carries the character's code
        // point in hex: 縱 is U+7E31, which gives sCode=7E31.
        tap(view(detail, R.id.txtStrokesLink));
        Intent strokes = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://ckc.example/ckc2/strokes.php?lang=en&sCode=7E31", strokes.getDataString());

        // Tapping the first simplified variant makes this same activity show 纵, so the wait polls
        // txtkWord on detail itself; the code list stays 2913 and the traditional variant then
        // points back to 縱.
        tap(((ViewGroup) view(detail, R.id.flSimplifiedVariant)).getChildAt(0));
        waitUntil(() -> "纵".equals(((TextView) view(detail, R.id.txtkWord)).getText().toString()));
        assertEquals(Arrays.asList("2913"), texts(view(detail, R.id.flkCode)));
        assertEquals(Arrays.asList("縱"), texts(view(detail, R.id.flTraditionalVariant)));

        // The first detail activity is never finished before a second search starts from the same
        // main activity.
        WordDetail other = openFromSearch(main, "法");
        waitForPage(other, Fragment_Info.class);
        assertEquals(Arrays.asList("3412"), texts(view(other, R.id.flkCode)));
        assertEquals(Arrays.asList("faat3"), texts(view(other, R.id.flILE)));

        // Choosing the Up (home) menu item must finish the activity.
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    @Test
    public void missingFieldsShowPlaceholdersAndNoWordsHideTheCard() throws Exception {
        WordDetail detail = openFromSearch(startMain(), "惼");
        waitForPage(detail, Fragment_Info.class);
        // A variant field with no value shows a single "-" entry.
        assertEquals(Arrays.asList("-"), texts(view(detail, R.id.flSimplifiedVariant)));
        assertEquals(Arrays.asList("-"), texts(view(detail, R.id.flTraditionalVariant)));
        // For this character txtStrokes holds the single character U+2500, a horizontal
        // box-drawing line.
        assertEquals("\u2500", ((TextView) view(detail, R.id.txtStrokes)).getText().toString());
        // Without vocabulary words the card is GONE, so it takes no room in the layout, rather
        // than just being invisible.
        assertEquals(View.GONE, view(detail, R.id.word_card_view).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheFailPageWhoseReconnectLoadsAgain() throws Exception {
        // The word arrives in the selected_word extra; U+E000 is a private-use code point, which
        // this test expects to fail to load.
        Intent intent = new Intent().putExtra("selected_word", "\uE000");
        intent.setClassName("hk.drarenix.ckc.ckcinputsearch", WordDetail.class.getName());
        startMain();
        WordDetail detail = Robolectric.buildActivity(WordDetail.class, intent).setup().get();
        waitForPage(detail, FailConnectFragment.class);
        // The fragment instance is kept so a reload can be detected by identity, since the page
        // that follows is of the same class.
        Object failPage = detail.getSupportFragmentManager().findFragmentById(R.id.aiContent);

        ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, tapping reconnect must show the connection_error toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(view(detail, R.id.btnReconnect));
        assertEquals(detail.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        // The saved network info is restored, so reconnect loads again; the same character fails
        // again, so the reload shows up only as a new FailConnectFragment instance replacing the
        // kept one.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tap(view(detail, R.id.btnReconnect));
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.aiContent) != failPage);
        waitForPage(detail, FailConnectFragment.class);
    }

    @Test
    public void aReadingPlaysItsClipOrSaysItCannotWithoutNetwork() throws Exception {
        WordDetail detail = openFromSearch(startMain(), "入");
        waitForPage(detail, Fragment_Info.class);
        // The speaker has no id to look up; it is the second child of the first entry in the ILE
        // flow layout.
        View speaker = ((ViewGroup) ((ViewGroup) view(detail, R.id.flILE)).getChildAt(0)).getChildAt(1);
        // ShadowMediaPlayer needs media info registered for the URL the app is expected to play;
        // the two numbers are the clip's duration and preparation delay in milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://ckc.example/ckc2/audio/can/mp3/jap6.mp3"), new ShadowMediaPlayer.MediaInfo(100, 0));
        tap(speaker);
        // No toast at all means the tap was taken as a playable clip.
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Idling the main looper for a second lets posted work finish before connectivity is
        // changed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Mobile is removed and Wi-Fi is marked connected, so a device whose only network is Wi-Fi
        // must still play without a toast.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(speaker);
        assertEquals("a Wi-Fi-only device plays too", 0, ShadowToast.shownToastCount());

        // Both network types are now present but disconnected, so the tap must show the
        // info_playsound_fail toast.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(speaker);
        assertEquals(detail.getString(R.string.info_playsound_fail), ShadowToast.getTextOfLatestToast());
    }
}
