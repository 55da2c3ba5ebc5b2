/*
 * What a login presenter calls back on its view: a login that succeeded, with the user's info, and
 * the start of the code countdown.
 */
package com.valvavan.companyPlan.userMvp.view;

import com.valvavan.companyPlan.userMvp.bean.PersionInfo;
import com.valvavan.raldavia.common.mvp.view.MvpView;

public interface LoginView extends MvpView {

    void onLoginSuccess(PersionInfo persionInfo);

    void startCountdown();
}
