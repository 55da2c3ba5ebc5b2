/*
 * Progress indicator for the web view that ignores progress detail and only appears or disappears:
 * show makes it visible, hide removes it from layout with GONE, and offerLayoutParams asks the
 * host to size it to fill its parent in both directions.
 */
package com.valvavan.companyPlan.WebFragment.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.just.agentweb.BaseIndicatorView;

public class CommonIndicator extends BaseIndicatorView {

    public CommonIndicator(Context context) {
        super(context);
    }

    public CommonIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
