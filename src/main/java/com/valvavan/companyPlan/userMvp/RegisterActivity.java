/*
 * Registration screen that so far only supplies its layout; each setup hook of BaseMvpActivity is
 * left empty and no toolbar title is given.
 */
package com.valvavan.companyPlan.userMvp;

import com.valvavan.companyPlan.R;
import com.valvavan.companyPlan.userMvp.view.RegisterView;
import com.valvavan.raldavia.common.mvp.activity.BaseMvpActivity;

public class RegisterActivity extends BaseMvpActivity implements RegisterView
{
    @Override
    protected void initViews()
    {

    }

    @Override
    protected void loadPage(int page)
    {

    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected String getToolbarTitle()
    {
        return null;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_regitster;
    }
}
