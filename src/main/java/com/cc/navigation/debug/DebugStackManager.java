/*
 * Holds the single switch that decides whether a debug page-stack view is shown, plus a shared
 * fragment lifecycle listener. Callers set options through the chainable setters, then call
 * needShowView().
 */
package com.cc.navigation.debug;

public class DebugStackManager {

    /**
     * Starts true, so the view stays hidden until setReleaseState(false) is called.
     */
    private boolean mRelease = true;
    /**
     * Static, so every caller shares one listener even though it is set through the instance.
     */
    private static FragmentLifeCycle mLifeCycle;

    private int mMode;

    public static final int NONE = 0;
    public static final int SHAKE = 1;
    public static final int BUBBLE = 2;

    /**
     * 全局静态单例。
     */
    private static class LazyHolder {
        /**
         * Created on the first getInstance() call, when the JVM initialises the holder class.
         */
        private static final DebugStackManager INSTANCE = new DebugStackManager();
    }

    /**
     * 私有构造器。
     */
    private DebugStackManager() {
    }

    public static DebugStackManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 设置false可打开页面栈显示开关。
     */
    public DebugStackManager setReleaseState(boolean releaseState) {
        mRelease = releaseState;
        return this;
    }

    public DebugStackManager setMode(int mode) {
        mMode = mode;
        return this;
    }

    public boolean needShowView() {
        if (mRelease) {
            return false;
        }
        // Only SHAKE or BUBBLE show the view; unknown modes fall to default, so setMode(5) gives
        // false.
        switch (mMode) {
            case NONE:
                return false;
            case SHAKE:
                return true;
            case BUBBLE:
                return true;
            default:
                return false;
        }
    }

    public void setFragmentLifeListener(FragmentLifeCycle lifeCycle) {
        mLifeCycle = lifeCycle;
    }

    public FragmentLifeCycle getFragmentLifeListener() {
        return mLifeCycle;
    }
}
