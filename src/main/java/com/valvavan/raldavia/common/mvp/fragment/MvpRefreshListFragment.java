/*
 * Fragment counterpart of the paged list activity. Setup happens inside initViews, after the
 * toolbar, instead of in initData, and initData itself shows the loading view and asks for page 1.
 * The refresh callbacks move pageIndex, subclasses answer loadPage through onDataLoaded or
 * onLoadError, and pages are merged into one duplicate-free dataList. The adapter is created when
 * the first non-empty page arrives. A footer is added after the last page, and the header appears
 * only while the response carries head data. No separate head data list is kept: the header check
 * reads the response directly.
 */
package com.valvavan.raldavia.common.mvp.fragment;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavan.raldavia.common.R;
import com.valvavan.raldavia.common.util.DensityUtil;
import com.valvavan.raldavia.common.mvp.bean.BeanList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.e;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * T is the list item type and V the header data type, matching BeanList.
 */
public abstract class MvpRefreshListFragment<T, V> extends BaseMvpFragment implements BaseQuickAdapter.c {
    public h refreshLayout;

    /**
     * Page number starting at 1: load-more pre-increments it, refresh resets it, onDataLoaded
     * overwrites it with the response's current page and onLoadError steps it back.
     */
    protected int pageIndex = 1;
    private View headView;

    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;

    protected BeanList<T, V> beanList;
    /**
     * The same instance is handed to the adapter, so it is always refilled in place.
     */
    protected List<T> dataList = new ArrayList<>();

    //Fooder文字提示
    private TextView footerText;

    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_fragment_refresh_head_food_list;
    }

    @Override
    protected void initViews(View rootView) {
        // super must run first to set up the toolbar; the refresh views are then looked up in the
        // layout inflated in onCreateView.
        super.initViews(rootView);
        initRefreshLayout();
    }

    @Override
    public void a(BaseQuickAdapter adapter, View view, int position) {

    }

    protected int getHeaderLayoutRes() {
        return 0;
    }

    /****创建头***/
    protected void createHeaderView() {
        if (getHeaderLayoutRes() != 0) {
            // Uses the inflater stored in onCreateView; the header is screen width divided by 2.5
            // high, for example 288 px on a 720 px wide screen.
            headView = layoutInflater.inflate(getHeaderLayoutRes(), null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, (int) (DensityUtil.getScreenWidth(activity) / 2.5f));
            headView.setLayoutParams(layoutParams);
        }
    }


    private void addFooter(BaseQuickAdapter adapter) {
        // Makes a new TextView on each call; the caller adds it only when adapter.u() is zero or
        // less.
        footerText = new TextView(activity);
        ViewGroup.LayoutParams footerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT,
                DensityUtil.dp2px(40.0f));
        footerText.setText(R.string.common_list_fooder);
        footerText.setTextColor(Color.parseColor("#8B8B8B"));
        footerText.setGravity(Gravity.CENTER);
        footerText.setBackgroundColor(Color.parseColor("#F4F5F6"));
        footerText.setLayoutParams(footerParams);
        adapter.d(footerText);
    }

    private void removeFooter(BaseQuickAdapter adapter) {
        // Does nothing unless a footer exists and is still attached to a parent.
        if (footerText != null && footerText.getParent() != null) {
            adapter.g(footerText);
        }
    }

    //Header显示
    protected void onHeaderBound(View view) {
    }

    //Fooder显示
    protected void onFooterBound(View view) {
    }

    protected void initRefreshLayout() {
        // Searched inside contentContainer, where the subclass layout was inflated.
        recyclerView = (RecyclerView) contentContainer.findViewById(R.id.common_recyclerView);
        refreshLayout = (h) contentContainer.findViewById(R.id.common_refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.H(true);
        refreshLayout.b(new e() {
            @Override
            public void a(@NonNull h refreshLayout) {
                // Asks for the page after the current one, for example 2 after the first page;
                // onLoadError steps back if that load fails.
                loadPage(++pageIndex);
            }

            @Override
            public void b(h refreshLayout) {
                // Refresh restarts at page 1, so the next result replaces the list instead of
                // appending.
                pageIndex = 1;
                loadPage(pageIndex);
            }
        });
    }

    protected void onDataLoaded(final BeanList<T, V> beanList) {
        // A null result is ignored: indicators keep running and nothing on screen changes.
        if (beanList != null) {
            stopRefreshing();
            this.beanList = beanList;

            List<T> list = this.beanList.getDataList();
            // An empty page after the first leaves the list as it is, and pageIndex keeps the
            // value that requested it.
            if (list.size() == 0) {

                //无数据
                if (pageIndex == 1) {
                    /**未加载到信息**/
                    loadingLayout.showEmptyView();
                }
            } else {

                //有数据情况
                loadingLayout.showContentView();

                // The response's page number replaces the local counter before the merge decision.
                pageIndex = this.beanList.getCurrentPage();
                // Keeps first-seen order and drops equal items, so [A, B] plus page [B, C] gives
                // [A, B, C].
                Set<T> set = new LinkedHashSet<>();
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex > 1) {
                    set.addAll(dataList);
                }
                set.addAll(list);

                // Refilled in place because the adapter holds this same list.
                dataList.clear();
                dataList.addAll(set);

                // The first non-empty page creates the header view and the adapter; later pages
                // reuse them.
                if (adapter == null) {
                    createHeaderView();

                    adapter = createAdapter();
                    adapter.a(this);
                    adapter.a((Collection) dataList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.b(dataList);
                    adapter.notifyDataSetChanged();
                }
                // At or past the page count marks the last page, for example page 2 of 2.
                if (pageIndex >= this.beanList.getPageCount()) {
                    refreshLayout.I(false);

                    //没有更多数据时显示底部提示
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 500 ms later; onFooterBound is called whether or not a footer
                            // was just added.
                            if (adapter.u() <= 0) {
                                addFooter(adapter);
                            }
                            onFooterBound(adapter.B());
                        }
                    }, 500);

                } else {
                    removeFooter(adapter);
                    refreshLayout.I(true);
                }

                if (headView != null) {
                    // The header is kept only for non-empty head data; otherwise headView is
                    // passed to adapter.f.
                    if (beanList.getHeadData() != null && beanList.getHeadData().size() > 0) {
                        if (adapter.t() < 1) {
                            adapter.b(headView);
                        }
                        onHeaderBound(adapter.A());
                    } else {
                        adapter.f(headView);
                    }
                }
            }
        }
    }

    protected void stopRefreshing() {
        refreshLayout.D();
        refreshLayout.E();
    }

    /**
     * Called once, when the first non-empty page arrives.
     */
    abstract protected BaseQuickAdapter createAdapter();

    @Override
    protected void initData() {
        // The loading view is shown here before the first request; the activity variant does this
        // inside initRefreshLayout instead.
        loadingLayout.showLoadingView();
        loadPage(1);
    }

    protected void onLoadError() {
        stopRefreshing();
        // A failing later page keeps the current list and steps pageIndex back, so the next
        // load-more asks for it again. Only page 1 shows the error view.
        if (pageIndex == 1) {
            loadingLayout.showErrorView();
        } else {
            pageIndex--;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
