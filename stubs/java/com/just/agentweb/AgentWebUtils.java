package com.just.agentweb;

import android.content.Context;

/**
 * Stand-in for AgentWeb's AgentWebUtils: only the dp to pixel conversion the indicators use.
 */
public class AgentWebUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
