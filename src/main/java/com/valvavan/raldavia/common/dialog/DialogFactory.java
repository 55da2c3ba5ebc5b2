/*
 * Creates a LoadingDialog with its message already set; it is not shown, so the caller calls
 * show().
 */
package com.valvavan.raldavia.common.dialog;

import android.content.Context;

/**
 * 对话框工厂
 */
public class DialogFactory {

    public static LoadingDialog createLoadingDialog(Context context, String message) {
        return new LoadingDialog(context, message);
    }
}
