/*
 * Request body holding the phone number for the send-verification-code call.
 */
package com.valvavan.companyPlan.userMvp.bean.param;

import com.valvavan.raldavia.common.mvp.bean.BaseEntity;

public class CheckCodeParam extends BaseEntity
{
    private String phone;

    public CheckCodeParam(String telNumber)
    {
        phone = telNumber;
    }
}
