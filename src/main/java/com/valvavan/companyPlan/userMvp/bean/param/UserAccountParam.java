/*
 * Login request body pairing the trimmed phone number with the SMS verification code the user
 * entered.
 */
package com.valvavan.companyPlan.userMvp.bean.param;

import com.valvavan.raldavia.common.mvp.bean.BaseEntity;

public class UserAccountParam extends BaseEntity
{
    private String phone="";
    private String verifyCode="";


    public UserAccountParam(String phone, String verifyCode)
    {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
