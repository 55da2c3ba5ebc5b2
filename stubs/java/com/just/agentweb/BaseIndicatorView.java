package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AgentWeb's BaseIndicatorView: the frame a web page's progress indicator is drawn
 * in. Subclasses show and hide it and say how their host lays it out.
 */
public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context) {
        super(context);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
    }

    public void hide() {
    }

    public void setProgress(int newProgress) {
    }

    public abstract LayoutParams offerLayoutParams();
}
