/*
 * Converts dp to pixels by delegating to utilcode's SizeUtils.
 */
package com.calmemex.cc.live.util;

/**
 * dp转px，交给utilcode的SizeUtils
 */
public class SizeUtils {
    public static int dp2px(float dpValue) {
        return com.blankj.utilcode.util.SizeUtils.dp2px(dpValue);
    }
}
