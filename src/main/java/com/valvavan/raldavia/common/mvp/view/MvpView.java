package com.valvavan.raldavia.common.mvp.view;

import android.arch.lifecycle.Lifecycle;

/**
 * What a presenter may ask of its view. The base activity, fragment and bottom sheet implement it.
 */
public interface MvpView {

    void showLoading(String message);

    void showDefaultLoading();

    void showLoadingById(int messageId);

    void dismissLoading();

    void showToast(String tip);

    /**
     * The presenter's work is tied to this lifecycle and ends when it is destroyed.
     */
    Lifecycle getLifecycle();
}
