/*
 * Base fragment for every page: subclasses supply a layout and bind it, and each lifecycle step is
 * reported to an optional debug listener. onCreateView turns setLayout's result into the root
 * view, reports creation, then calls onBindView. Lookups through $ rely on that root view. The
 * listener is fetched from DebugStackManager at every step, so setting or clearing it takes effect
 * at once. The page also carries the Fragmentation SupportFragmentDelegate that ISupportFragment
 * requires.
 */
package com.cc.navigation.delegates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cc.navigation.activities.ProxyActivity;
import com.cc.navigation.debug.DebugStackManager;
import com.cc.navigation.debug.FragmentLifeCycle;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;

/**
 * Base of every page. setLayout gives a layout id or a ready view, and onBindView binds it. Each
 * life-cycle step is told, with the page's tag, to DebugStackManager's listener when one is set.
 */
public abstract class BaseDelegate extends Fragment implements ISupportFragment {

    /**
     * One delegate per page, created with the page and returned by getSupportDelegate for
     * Fragmentation calls such as loadRootFragment.
     */
    private final SupportFragmentDelegate DELEGATE = new SupportFragmentDelegate(this);
    /**
     * Set in onCreateView and null before then.
     */
    private View mRootView;

    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Example: returning R.layout.x inflates that layout, and returning a FrameLayout uses it
        // as is. Returning anything else, null included, throws.
        final Object layout = setLayout();
        if (layout instanceof Integer) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            mRootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() must return a layout id or a View");
        }
        // Reported before onBindView, so the listener hears of creation before any binding work
        // runs.
        if (lifeCycle() != null) lifeCycle().onCreateView(getTag());
        onBindView(savedInstanceState, mRootView);
        return mRootView;
    }

    public final ProxyActivity getProxyActivity() {
        // The cast assumes the page is hosted by a ProxyActivity. The result is null while the
        // page is not attached.
        return (ProxyActivity) getActivity();
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return DELEGATE;
    }

    /**
     * The page this one sits in, or null for a page of the activity's stack.
     */
    public BaseDelegate getParentDelegate() {
        // The cast assumes any parent fragment is itself a BaseDelegate.
        return (BaseDelegate) getParentFragment();
    }

    public View $(int viewId) {
        // Works only after onCreateView has set the root view.
        return mRootView.findViewById(viewId);
    }

    /**
     * By default a page leaves back to its parent or the activity.
     */
    @Override
    public boolean onBackPressedSupport() {
        // Returning false means the page does not consume back.
        return false;
    }

    /**
     * The page's arguments as a map.
     */
    public Map<String, Object> toMap() {
        // Builds a new map on each call, empty when the page has no arguments.
        final Map<String, Object> map = new HashMap<>();
        final Bundle arguments = getArguments();
        if (arguments != null) {
            for (String key : arguments.keySet()) {
                map.put(key, arguments.get(key));
            }
        }
        return map;
    }

    /**
     * Returns null when no listener is set, which is why every step checks before calling.
     */
    private static FragmentLifeCycle lifeCycle() {
        return DebugStackManager.getInstance().getFragmentLifeListener();
    }

    @Override
    public void onAttach(Context context) {
        // Each lifecycle hook runs the framework step first, then reports it with the page's tag.
        super.onAttach(context);
        if (lifeCycle() != null) lifeCycle().onAttach(getTag());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifeCycle() != null) lifeCycle().onCreate(getTag());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (lifeCycle() != null) lifeCycle().onActivityCreated(getTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifeCycle() != null) lifeCycle().onStart(getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeCycle() != null) lifeCycle().onResume(getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifeCycle() != null) lifeCycle().onPause(getTag());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifeCycle() != null) lifeCycle().onStop(getTag());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lifeCycle() != null) lifeCycle().onDestroyView(getTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifeCycle() != null) lifeCycle().onDestroy(getTag());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (lifeCycle() != null) lifeCycle().onDetach(getTag());
    }
}
