/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: the permissions
 * that the app asks for.
 */
package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getCameraPermission() {
        return () -> Manifest.permission.CAMERA;
    }
}
