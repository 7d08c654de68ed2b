/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: checks runtime
 * permissions, asks for the missing ones through a headless fragment, and reports which were
 * granted and which denied, and whether for good.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final FragmentActivity activity;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(IPermission permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * Unlike the real XXPermissions, which in debug builds throws when a requested permission is
     * not declared in the manifest, this stub makes no such check.
     */
    public void request(OnPermissionCallback callback) {
        List<IPermission> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment requestFragment = new RequestFragment();
        requestFragment.permissions = new ArrayList<>(permissions);
        requestFragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(requestFragment, null).commitAllowingStateLoss();
    }

    public static List<IPermission> getDeniedPermissions(Context context, List<IPermission> permissions) {
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission.getPermissionName()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Opens this app's page of the system settings, where permissions are granted by hand.
     */
    public static void startPermissionActivity(Activity activity, List<IPermission> permissions) {
        // This stub ignores the permissions argument and always opens the app details page; the
        // real XXPermissions uses the list to choose which settings page to open.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Asks once, reports, then removes itself.
     */
    public static final class RequestFragment extends Fragment {
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> report());
        private List<IPermission> permissions;
        private OnPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated without a request: nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            String[] names = new String[permissions.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = permissions.get(i).getPermissionName();
            }
            launcher.launch(names);
        }

        private void report() {
            Activity activity = requireActivity();
            List<IPermission> denied = getDeniedPermissions(activity, permissions);
            List<IPermission> granted = new ArrayList<>(permissions);
            granted.removeAll(denied);
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (IPermission permission : denied) {
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.getPermissionName());
                }
                callback.onDenied(denied, never);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
