package hk.drarenix.ckc.ckcinputsearch;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Helpers for Android runtime permission requests and their results.
 */
public class PermissionUtils {
    /**
     * Requests those of the given permissions that have not been granted yet.
     * Nothing is requested if all of them are already granted.
     */
    static void requestPermission(Activity activity, int requestCode,
                                  String... permissions) {
        ArrayList<String> permissionsRequired = new ArrayList<>();
        boolean allGranted = true;
        for(String permission: permissions) {
            boolean currentPermissionGranted = ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED;
            // allGranted stays true exactly when the list below stays empty, and every permission
            // is still checked.
            allGranted &= currentPermissionGranted;
            if(!currentPermissionGranted)
                permissionsRequired.add(permission);
        }
        // The request carries only the ungranted permissions, so grantResults in the callback
        // follow this shorter list, not the arguments. With no permissions passed, nothing is
        // requested.
        if(!allGranted) ActivityCompat.requestPermissions(activity, permissionsRequired.toArray(new String[permissionsRequired.size()]), requestCode);
    }
    /**
     * Checks if the result contains a {@link android.content.pm.PackageManager#PERMISSION_GRANTED} result for a
     * permission from a runtime permissions request.
     *
     * @see androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
     * @return {@code true} if the permission request has been granted, {@code false} otherwise.
     */
    public static boolean permissionGranted (int requestCode, int permissionRequestCode,
                                             int[] grantResults) {
        // Check if the first requested permission has been granted
        return requestCode == permissionRequestCode
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
