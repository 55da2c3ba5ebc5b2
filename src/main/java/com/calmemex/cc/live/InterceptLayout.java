package com.calmemex.cc.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Takes every touch over the student area, so the chat under it gets none, and reports a tap to
 * its OnLayoutClickListener.
 */
public class InterceptLayout extends FrameLayout {
    private OnLayoutClickListener onLayoutClickListener;

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutClickListener(OnLayoutClickListener onLayoutClickListener) {
        this.onLayoutClickListener = onLayoutClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手指抬起即为一次点击
        if (event.getAction() == MotionEvent.ACTION_UP && onLayoutClickListener != null) {
            onLayoutClickListener.onLayoutClick();
        }
        return true;
    }

    public interface OnLayoutClickListener {
        void onLayoutClick();
    }
}
