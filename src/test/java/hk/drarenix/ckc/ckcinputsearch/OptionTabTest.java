/*
 * Robolectric tests of the Options tab and the main activity's navigation. Helpers select a
 * bottom-navigation item and click a preference by key, then read back the title or the intent
 * that was started. The tests cover each preference's screen, the fallbacks when no email or store
 * app can answer, the exit on two back presses, and that the shown tab and the saved locale
 * survive the activity being rebuilt.
 */
package hk.drarenix.ckc.ckcinputsearch;

import static hk.drarenix.ckc.ckcinputsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionTabTest {

    /**
     * Reads the action bar title, which names the selected tab.
     */
    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.actionbar_textview)).getText().toString();
    }

    /**
     * Idling after the selection lets the work it posts run before the title or fragments are
     * read.
     */
    private static void select(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent clickPreference(MainActivity activity, String key) {
        // The OptionFragment is found by its class name as tag. performClick runs the preference's
        // handler, and the intent that handler started is returned.
        OptionFragment options = (OptionFragment) activity.getSupportFragmentManager().findFragmentByTag(OptionFragment.class.getName());
        options.findPreference(key).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachOptionStartsItsScreen() throws Exception {
        MainActivity activity = startMain();
        select(activity, R.id.navigation_option);
        assertEquals("Options", title(activity));

        // Feedback and share come back wrapped, so the actual intent is read from EXTRA_INTENT.
        Intent email = clickPreference(activity, "feedback_preference").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@charsearch.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Website and rating open by their data strings; the rating one is the store's market URI
        // for this package.
        assertEquals("https://charsearch.example/", clickPreference(activity, "website_preference").getDataString());
        assertEquals("market://details?id=hk.drarenix.ckc.ckcinputsearch", clickPreference(activity, "marks_preference").getDataString());
        Intent share = clickPreference(activity, "share_preference").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look up the CKC input code of any Chinese character. Android: https://charsearch.example/apps/android iOS: https://charsearch.example/apps/ios",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Intent about = clickPreference(activity, "aboutus_preference");
        assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
        // The About screen is built from the intent it was started with, and its home button
        // finishes it.
        AboutUs aboutUs = Robolectric.buildActivity(AboutUs.class, about).setup().get();
        shadowOf(aboutUs).clickMenuItem(android.R.id.home);
        assertTrue(aboutUs.isFinishing());

        select(activity, R.id.navigation_bookmarks);
        assertEquals("Bookmarks", title(activity));
        select(activity, R.id.navigation_search);
        assertEquals("Search", title(activity));
    }

    @Test
    public void withoutAnEmailAppOrStoreAppTheFallbacksAnswer() throws Exception {
        MainActivity activity = startMain();
        // checkActivities(true) makes startActivity fail for intents no activity handles. The fake
        // browser registered for https views is then the only handler available.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), web);

        // The market URI has no handler, so rateApp falls back to the store's https page, which
        // the browser resolves.
        activity.rateApp();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=hk.drarenix.ckc.ckcinputsearch"), shadowOf(activity).getNextStartedActivity().getData());
        // No activity handles the email intent, so composeEmail shows the no-email-app toast
        // instead.
        activity.composeEmail("a@b.example", "subject");
        assertEquals(activity.getString(R.string.no_email_app_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = startMain();
        // The first back press only shows the exit hint.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.exit_app_Msg), ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press counts as a first press again.
        // The press right after it falls inside the window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShownTabAndTheSavedLocaleOutliveARestart() throws Exception {
        setFirstTimeRun(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        select(controller.get(), R.id.navigation_bookmarks);
        // recreate destroys the activity and rebuilds it from its saved state. The rebuilt
        // activity shows Bookmarks with the search fragment hidden, not removed.
        MainActivity recreated = controller.recreate().get();
        assertEquals("Bookmarks", title(recreated));
        assertTrue(recreated.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName()).isHidden());
        assertFalse(recreated.getSupportFragmentManager().findFragmentByTag(BookmarksFragment.class.getName()).isHidden());

        // The stored "fr" locale is applied when a new activity is set up, while setAppLocale
        // changes the resources' configuration immediately.
        AppContentStatus.setLocaleValue(recreated, "locale", "fr");
        MainActivity french = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Locale.FRENCH, french.getResources().getConfiguration().getLocales().get(0));
        french.setAppLocale("de");
        assertEquals(Locale.GERMAN, french.getResources().getConfiguration().getLocales().get(0));
    }
}
