/*
 * Finds the back button and title in the given toolbar view once and hands out the three views;
 * the getters return what the constructor found.
 */
package com.valvavan.raldavia.common.view;

import android.view.View;
import android.widget.TextView;

import com.valvavan.raldavia.common.R;

/**
 * 通用标题栏: the toolbar view (common_layout_toolbar) with its back button and title.
 */
public class ToolbarHolder {

    private final View toolbarView;
    private final View backView;
    private final TextView titleView;

    public ToolbarHolder(View toolbarView) {
        this.toolbarView = toolbarView;
        // Null when the toolbar view lacks this id, and the matching getter then returns null.
        this.backView = toolbarView.findViewById(R.id.common_iv_back);
        this.titleView = toolbarView.findViewById(R.id.common_tv_title);
    }

    public View getToolbarView() {
        return toolbarView;
    }

    public View getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
