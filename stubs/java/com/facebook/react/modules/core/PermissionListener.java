package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's PermissionListener: gets the answer to a permission request; true
 * when it is done listening.
 */
public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
