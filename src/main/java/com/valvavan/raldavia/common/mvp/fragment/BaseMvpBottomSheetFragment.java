/*
 * Gives bottom sheet dialogs the same shell as the activity, but with no toolbar. onCreateView
 * inflates a fixed frame, inflates the subclass layout into contentContainer and wraps it with
 * loading, empty and error views whose taps reload page 1. onViewCreated then runs initViews and
 * initData. onActivityCreated clears the background behind common_root_view. The loading dialog
 * and toasts serve the MvpView calls.
 */
package com.valvavan.raldavia.common.mvp.fragment;

import page.state.layout.core.OnStateViewClickListener;
import page.state.layout.core.PageStateLayout;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.valvavan.raldavia.common.R;
import com.valvavan.raldavia.common.dialog.DialogFactory;
import com.valvavan.raldavia.common.dialog.LoadingDialog;
import com.valvavan.raldavia.common.mvp.view.MvpView;

public abstract class BaseMvpBottomSheetFragment extends BottomSheetDialogFragment implements MvpView {

    private LoadingDialog loadingDialog;
    protected PageStateLayout loadingLayout;

    protected FrameLayout contentContainer;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.common_bottom_sheet_fragment_base, container, false);

        contentContainer = rootView.findViewById(R.id.common_content_container);
        // Inflated straight into contentContainer, so the subclass layout keeps the layout params
        // of its own root.
        inflater.inflate(getLayoutId(), contentContainer);

        // Built before the view is returned, so loadingLayout already exists when onViewCreated
        // calls initViews and initData.
        initLoadingLayout(inflater);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before initData, so a load started there can update them.
        initViews(view);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView is non-null. Once transparent, the parent of
        // common_root_view draws no background of its own.
        super.onActivityCreated(savedInstanceState);

        //外层容器背景设为透明
        View rootContentView = getView().findViewById(R.id.common_root_view);
        ((View) rootContentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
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
                        // A retry shows the loading view and always reloads page 1.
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

    @Override
    public void showToast(String tip) {
        // ToastUtils needs no Context from this fragment, unlike the activity and fragment bases.
        ToastUtils.showShort(tip);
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
            // Uses the host activity as the dialog context, so it can only be called while the
            // fragment is attached.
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

    protected abstract void initViews(View rootView);

    public abstract int getLayoutId();
}
