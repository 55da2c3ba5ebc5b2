/*
 * Gives plain fragments the same shell as the activity. onCreateView captures the host activity,
 * inflates common_fragment_base, puts the subclass layout into contentContainer, keeps the
 * inflater and builds the page-state views, whose empty and error taps reload page 1.
 * onViewCreated then runs initViews, which by default sets up the toolbar, and initData. The
 * toolbar is shown or hidden by showToolbar, colored from ThemeConfig.themeColor, and its back
 * button finishes the host activity. The loading dialog and toasts implement MvpView.
 */
package com.valvavan.raldavia.common.mvp.fragment;

import page.state.layout.core.OnStateViewClickListener;
import page.state.layout.core.PageStateLayout;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valvavan.raldavia.common.R;
import com.valvavan.raldavia.common.dialog.DialogFactory;
import com.valvavan.raldavia.common.dialog.LoadingDialog;
import com.valvavan.raldavia.common.util.ThemeConfig;
import com.valvavan.raldavia.common.mvp.view.MvpView;
import com.valvavan.raldavia.common.view.ToolbarHolder;

abstract public class BaseMvpFragment extends Fragment implements MvpView {

    protected PageStateLayout loadingLayout;
    protected LayoutInflater layoutInflater;

    private LoadingDialog loadingDialog;

    protected FrameLayout contentContainer;

    //通用标题栏
    protected ToolbarHolder toolbarHolder;

    /**
     * Captured in onCreateView and null before it; it is not cleared on detach.
     */
    protected Activity activity;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before anything else, so helpers and subclass hooks that run afterwards can use it.
        this.activity = getActivity();
        View rootView = inflateRootView(inflater, container);

        // Here the content container is common_root_view, not common_content_container as in the
        // bottom sheet base.
        contentContainer = rootView.findViewById(R.id.common_root_view);
        inflater.inflate(getLayoutId(), contentContainer);

        // Kept for subclasses, for example to inflate the list header in MvpRefreshListFragment.
        this.layoutInflater = inflater;

        initLoadingLayout(inflater);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first so the toolbar and views exist before initData starts loading.
        initViews(view);
        initData();
    }

    /**
     * 初始化页面状态布局
     */
    private void initLoadingLayout(LayoutInflater inflater) {
        //配置页面加载状态
        loadingLayout = new PageStateLayout.Builder(contentContainer)
                .setLoadingView(inflater.inflate(R.layout.common_layout_loading, null))
                .setEmptyView(inflater.inflate(R.layout.common_layout_empty, null))
                .setEmptyClickViewId(R.id.common_empty_box)
                .setErrorView(inflater.inflate(R.layout.common_layout_error, null))
                .setErrorClickViewId(R.id.common_error_box)
                .setOnStateViewClickListener(new OnStateViewClickListener() {
                    @Override
                    public void onEmptyClick(View view) {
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

    private View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_fragment_base, container, false);
    }

    protected void initViews(View rootView) {
        // An override must call super, or toolbarHolder stays null and the toolbar is left
        // unconfigured.
        initToolbar(rootView);
    }

    protected void initToolbar(View rootView) {
        toolbarHolder = new ToolbarHolder(rootView.findViewById(R.id.common_toolbar));
        // GONE rather than INVISIBLE, so a hidden toolbar takes no space.
        toolbarHolder.getToolbarView().setVisibility(showToolbar() ? View.VISIBLE : View.GONE);
        toolbarHolder.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded because the click may arrive after the fragment has been detached.
                if (getActivity() != null) getActivity().finish();
            }
        });
        toolbarHolder.getTitleView().setText(getToolbarTitle());
        // Color.parseColor throws IllegalArgumentException for a themeColor string it cannot
        // parse.
        toolbarHolder.getToolbarView().setBackgroundColor(Color.parseColor(ThemeConfig.themeColor));
    }

    protected abstract String getToolbarTitle();

    public boolean showToolbar() {
        // Override to return false for pages that have no toolbar.
        return true;
    }

    @Override
    public void showToast(String tip) {
        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissLoading() {
        // Dismisses whenever a dialog exists, even when it is already hidden.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showDefaultLoading() {
        showLoadingById(R.string.common_loading);
    }

    @Override
    public void showLoadingById(int msgId) {
        showLoading(getString(msgId));
    }

    @Override
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            // Needs the host activity as the dialog context, so it only works while the fragment
            // is attached.
            loadingDialog = DialogFactory.createLoadingDialog(getActivity(), msg);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    protected abstract void initData();

    protected abstract void loadPage(int pageIndex);

    public abstract int getLayoutId();
}
