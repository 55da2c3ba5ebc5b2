package com.coolindicator.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.widget.ProgressBar;

/**
 * Stand-in for CoolIndicator: a horizontal progress bar that runs its own animation. start shows
 * it and creeps towards 90%; complete runs it to 100% and then hides it.
 */
public class CoolIndicator extends ProgressBar {

    private ObjectAnimator animator;

    private CoolIndicator(Activity activity) {
        super(activity, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setVisibility(GONE);
    }

    public static CoolIndicator create(Activity activity) {
        return new CoolIndicator(activity);
    }

    public void start() {
        // Cancelling a running complete() hides the bar, so it is shown after the cancel.
        ObjectAnimator creep = animateTo(0, 90, 3000);
        setVisibility(VISIBLE);
        creep.start();
    }

    public void complete() {
        ObjectAnimator end = animateTo(getProgress(), 100, 300);
        end.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        end.start();
    }

    private ObjectAnimator animateTo(int from, int to, long duration) {
        if (animator != null) animator.cancel();
        animator = ObjectAnimator.ofInt(this, "progress", from, to);
        animator.setDuration(duration);
        return animator;
    }
}
