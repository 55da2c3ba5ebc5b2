/*
 * Runs the two login-screen requests through UserApi. sendVerifyCode checks the number's format
 * and, on success, tells the view to start its resend countdown. login checks that both fields are
 * filled, shows a loading indicator, stores the returned token in UserManager and tells the view
 * to move on. Each request runs on an io thread and delivers its result on the main thread, so the
 * callbacks can touch the view directly.
 */
package com.valvavan.companyPlan.userMvp.presenter;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valvavan.companyPlan.manager.UserManager;
import com.valvavan.companyPlan.userMvp.api.UserApi;
import com.valvavan.companyPlan.userMvp.view.LoginView;
import com.valvavan.companyPlan.userMvp.bean.PersionInfo;
import com.valvavan.companyPlan.userMvp.bean.param.CheckCodeParam;
import com.valvavan.companyPlan.userMvp.bean.param.UserAccountParam;
import com.valvavan.raldavia.common.mvp.observer.BaseObserver;
import com.valvavan.raldavia.common.mvp.presenter.BasePresenter;
import com.raldavia.commom.network.DlbRest;
import com.raldavia.commom.network.exception.ExceptionHandle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginView>
{

    public void login(String phone, String verifyCode)
    {
        // An empty field stops here with a toast and no request, so the loading indicator is never
        // shown.
        if (StringUtils.isEmpty(phone)||StringUtils.isEmpty(verifyCode)) {
            ToastUtils.showShort("用户名密码不可为空");
            return;
        }
        UserAccountParam param = new UserAccountParam(phone,verifyCode);
        view.showLoading("登录中....");
        DlbRest.getInstance().create(UserApi.class)
                .login(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PersionInfo>(this)
                {
                    @Override
                    public boolean onError(ExceptionHandle.ResponseThrowable e)
                    {
                        // Hides the loading indicator shown before the call; false is what this
                        // override returns to BaseObserver.
                        view.dismissLoading();
                        return false;
                    }

                    @Override
                    public void onNext(PersionInfo persionInfo)
                    {
                        // The token is saved before the view is notified, so a later start of
                        // LoginActivity finds it and skips the form.
                        UserManager.getInstance().setUserToken(persionInfo.getToken());
                        view.onLoginSuccess(persionInfo);
                    }
                });
    }

    public void sendVerifyCode(String phone)
    {
        // Only numbers that pass this simple mobile-format check reach the network; anything else
        // gets a toast.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输出正确手机格式");
         return;
        }

        CheckCodeParam checkCodeParam = new CheckCodeParam(phone);
        DlbRest.getInstance().create(UserApi.class)
                .sendVerifyCode(checkCodeParam).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this)
                {
                    @Override
                    public void onNext(String result)
                    {
                        ToastUtils.showShort("验证码发送成功");
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button usable.
                        view.startCountdown();
                    }
                    @Override
                    public boolean onError(ExceptionHandle.ResponseThrowable e)
                    {
                        // Shows the error text, then leaves the rest of the handling to
                        // BaseObserver.
                        ToastUtils.showShort(e.message);
                        return super.onError(e);
                    }
                });
    }
}
