/*
 * Presenter for RegisterView that adds nothing to BasePresenter yet.
 */
package com.valvavan.companyPlan.userMvp.presenter;

import com.valvavan.companyPlan.userMvp.view.RegisterView;
import com.valvavan.raldavia.common.mvp.presenter.BasePresenter;

public class RegisterPresenter extends BasePresenter<RegisterView>
{
}
