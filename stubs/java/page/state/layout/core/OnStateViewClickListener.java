package page.state.layout.core;

import android.view.View;

/**
 * Stand-in for PageStateLayout's click listener (page.state.layout.core): taps on the empty and
 * error views.
 */
public interface OnStateViewClickListener {
    void onEmptyClick(View view);

    void onErrorClick(View view);
}
