package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Stand-in for Fragmentation's ExtraTransaction: one operation on the page stack of a
 * FragmentManager, with an optional tag and custom animations. Each page is one back stack entry
 * named by its tag (the root too), and the page below it is hidden, so popping an entry brings
 * that page back.
 */
public class ExtraTransaction {
    private final FragmentManager mManager;
    private String mTag;
    private int[] mAnimations;

    ExtraTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /**
     * The page's tag and back stack name; without one the page's class name.
     */
    public ExtraTransaction setTag(String tag) {
        mTag = tag;
        return this;
    }

    public ExtraTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mAnimations = new int[]{enter, exit, popEnter, popExit};
        return this;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        add(containerId, toFragment, null);
    }

    /**
     * Puts the page above the top one, in its container; on an empty stack in the activity's
     * content view.
     */
    public void start(ISupportFragment toFragment) {
        Fragment top = (Fragment) SupportHelper.getTopFragment(mManager);
        add(top == null ? android.R.id.content : top.getId(), toFragment, top);
    }

    /**
     * Pops the top page, then starts the new one in its place.
     */
    public void startWithPop(ISupportFragment toFragment) {
        Fragment top = (Fragment) SupportHelper.getTopFragment(mManager);
        int containerId = top == null ? android.R.id.content : top.getId();
        mManager.popBackStackImmediate();
        add(containerId, toFragment, (Fragment) SupportHelper.getTopFragment(mManager));
    }

    /**
     * Pops the pages above the latest one tagged targetTag, and that one too if includeTarget.
     */
    public void popTo(String targetTag, boolean includeTarget) {
        mManager.popBackStackImmediate(targetTag, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /**
     * Removes a page still on the stack, showing the one below it if showPreFragment.
     */
    public void remove(ISupportFragment fragment, boolean showPreFragment) {
        Fragment f = (Fragment) fragment;
        if (!f.isAdded()) {
            return;
        }
        FragmentTransaction transaction = begin().remove(f);
        List<Fragment> fragments = mManager.getFragments();
        int index = fragments.indexOf(f);
        if (showPreFragment && index > 0) {
            transaction.show(fragments.get(index - 1));
        }
        SupportHelper.commit(mManager, transaction);
    }

    private void add(int containerId, ISupportFragment toFragment, Fragment hide) {
        String tag = mTag != null ? mTag : toFragment.getClass().getName();
        FragmentTransaction transaction = begin().add(containerId, (Fragment) toFragment, tag);
        if (hide != null) {
            transaction.hide(hide);
        }
        SupportHelper.commit(mManager, transaction.addToBackStack(tag));
    }

    private FragmentTransaction begin() {
        FragmentTransaction transaction = mManager.beginTransaction();
        if (mAnimations != null) {
            transaction.setCustomAnimations(mAnimations[0], mAnimations[1], mAnimations[2], mAnimations[3]);
        }
        return transaction;
    }
}
