/*
 * Builds a shared activity shell around each subclass layout. onCreate sets the base layout, picks
 * the status bar handling from immersive and inflates getLayoutId() into contentRoot. It then
 * binds views and calls initViews, the page-state setup, the toolbar setup and initData, in that
 * order. Presenters reach the loading dialog, toasts and the loading, empty and error page states
 * through the MvpView methods. Tapping the empty or error view calls loadPage(1), and page start
 * and end are reported to MobclickAgent in onResume and onPause.
 */
package com.valvavan.raldavia.common.mvp.activity;

import page.state.layout.core.OnStateViewClickListener;
import page.state.layout.core.PageStateLayout;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valvavan.raldavia.common.R;
import com.valvavan.raldavia.common.dialog.DialogFactory;
import com.valvavan.raldavia.common.dialog.LoadingDialog;
import com.valvavan.raldavia.common.util.ThemeConfig;
import com.valvavan.raldavia.common.mvp.view.MvpView;
import com.valvavan.raldavia.common.view.ToolbarHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseMvpActivity extends AppCompatActivity implements MvpView {

    public static final String SERIALIZABLE_BEAN_KEY = "SBEAN";
    public static final String INTENT_BEAN_KEY = "IBEAN";
    public static final String STRUCT_BEAN_KEY = "STBEAN";

    /**
     * Built by initLoadingLayout over contentRoot, which onCreate calls after initViews, so this
     * is still null inside a subclass's initViews.
     */
    protected PageStateLayout loadingLayout;

    /**
     * Created by the first showLoading call and kept for reuse; each later show only replaces its
     * message.
     */
    private LoadingDialog loadingDialog;

    // 通用标题栏
    protected ToolbarHolder toolbarHolder;

    private ImmersionBar immersionBar;
    private ImageView backButton;

    protected FrameLayout contentRoot;
    /**
     * Set to this at the start of onCreate so anonymous listeners and subclasses have a Context
     * without qualifying this.
     */
    protected Activity activity;
    /**
     * Filled by the first inflateView call; onCreate makes that call before initViews, so subclass
     * hooks find it set.
     */
    protected LayoutInflater layoutInflater;

    //是否沉浸
    protected boolean immersive;

    //是否隐藏Toolbar
    protected boolean hideToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, since every findViewById below searches common_activity_base.
        setContentView(R.layout.common_activity_base);

        activity = this;
        View rootView = findViewById(R.id.common_rootBox);

        //设置沉浸
        if (immersive) {
            // An immersive page draws under the status bar, so the root ignores system window
            // insets and tintStatusBar gets the theme color and common_top_view instead.
            rootView.setFitsSystemWindows(false);
            ThemeConfig.tintStatusBar(this, ThemeConfig.themeColor, R.id.common_top_view);
        } else {
            // A non-immersive page keeps its content below the system bars, and ImmersionBar is
            // set up with the theme color.
            rootView.setFitsSystemWindows(true);
            immersionBar = ImmersionBar.with(this);
            immersionBar.b(ThemeConfig.themeColor).a(ThemeConfig.themeColor).f();
        }

        contentRoot = findViewById(R.id.common_root_view);

        backButton = findViewById(R.id.common_iv_back);
        // Needs backButton from the line above, or setting the listener throws a
        // NullPointerException.
        bindBackButton();

        // inflateView passes a null parent, so the layout's own root params are dropped.
        View content = inflateView(getLayoutId());
        // MATCH_PARENT on both axes makes the subclass layout fill contentRoot whatever its own
        // root declares.
        contentRoot.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Bound only after the subclass layout is attached, so ButterKnife can find that layout's
        // views.
        ButterKnife.bind(this);

        // Order matters: toolbarHolder and loadingLayout do not exist yet in initViews, while
        // initData runs last and can use both.
        initViews();
        initLoadingLayout();
        initToolbar();
        initData();

        // Needs toolbarHolder from initToolbar, so an override of initToolbar must still assign it
        // or this line throws.
        toolbarHolder.getToolbarView().setVisibility(hideToolbar ? View.GONE : View.VISIBLE);
    }

    private void bindBackButton() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through closePage, so a subclass that overrides it also changes what the
                // back button does.
                closePage();
            }
        });
    }

    protected void initToolbar() {
        toolbarHolder = new ToolbarHolder(findViewById(R.id.common_toolbar));
        toolbarHolder.getTitleView().setText(getToolbarTitle());
        // Color.parseColor throws IllegalArgumentException if themeColor is not a color string it
        // accepts.
        toolbarHolder.getToolbarView().setBackgroundColor(Color.parseColor(ThemeConfig.themeColor));
    }

    public static HashMap<String, String> createStringMap() {
        // Each call returns a new, empty, mutable map, so callers never share one.
        return new HashMap<>();
    }

    public static HashMap<String, Object> createObjectMap() {
        return new HashMap<>();
    }

    protected void closePage() {
        this.finish();
    }

    /**
     * 初始化页面状态
     */
    protected void initLoadingLayout() {
        //配置页面加载状态
        loadingLayout = new PageStateLayout.Builder(contentRoot)
                .setLoadingView(inflateView(R.layout.common_layout_loading))
                .setEmptyView(inflateView(R.layout.common_layout_empty))
                .setEmptyClickViewId(R.id.common_empty_box)
                .setErrorView(inflateView(R.layout.common_layout_error))
                .setErrorClickViewId(R.id.common_error_box)
                .setOnStateViewClickListener(new OnStateViewClickListener() {
                    @Override
                    public void onEmptyClick(View view) {
                        // A retry shows the loading view first and always restarts from page 1,
                        // whatever page failed.
                        loadingLayout.showLoadingView();
                        loadPage(1);
                    }

                    @Override
                    public void onErrorClick(View view) {
                        loadingLayout.showLoadingView();
                        loadPage(1);
                    }
                })
                .build();
    }

    protected View inflateView(@LayoutRes int layoutId) {
        if (null == this.layoutInflater) {
            this.layoutInflater = LayoutInflater.from(this);
        }
        // Returns the inflated root itself, since no parent is given to attach it to.
        return this.layoutInflater.inflate(layoutId, null);
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading(String message) {
        if (null == loadingDialog) {
            loadingDialog = DialogFactory.createLoadingDialog(this, message);
        }
        // The message is set again even on a newly created dialog, so a reused dialog shows the
        // latest text.
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    public void showDefaultLoading() {
        // The default text comes from the common_loading string resource.
        showLoadingById(R.string.common_loading);
    }

    @Override
    public void showLoadingById(int messageId) {
        showLoading(getString(messageId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the runtime class name, so each concrete activity is counted as its own page.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the destroyed activity's window.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void showToast(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    /**
     * 初始化页面变量
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 加载某一页的数据
     *
     * @param pageIndex 页码
     */
    protected abstract void loadPage(int pageIndex);

    /**
     * 获取标题
     *
     * @return 标题文本
     */
    protected abstract String getToolbarTitle();

    /**
     * 获取页面
     *
     * @return 页面Layout
     */
    protected abstract int getLayoutId();
}
