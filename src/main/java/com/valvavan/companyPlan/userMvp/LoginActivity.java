/*
 * Login screen where the user asks for an SMS verification code and then signs in with phone and
 * code, passing both requests to LoginPresenter. When a saved token already exists, or after a
 * login succeeds, it opens the partner web page in CommenWebActivity and closes itself. After a
 * code is sent, the presenter calls startCountdown, whose timer thread posts the seconds left to
 * the handler. The handler keeps the send button disabled and shows those seconds until the count
 * reaches zero.
 */
package com.valvavan.companyPlan.userMvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.valvavan.companyPlan.MyBaseApplication;
import com.valvavan.companyPlan.R;
import com.valvavan.companyPlan.WebFragment.CommenWebActivity;
import com.valvavan.companyPlan.manager.UserManager;
import com.valvavan.companyPlan.userMvp.view.LoginView;
import com.valvavan.companyPlan.userMvp.bean.PersionInfo;
import com.valvavan.companyPlan.userMvp.presenter.LoginPresenter;
import com.valvavan.raldavia.common.util.ThemeConfig;
import com.valvavan.raldavia.common.mvp.activity.BaseMvpActivity;
import com.valvavan.raldavia.common.mvp.presenter.PresenterFactory;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseMvpActivity implements LoginView
{

    @BindView(R.id.login_user)
    EditText loginUser;
    @BindView(R.id.vCode)
    EditText vCode;
    @BindView(R.id.login_code_txt)
    TextView tvSendCode;
    private Timer timer;
    private LoginPresenter presenter;
    /**
     * Runs on the main thread and is the only place the send button is updated; msg.what carries
     * the seconds left. At zero or below it stops the timer and restores the button, as on the
     * sixtieth tick, where 60 - 60 = 0.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what <= 0)
            {
                timer.cancel();
                tvSendCode.setEnabled(true);
                tvSendCode.setText("获取验证码");
                tvSendCode.setTextColor(MyBaseApplication.instance.getResources().getColor(R.color.login_txt_select));
                tvSendCode.invalidate();
            } else
            {
                tvSendCode.setEnabled(false);
                tvSendCode.setText(msg.what + "s后可重发");
                tvSendCode.setTextColor(MyBaseApplication.instance.getResources().getColor(R.color.login_txt_selected));
                tvSendCode.invalidate();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Set before super.onCreate so the theme color is already in place while the base class
        // builds the screen.
        ThemeConfig.themeColor = "#1d87f1";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews()
    {
        findViewById(R.id.login_user);
        presenter = PresenterFactory.create(this, LoginPresenter.class);

        // A stored token means the user signed in earlier, so the login form is skipped.
        if (!StringUtils.isEmpty(UserManager.getInstance().getUserToken())) {
            CommenWebActivity.start(this, "https://h5.partner-portal.example/partner/index.html");
            closePage();
        }
    }

    /**
     * Ticks counted since the last startCountdown; it is written on the timer thread.
     */
    private int countdown = 0;
    @Override
    protected void loadPage(int page)
    {

    }

    @Override
    protected void initData()
    {
        toolbarHolder.getBackView().setVisibility(View.GONE);
        toolbarHolder.getTitleView().setText("登录");

    }
    @Override
    protected String getToolbarTitle()
    {
        return null;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_login;
    }

    @OnClick({R.id.login_code_txt, R.id.login_btn})
    public void clickView(View vi)
    {
        switch (vi.getId()) {
            case R.id.login_code_txt:
                // Input is only trimmed here; the presenter does the format and empty checks.
                presenter.sendVerifyCode(loginUser.getText().toString().trim());

                break;
            case R.id.login_btn:

                presenter.login(loginUser.getText().toString().trim(),vCode.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onLoginSuccess(PersionInfo persionInfo)
    {
        CommenWebActivity.start(this, "https://h5.partner-portal.example/partner/index.html");
        closePage();
    }

    @Override
    public void startCountdown()
    {
        // Resetting first makes every new countdown start from the full 60 seconds.
        countdown = 0;
        timer = new Timer();
        TimerTask countdownTask = new TimerTask()
        {
            @Override
            public void run()
            {
                countdown++;
                Message msg = new Message();
                msg.what = 60 - countdown;
                handler.sendMessage(msg);
            }
        };
        // The first tick runs at once, so the button shows 59 immediately and reaches 0 after
        // about 59 more seconds.
        timer.schedule(countdownTask, 0, 1000);
    }

    @Override
    protected void onDestroy()
    {
        // The countdown ends with the screen, so no tick reaches its views afterwards.
        if (timer != null) timer.cancel();
        // Clears ticks the timer posted before it was cancelled that the handler has not yet run.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    }
