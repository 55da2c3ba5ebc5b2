package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for RongCloud's input bar (rc_extension in rc_fr_conversation): plugin button, text
 * field, emoji toggle and send button, which ConversationFragment wires.
 */
public class RongExtension extends LinearLayout {
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputBarStyle(InputBar.Style style) {
        findViewById(R.id.rc_plugin_toggle).setVisibility(style == InputBar.Style.STYLE_CONTAINER ? GONE : VISIBLE);
    }

    /**
     * Closes the bar: its controls take no more input.
     */
    public void onDestroy() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(false);
        }
    }
}
