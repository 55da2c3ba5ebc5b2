/*
 * Holds one page of list results for the refresh list screens. dataList holds the items,
 * currentPage and pageCount decide whether more pages exist, and headData feeds the optional
 * header. msg and title are carried along, but the list screens here never read them. It is
 * Serializable, so it can be put in a Bundle or an Intent as long as its items can be serialized
 * too.
 */
package com.valvavan.raldavia.common.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据解析
 *
 * @param <T> Reuslt Type
 */
public class BeanList<T, V> implements Serializable {

    //总页数
    private int pageCount;

    //信息数据
    private List<T> dataList;

    //当前页
    private int currentPage;

    //状态消息
    private String msg;

    //弹窗信息标题
    private String title;

    //头数据类型
    private List<V> headData;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<V> getHeadData() {
        return headData;
    }

    public void setHeadData(List<V> headData) {
        this.headData = headData;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageCount() {
        // The list screens compare this with currentPage, and currentPage >= pageCount marks the
        // last page, so a pageCount of 0 makes every page the last.
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
