/*
 * Login response body whose only field is the token LoginPresenter stores after sign-in.
 */
package com.valvavan.companyPlan.userMvp.bean;

import com.valvavan.raldavia.common.mvp.bean.BaseEntity;

public class PersionInfo extends BaseEntity
{
    private String token = "";

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
}
