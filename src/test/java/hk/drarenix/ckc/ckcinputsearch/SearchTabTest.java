/*
 * Robolectric tests of the Search tab and MainActivity's startup work. Typing refills the result
 * list, and rows open the detail page only when a code exists. A first start fetches the newest
 * version and the radicals in the background, then shows the notice, or the update dialog first
 * when a newer version is stored. The bundled database is copied to the app's data folder when the
 * version text beside it differs from the bundled one, and a failed copy shows an error.
 */
package hk.drarenix.ckc.ckcinputsearch;

import static hk.drarenix.ckc.ckcinputsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

    @Test
    public void typedCharactersListTheirCodesAndOpenTheirDetailPage() throws Exception {
        MainActivity activity = startMain();
        assertEquals("Search", ((TextView) activity.findViewById(R.id.actionbar_textview)).getText().toString());

        ((TextView) activity.findViewById(R.id.txtSearch)).setText("縱橫好");
        // Setting the search text alone refills the list; no button press is needed.
        RecyclerView list = activity.findViewById(R.id.lstResult);
        assertEquals(Arrays.asList("縱", "橫", "好"), rowTexts(list, R.id.txtWord));
        // A character without a code gets "No CKC code found" and an invisible play icon, while
        // rows with a code show the icon.
        assertEquals(Arrays.asList("2913", "1914, 1913", "No CKC code found"), rowTexts(list, R.id.txtCode));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgPlay).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.imgPlay).getVisibility());

        // Tapping a codeless row starts nothing; a row with a code opens WordDetail with its
        // character in selected_word.
        list.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("縱", detail.getStringExtra("selected_word"));
    }

    @Test
    public void firstStartFetchesVersionAndRadicalsThenShowsTheNotice() throws Exception {
        // Setting the first-run flag makes setup run the first-start checks that produce the
        // dialog and the fetches below.
        setFirstTimeRun(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_body_mediavolume), shadowOf(notice).getMessage().toString());

        // Both fetches finish off the main thread. The wait ends once a version is stored and
        // RADICAL("120") no longer returns its argument unchanged.
        waitUntil(() -> !AppUpdateStatus.getNewAppVersion(activity).isEmpty() && !PublicFunction.RADICAL("120").equals("120"));
        assertEquals("1.0.0", AppUpdateStatus.getNewAppVersion(activity));
        assertEquals("\u2F77", PublicFunction.RADICAL("120"));

        // Confirming the notice clears both the stored first-time-notice setting and the
        // process-wide first-run flag.
        tap(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(AppContentStatus.getContentSetting(activity, "first-time-notice"));
        assertFalse(AppSetting.isFirstTimeRun());
    }

    @Test
    public void aFailedVersionFetchIsNotStoredAsTheNewestVersion() throws Exception {
        // A first start runs while no server certificate is trusted, so the version request fails.
        // The trust default is restored when the action ends.
        withServersUnreachable(() -> {
            setFirstTimeRun(true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The 3 s cap ends the wait when no version ever appears, before waitUntil's own 30 s
            // limit would throw.
            long end = System.currentTimeMillis() + 3000;
            waitUntil(() -> !AppUpdateStatus.getNewAppVersion(activity).isEmpty() || System.currentTimeMillis() > end);
        });
        // A second first start still shows the notice, not the update dialog, so nothing from the
        // failed fetch was stored as a newer version.
        setFirstTimeRun(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_body_mediavolume), shadowOf(notice).getMessage().toString());
    }

    @Test
    public void aNewerStoredVersionShowsTheUpdateDialogInsteadOfTheNotice() throws Exception {
        // A stored version of 1.2.0 makes the first start show the update dialog, titled with that
        // version, ahead of the notice.
        AppUpdateStatus.setNewAppVersion(RuntimeEnvironment.getApplication(), "1.2.0");
        setFirstTimeRun(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Version 1.2.0 is available", shadowOf(update).getTitle().toString());

        // Accepting opens the store page by its market URI, and the usual first-run notice
        // follows.
        tap(update.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_body_mediavolume), shadowOf(notice).getMessage().toString());
    }

    @Test
    public void theDatabaseIsCopiedAgainOnlyWhenTheBundledVersionChanges() throws Exception {
        MainActivity activity = startMain();
        DBManager db = new DBManager(activity);
        // The database data.db and dbversion.txt, the version text of the copy on disk, sit
        // together in the app's data folder.
        File folder = new File("/data/data/" + activity.getPackageName());
        File data = new File(folder, "data.db");
        File version = new File(folder, "dbversion.txt");

        // The database is left empty but the version file matches the bundled one, so initDatabase
        // keeps the file and the lookup returns an empty string.
        Files.write(data.toPath(), new byte[0]);
        Files.write(version.toPath(), PublicFunction.readFileFromRaw(activity, R.raw.dbversion).getBytes());
        db.initDatabase();
        db.closeDatabase();
        assertEquals("", db.GetCkcCode("7E31"));

        // "0" differs from the bundled version, so initDatabase copies the bundled database over
        // it. The lookup then yields a code, and the version file is rewritten with the bundled
        // text.
        Files.write(version.toPath(), "0".getBytes());
        db.initDatabase();
        db.closeDatabase();
        assertEquals("2913", db.GetCkcCode("7E31"));
        assertEquals(PublicFunction.readFileFromRaw(activity, R.raw.dbversion), PublicFunction.ReadFile(folder.getPath(), "dbversion.txt"));
    }

    @Test
    public void aFailedDatabaseCopyShowsTheErrorAndIsNotMarkedAsCurrent() throws Exception {
        File folder = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        File data = new File(folder, "data.db");
        File version = new File(folder, "dbversion.txt");
        // A folder in the database's place makes the copy fail.
        Files.deleteIfExists(data.toPath());
        File blocker = new File(data, "in-use");
        Files.createDirectories(blocker.toPath());
        // A version of "0" makes startup attempt the copy.
        Files.write(version.toPath(), "0".getBytes());
        try {
            MainActivity activity = startMain();
            AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.msg_error_001), shadowOf(error).getMessage().toString());
            // After the failed copy no version file exists, so the broken copy is not recorded as
            // current.
            assertFalse(version.exists());
        } finally {
            // The child folder is deleted before its parent because a folder that is not empty
            // can't be deleted.
            Files.delete(blocker.toPath());
            Files.delete(data.toPath());
        }
    }
}
