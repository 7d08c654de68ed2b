/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: one runtime
 * permission.
 */
package com.hjq.permissions.permission.base;

public interface IPermission {
    String getPermissionName();
}
