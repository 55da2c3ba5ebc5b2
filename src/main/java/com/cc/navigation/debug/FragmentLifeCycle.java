/*
 * Callback for fragment lifecycle stages, each reported with a string tag; an implementation is
 * registered through DebugStackManager.setFragmentLifeListener.
 */
package com.cc.navigation.debug;

public interface FragmentLifeCycle {

    void onAttach(String tag);

    void onCreate(String tag);

    void onCreateView(String tag);

    void onActivityCreated(String tag);

    void onStart(String tag);

    void onResume(String tag);

    void onStop(String tag);

    void onPause(String tag);

    void onDestroyView(String tag);

    void onDestroy(String tag);

    void onDetach(String tag);
}
