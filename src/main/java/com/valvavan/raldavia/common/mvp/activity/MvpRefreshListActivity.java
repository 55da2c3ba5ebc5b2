/*
 * Runs a paged list screen on top of the activity shell. The refresh layout's two callbacks either
 * move pageIndex forward and load the next page or reset to page 1. Subclasses fetch that page in
 * loadPage and report back through onDataLoaded or onLoadError. onDataLoaded merges pages into one
 * duplicate-free dataList, creates the adapter when the first non-empty page arrives, and after
 * the last page adds a footer text view. An optional header, sized from the screen width, is added
 * only while the response carries head data.
 */
package com.valvavan.raldavia.common.mvp.activity;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.e;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * T is the list item type and V the header data type, the same pair BeanList carries.
 */
public abstract class MvpRefreshListActivity<T, V> extends BaseMvpActivity implements BaseQuickAdapter.c {

    public h refreshLayout;

    /**
     * Page number starting at 1, shared by the callbacks and results: load-more pre-increments it,
     * refresh sets it to 1, onDataLoaded overwrites it with the response's current page and
     * onLoadError steps it back.
     */
    protected int pageIndex = 1;

    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;

    protected BeanList<T, V> beanList;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * Replaced by every onDataLoaded with the response's head data, which may be null.
     */
    protected List<V> headDataList = new ArrayList<>();

    //Fooder文字提示
    private TextView footerText;

    //头部View
    private View headView;

    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_refresh_head_food_list;
    }

    @Override
    protected void initData() {
        initRefreshLayout();
        loadPage(1);
    }

    protected int getHeaderLayoutRes() {
        // 0 means no header; a subclass returns a layout id to get one.
        return 0;
    }

    /****创建头***/
    protected void createHeaderView() {
        if (getHeaderLayoutRes() != 0) {
            headView = layoutInflater.inflate(getHeaderLayoutRes(), null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, (int) (DensityUtil.getScreenWidth(activity) / 2.5f));
            headView.setLayoutParams(layoutParams);
        }
    }


    private void addFooter(BaseQuickAdapter adapter) {
        // Makes a new TextView on each call; callers add it only when adapter.u() is zero or less.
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
        // Only acts when a footer exists and is still attached to a parent, so calling it with no
        // footer does nothing.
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
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.common_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.common_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.H(true);
        refreshLayout.b(new e() {
            @Override
            public void a(@NonNull h refreshLayout) {
                // Pre-increment asks for the page after the current one, for example 2 after the
                // first page; onLoadError takes it back if that load fails.
                loadPage(++pageIndex);
            }

            @Override
            public void b(h refreshLayout) {
                // Refresh restarts at page 1, so the next onDataLoaded replaces the merged list
                // instead of appending to it.
                pageIndex = 1;
                loadPage(pageIndex);
            }
        });

        loadingLayout.showLoadingView();
    }

    //适配器数据集合构建
    public void setupAdapter() {
        // Needs beanList from an earlier onDataLoaded, because its page count picks the footer
        // branch below; the header check uses headDataList.
        createHeaderView();

        adapter = createAdapter();
        adapter.a(this);
        adapter.a((Collection) dataList);
        recyclerView.setAdapter(adapter);

        // Being at or past the page count marks the last page, for example page 3 of 3, or page 1
        // when pageCount is 0.
        if (pageIndex >= beanList.getPageCount()) {
            refreshLayout.I(false);

            //没有更多数据时显示底部提示
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 500 ms later on the UI thread; onFooterBound is called even when no
                    // footer was added.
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

        //头部View处理
        if (headView != null) {
            // The header is kept only while there is non-empty head data; otherwise headView is
            // passed to adapter.f.
            if (headDataList != null && headDataList.size() > 0) {
                if (adapter.t() < 1) {
                    adapter.b(headView);
                }
                onHeaderBound(adapter.A());
            } else {
                adapter.f(headView);
            }
        }
    }

    public void onDataLoaded(final BeanList<T, V> beanList) {

        // A null result is ignored entirely: the refresh indicators are not stopped and no view
        // changes.
        if (beanList != null) {

            // Stopped before any branch, so both an empty and a non-empty page end the refresh or
            // load-more animation.
            stopRefreshing();
            this.beanList = beanList;

            headDataList = beanList.getHeadData();
            List<T> list = this.beanList.getDataList();
            // An empty page after the first changes nothing on screen, and pageIndex keeps the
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

                // The response's page number replaces the local counter before the merge decision
                // below.
                pageIndex = this.beanList.getCurrentPage();
                // LinkedHashSet keeps first-seen order and drops equal items, so [A, B, C] plus
                // page [C, D] gives [A, B, C, D].
                Set<T> set = new LinkedHashSet<>();

                // Page 1 replaces the list; a later page is appended to what is already shown.
                if (pageIndex > 1) {
                    set.addAll(dataList);
                }

                set.addAll(list);

                // Refilled in place because the adapter holds this same list.
                dataList.clear();
                dataList.addAll(set);

                // The first non-empty page creates the header view and the adapter; later pages
                // reuse the adapter and pass it the list again.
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
                if (pageIndex >= this.beanList.getPageCount()) {
                    refreshLayout.I(false);
                    //没有更多数据时显示底部提示
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
                    // Reads the response's head data, the same value just stored in headDataList.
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
        // Called on both the success and the error path so no indicator keeps spinning.
        this.refreshLayout.D();
        this.refreshLayout.E();
    }

    /**
     * Errors on later pages keep the current list and step pageIndex back, so the next load-more
     * asks for the failed page again. Only a failing first page shows the error view.
     */
    public void onLoadError() {
        stopRefreshing();
        if (pageIndex == 1) {
            loadingLayout.showErrorView();
        } else {
            pageIndex--;
        }
    }

    /**
     * Called when the first non-empty page arrives and again on every setupAdapter call.
     */
    protected abstract BaseQuickAdapter createAdapter();
}
