/*
 * Robolectric tests of the advanced search result list. One path reaches it through WordDetail's
 * code button, the others launch AdvancedSearch straight from an intent. They check the title, the
 * listed characters and the taps that open WordDetail. They also check paging in steps of a
 * hundred, and what shows for no match, unreachable servers and no network.
 */
package hk.drarenix.ckc.ckcinputsearch;

import static hk.drarenix.ckc.ckcinputsearch.TestSupport.*;
import static hk.drarenix.ckc.ckcinputsearch.WordDetailTest.openFromSearch;
import static hk.drarenix.ckc.ckcinputsearch.WordDetailTest.waitForPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {

    /**
     * Calls startMain first, then launches the search in CKCCode mode with the code as both value
     * and label, just as a code button would.
     */
    private static AdvancedSearch search(String code) throws ReflectiveOperationException {
        startMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedSearch.class)
                .putExtra("mode", "CKCCode").putExtra("value", code).putExtra("label", code);
        return Robolectric.buildActivity(AdvancedSearch.class, intent).setup().get();
    }

    private static EndlessRecyclerView results(AdvancedSearch search) {
        return search.findViewById(R.id.lstResult);
    }

    private static void waitForResults(AdvancedSearch search) throws InterruptedException {
        // The progress bar turning GONE is taken as the sign that loading has finished, whatever
        // the outcome.
        waitUntil(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void aCodeButtonListsEveryCharacterWithThatCode() throws Exception {
        WordDetail detail = openFromSearch(startMain(), "入");
        waitForPage(detail, Fragment_Info.class);
        // The code button is the first child of the first child of the flkCode container.
        View codeButton = ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.flkCode)).getChildAt(0)).getChildAt(0);
        tap(codeButton);
        AdvancedSearch search = follow(detail, AdvancedSearch.class);
        waitForResults(search);
        // The title is the label extra, so the button must have passed 80 as the code of 入.
        assertEquals("80", search.getSupportActionBar().getTitle().toString());
        // Code 80 lists 入 first and 人 second.
        assertEquals(Arrays.asList("入", "人"), rowTexts(results(search), R.id.txtWord));

        tap(results(search).getChildAt(1));
        // Tapping the second row must start WordDetail with that row's character.
        assertEquals("人", shadowOf(search).getNextStartedActivity().getStringExtra("selected_word"));

        AdvancedSearch single = search("408");
        waitForResults(single);
        // Code 408 matches a single character.
        assertEquals(Collections.singletonList("大"), rowTexts(results(single), R.id.txtWord));
    }

    @Test
    public void resultsShowAHundredAtATimeAsTheListReachesItsEnd() throws Exception {
        AdvancedSearch search = search("7777");
        waitForResults(search);
        EndlessRecyclerView list = results(search);
        // Code 7777 gives 230 results. Showing the last row of each page loads the next hundred,
        // so the counts run 100, 200, then 230, and stay at 230.
        for (int shown : new int[]{100, 200, 230, 230}) {
            assertEquals(shown, list.getAdapter().getItemCount());
            list.scrollToPosition(shown - 1);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A load is in progress after the scroll only while results remain, so refreshing is
            // false once all 230 are shown.
            assertEquals(shown < 230, list.isRefreshing());
            // Two seconds of main-looper time let the page load finish before the count is checked
            // again.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void noMatchOrNoAnswerShowsTheEmptyViewAndNoNetworkTheToast() throws Exception {
        // Code 0000 matches nothing, so the empty view shows and the list is hidden.
        AdvancedSearch none = search("0000");
        waitForResults(none);
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyElement).getVisibility());
        assertEquals(View.GONE, results(none).getVisibility());

        // A code that does match, but gets no answer, must also end in the empty view.
        withServersUnreachable(() -> {
            AdvancedSearch unanswered = search("80");
            waitForResults(unanswered);
            assertEquals(View.VISIBLE, unanswered.findViewById(R.id.emptyElement).getVisibility());
        });

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtils.isNetworkAvailable gives false, and the search must
        // show the connection_error toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdvancedSearch offline = search("80");
        waitForResults(offline);
        assertEquals(offline.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }
}
