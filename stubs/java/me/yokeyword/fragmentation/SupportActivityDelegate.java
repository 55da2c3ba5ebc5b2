/*
 * Runs the activity's page stack directly on its support FragmentManager, popping at once.
 * Runnables go to a main-looper Handler, and onDestroy drops any that have not run yet.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for Fragmentation's SupportActivityDelegate: the activity's page stack on its support
 * FragmentManager.
 */
public class SupportActivityDelegate {
    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentAnimator mFragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        mFragmentAnimator = mSupport.onCreateFragmentAnimator();
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(getManager());
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Pops the top page.
     */
    public void pop() {
        getManager().popBackStackImmediate();
    }

    /**
     * With SINGLETASK a page already on the stack comes back and the pages above it go.
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        Fragment fragment = (Fragment) toFragment;
        if (launchMode == ISupportFragment.SINGLETASK && getManager().getFragments().contains(fragment)) {
            getManager().popBackStackImmediate(fragment.getTag(), 0);
        } else {
            extraTransaction().start(toFragment);
        }
    }

    /**
     * Offers back to the top page (the innermost shown one), then to the activity.
     */
    public void onBackPressed() {
        ISupportFragment top = SupportHelper.getTopFragment(getManager());
        ISupportFragment child = top;
        while (child != null) {
            top = child;
            child = SupportHelper.getTopFragment(((Fragment) top).getChildFragmentManager());
        }
        if (top == null || !top.onBackPressedSupport()) {
            mSupport.onBackPressedSupport();
        }
    }

    private FragmentManager getManager() {
        return mActivity.getSupportFragmentManager();
    }
}
