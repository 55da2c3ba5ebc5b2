package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's PermissionAwareActivity: an activity that asks for permissions on a
 * listener's behalf.
 */
public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
