/*
 * Runs page changes on the page's child FragmentManager and commits each one at once. Pages added
 * by loadMultipleRootFragment or switched by showHideFragment go on no back stack, so popChild
 * undoes only what loadRootFragment added.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Stand-in for Fragmentation's SupportFragmentDelegate: the page stack of a page's child
 * FragmentManager.
 */
public class SupportFragmentDelegate {
    private final Fragment mFragment;

    public SupportFragmentDelegate(ISupportFragment support) {
        mFragment = (Fragment) support;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        new ExtraTransaction(getChildManager()).loadRootFragment(containerId, toFragment);
    }

    /**
     * Adds every page to the container, showing only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            transaction.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                transaction.hide(f);
            }
        }
        SupportHelper.commit(getChildManager(), transaction);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction transaction = getChildManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        SupportHelper.commit(getChildManager(), transaction);
    }

    /**
     * Pops the top page of the child stack.
     */
    public void popChild() {
        getChildManager().popBackStackImmediate();
    }

    private FragmentManager getChildManager() {
        return mFragment.getChildFragmentManager();
    }
}
