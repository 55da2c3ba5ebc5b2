/*
 * Web-page loading bar that wraps a CoolIndicator animation in a full-width strip three
 * density-independent pixels high. The constructor builds the animation for the hosting Activity,
 * gives it the app's indicator drawable and adds it using offerLayoutParams. show makes the bar
 * visible and starts the animation, and hide lets it finish. Progress values from the web view are
 * dropped, so the bar's motion comes from the animation alone.
 */
package com.valvavan.companyPlan.WebFragment.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valvavan.companyPlan.MyBaseApplication;
import com.valvavan.companyPlan.R;
import com.coolindicator.sdk.CoolIndicator;
import com.just.agentweb.AgentWebUtils;
import com.just.agentweb.BaseIndicatorView;

public class CoolIndicatorLayout extends BaseIndicatorView {

    private final static String TAG = CoolIndicatorLayout.class.getSimpleName();

    private CoolIndicator indicator = null;

    public CoolIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity; any other Context fails this cast.
        indicator = CoolIndicator.create((Activity) context);
        // The getDrawable overload that takes a theme exists only from Lollipop, so older versions
        // use the call without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            indicator.setProgressDrawable(MyBaseApplication.instance.getResources().getDrawable(R.drawable.default_drawable_indicator,context.getTheme()));
        }else
        {
            indicator.setProgressDrawable(MyBaseApplication.instance.getResources().getDrawable(R.drawable.default_drawable_indicator));

        }
        addView(indicator, offerLayoutParams());
    }

    public CoolIndicatorLayout(Context context) {
        this(context, null);
    }

    public CoolIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors end up in the three-argument one, so every instance builds and
        // adds its indicator.
        this(context, attrs, -1);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        indicator.start();

    }

    @Override
    public void setProgress(int newProgress) {
        // 不使用传入的进度

    }


    @Override
    public void hide() {
        // hide leaves visibility unchanged and lets the indicator run its completion step instead.
        indicator.complete();
    }


    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AgentWebUtils.dp2px(getContext(), 3));
    }
}
