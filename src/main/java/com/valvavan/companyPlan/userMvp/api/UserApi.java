/*
 * Retrofit declarations for the user endpoints: login posts the account parameters and yields
 * PersionInfo, and sendVerifyCode posts the check-code parameters and yields a String.
 */
package com.valvavan.companyPlan.userMvp.api;

import com.valvavan.companyPlan.userMvp.bean.PersionInfo;
import com.valvavan.companyPlan.userMvp.bean.param.CheckCodeParam;
import com.valvavan.companyPlan.userMvp.bean.param.UserAccountParam;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 用户接口: 登录与发送验证码
 */
public interface UserApi {

    @POST("user/login")
    Observable<PersionInfo> login(@Body UserAccountParam param);

    @POST("user/sendVerifyCode")
    Observable<String> sendVerifyCode(@Body CheckCodeParam param);
}
