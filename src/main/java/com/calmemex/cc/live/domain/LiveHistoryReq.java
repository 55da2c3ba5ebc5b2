/*
 * Builds the request body for one page of live-room history. The token and app version are read
 * once, when the object is created, so RpcManager.setToken must already have run. The setters
 * write into the nested data object that the constructor creates. Gson sends each field under its
 * annotated name.
 */
package com.calmemex.cc.live.domain;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 获取历史消息请求体
 */
public class LiveHistoryReq {
    // 校验token
    @SerializedName("token")
    public String appToken = RpcManager.getInstance().getToken();
    // 当前版本号
    @SerializedName("appVersion")
    public String appVersion = AppUtils.getAppVersionName();
    // 请求实体
    @SerializedName("data")
    public Data data;

    /**
     * Creating data here lets each setter below write into it without a null check.
     */
    public LiveHistoryReq() {
        this.data = new Data();
    }

    public void setPageNum(int pageNum) {
        this.data.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.data.pageSize = pageSize;
    }

    public void setRoomId(String roomId) {
        this.data.roomId = roomId;
    }

    public void setGroupId(String groupId) {
        this.data.groupId = groupId;
    }

    /**
     * data请求实体
     */
    public static class Data {
        // 该直播关联的融云聊天室的id
        @SerializedName("roomId")
        public String roomId;
        // 该直播关联的融云群id
        @SerializedName("groupId")
        public String groupId;
        // 页码
        @SerializedName("pageNum")
        public int pageNum;
        // 每页数量
        @SerializedName("pageSize")
        public int pageSize;
    }
}
