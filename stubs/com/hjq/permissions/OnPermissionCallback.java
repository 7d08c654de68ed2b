/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: the answer to a
 * request.
 */
package com.hjq.permissions;

import androidx.annotation.NonNull;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * permissions: those granted; allGranted: every requested one was.
     */
    void onGranted(@NonNull List<IPermission> permissions, boolean allGranted);

    /**
     * permissions: those denied; never: denied for good, so only the settings page can grant them.
     */
    default void onDenied(@NonNull List<IPermission> permissions, boolean never) {
    }
}
