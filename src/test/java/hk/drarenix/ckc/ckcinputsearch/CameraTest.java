/*
 * Robolectric tests of searching by photo. With the camera permission granted, the camera menu
 * item starts the image cropper; without it, the item asks for the permission. The helper cropped
 * copies a bundled picture of printed text into the cache and returns it as the cropper's result.
 * The activity then fills the search box with the recognised characters, and the list shows their
 * codes. Other tests cover the toast shown with no network, the two kinds of permission denial,
 * and the error text Request.post returns for a host that can't be reached.
 */
package hk.drarenix.ckc.ckcinputsearch;

import static hk.drarenix.ckc.ckcinputsearch.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    /**
     * The looper is idled so work posted by the menu handler runs. The method returns the next
     * started intent, which callers get as null when the click only asked for permission.
     */
    private static Intent clickCamera(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_camera);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The cropper hands back the image of printed text. */
    private static void cropped(MainActivity activity, Intent cropRequest) throws Exception {
        // The picture is written to a real file because the crop result carries a file Uri, not a
        // stream.
        File image = new File(activity.getCacheDir(), "cropped.png");
        try (InputStream in = CameraTest.class.getResourceAsStream("/ocr-text.png")) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Uri uri = Uri.fromFile(image);
        // A 360 by 100 rectangle from the origin is passed as both the crop rectangle and the
        // whole-image rectangle, with rotation 0 and sample size 1. The eight crop-point floats
        // are left at zero.
        Rect whole = new Rect(0, 0, 360, 100);
        CropImage.ActivityResult result = new CropImage.ActivityResult(uri, uri, null, new float[8], whole, 0, whole, 1);
        // The result is delivered as if the cropper had finished with RESULT_OK, under the extra
        // key that CropImage defines for it.
        shadowOf(activity).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String searchText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtSearch)).getText().toString();
    }

    @Test
    public void aPhotographedTextListsTheCodesOfItsCharacters() throws Exception {
        // Granting CAMERA first makes the click start the cropper at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startMain();
        Intent cropRequest = clickCamera(activity);
        assertEquals(CropImageActivity.class.getName(), cropRequest.getComponent().getClassName());

        cropped(activity, cropRequest);
        // The search box fills only after background work, so the looper is pumped until it has
        // text.
        waitUntil(() -> !searchText(activity).isEmpty());
        assertEquals("縱橫輸入法", searchText(activity));
        // There is one row per character; "1914, 1913" is a character with two codes, joined by a
        // comma.
        assertEquals(Arrays.asList("2913", "1914, 1913", "5892", "80", "3412"), rowTexts(activity.findViewById(R.id.lstResult), R.id.txtCode));
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheToastShows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startMain();
        Intent cropRequest = clickCamera(activity);
        // The network is cleared after the cropper was started but before its result arrives. The
        // result then produces the connection-error toast, no dialog is left showing, and the
        // search box stays empty.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cropped(activity, cropRequest);
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("", searchText(activity));
    }

    /** The camera action, answered with a denial; asking again would be allowed or not. */
    private static MainActivity denyCamera(boolean mayAskAgain) throws Exception {
        MainActivity activity = startMain();
        clickCamera(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // This sets what shouldShowRequestPermissionRationale reports for CAMERA: true for a plain
        // denial, false for one where the user may no longer be asked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, mayAskAgain);
        // The request is answered with its own code and permission list, as the system would after
        // a denial.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void onlyAPermissionDeniedForGoodShowsTheSettingsDialogAndPage() throws Exception {
        // A denial that can still be asked again starts no activity and shows no dialog.
        MainActivity deniedOnce = denyCamera(true);
        assertNull(shadowOf(deniedOnce).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestDialog());

        // A lasting denial shows the go-to-settings message and starts the app's details page in
        // Settings, with no tap needed in this test.
        MainActivity deniedForGood = denyCamera(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(deniedForGood.getString(R.string.alert_goto_setting), shadowOf(dialog).getMessage().toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(deniedForGood).getNextStartedActivity().getAction());
    }

    @Test
    public void anUnreachableServerAnswersWithTheErrorCodeThatClearsTheSearch() {
        // For a host that can't be resolved, Request.post returns this error string rather than
        // throwing.
        assertEquals("ErrorCode[UnknownHostException]", Request.post("https://unknown.example/apps/ocr-visionapi-connect.php", ""));
    }
}
