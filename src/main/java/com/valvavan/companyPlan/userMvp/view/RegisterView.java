/*
 * The register screen needs only MvpView's loading, toast and lifecycle calls.
 */
package com.valvavan.companyPlan.userMvp.view;

import com.valvavan.raldavia.common.mvp.view.MvpView;

public interface RegisterView extends MvpView {
}
