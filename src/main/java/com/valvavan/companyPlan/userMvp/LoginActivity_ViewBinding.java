/*
 * Butter Knife binding for LoginActivity. The constructor looks up the phone field, the code field
 * and the send-code text in the given view tree and stores them in the activity's fields. It then
 * wires the send-code text and the login button to clickView through debouncing listeners. unbind
 * reverses all of it, clearing the fields and listeners, and may run only once per binding.
 */
package com.valvavan.companyPlan.userMvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvavan.companyPlan.R;

public class LoginActivity_ViewBinding implements Unbinder
{
    private LoginActivity target;

    private View loginCodeTxtView;

    private View loginBtnView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target)
    {
        // Uses the window's decor view, so the activity's layout must already be set or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source)
    {
        this.target = target;

        View view;
        target.loginUser = Utils.findRequiredViewAsType(source, R.id.login_user, "field 'loginUser'",
                EditText.class);
        target.vCode = Utils.findRequiredViewAsType(source, R.id.vCode,
                "field 'vCode'", EditText.class);
        // This view is both the tvSendCode field and a click target, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.login_code_txt, "field 'tvSendCode' and method 'clickView'");
        target.tvSendCode = Utils.castView(view,
                R.id.login_code_txt, "field 'tvSendCode'", TextView.class);
        // Kept so unbind can detach the listener later.
        loginCodeTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn, "method 'clickView'");
        loginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LoginActivity target = this.target;
        // A null target means unbind already ran; a second call throws instead of acting on
        // cleared fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.loginUser = null;
        target.vCode = null;
        target.tvSendCode = null;

        loginCodeTxtView.setOnClickListener(null);
        loginCodeTxtView = null;
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
    }
}
