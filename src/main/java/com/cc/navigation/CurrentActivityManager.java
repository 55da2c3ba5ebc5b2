/*
 * Holds, for the whole process, the NavigationActivity most recently passed to setActivity,
 * through a weak reference so the holder does not keep a finished activity alive. LazyHolder
 * creates the single instance on the first getInstance call.
 */
package com.cc.navigation;

import android.os.Build;

import java.lang.ref.WeakReference;

/***
 * 管理当前 Activity
 */
public class CurrentActivityManager {
    private WeakReference<NavigationActivity> mActivity;
    private CurrentActivityManager() {

    }

    private static class LazyHolder {
        private static final CurrentActivityManager INSTANCE = new CurrentActivityManager();
    }

    public static CurrentActivityManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public synchronized void setActivity(WeakReference<NavigationActivity> activity) {
        mActivity = activity;
    }

    public synchronized NavigationActivity getActivity() {
        if (mActivity == null) {
            return null;
        }
        return mActivity.get();
    }

    /**
     * Counts as destroyed when nothing is registered, the reference was cleared, or the activity
     * is finishing. On API 17 and above, where Activity.isDestroyed exists, it also counts as
     * destroyed once destroyed.
     */
    public boolean isActivityDestroyed() {
        return mActivity == null
                || mActivity.get() == null
                || mActivity.get().isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && mActivity.get().isDestroyed());
    }




}
