package com.cc.navigation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.cc.navigation.R;
import com.cc.navigation.delegates.bottom.BottomItemDelegate;

/**
 * A tab of a JS page: it holds a ReactItem, made from the tab's page bundle, as the root of its
 * own stack.
 */
public class ReactItemContainer extends BottomItemDelegate {

    @Override
    public Object setLayout() {
        final FrameLayout container = new FrameLayout(getContext());
        container.setId(R.id.delegate_container);
        return container;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        if (savedInstanceState == null) {
            getSupportDelegate().loadRootFragment(R.id.delegate_container, ReactItem.newInstance(getArguments()));
        }
    }
}
