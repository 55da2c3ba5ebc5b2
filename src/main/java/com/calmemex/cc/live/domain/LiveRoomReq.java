/*
 * Request body shared by the live-room calls in LiveRoomService. The constructors fill the token,
 * the version and a nested data object, and each call fills only the data fields it needs. The
 * no-argument constructor reads the token and version itself but leaves data null, so the caller
 * must attach a Data, as finishLive does.
 */
package com.calmemex.cc.live.domain;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 直播间请求体
 */
public class LiveRoomReq {
    // 校验token
    @SerializedName("token")
    public String appToken;
    // 当前版本号
    @SerializedName("appVersion")
    public String appVersion;
    // 请求实体
    @SerializedName("data")
    public Data data;

    public LiveRoomReq() {
        this.appToken = RpcManager.getInstance().getToken();
        this.appVersion = AppUtils.getAppVersionName();
    }

    /**
     * These constructors take the token and version from the caller. They set userId to an empty
     * string when no user is given and the gag status to 0 when it is not given.
     */
    public LiveRoomReq(String appToken, String appVersion, String roomId) {
        this.appToken = appToken;
        this.appVersion = appVersion;
        this.data = new Data(roomId, "", 0);
    }

    public LiveRoomReq(String appToken, String appVersion, String roomId, String userId) {
        this.appToken = appToken;
        this.appVersion = appVersion;
        this.data = new Data(roomId, userId, 0);
    }

    /**
     * Used to change the student group's gag status; userId stays empty.
     */
    public LiveRoomReq(String appToken, String appVersion, String roomId, int gagStatusOfStudentGroup) {
        this.appToken = appToken;
        this.appVersion = appVersion;
        this.data = new Data(roomId, "", gagStatusOfStudentGroup);
    }

    /**
     * data请求实体
     */
    public static class Data {
        /**
         * Left empty so callers can set fields such as fromUserId, messageUID, sentTime, targetId
         * and conversationType one at a time; the three-argument constructor fills only roomId,
         * userId and the gag status.
         */
        public Data() {

        }

        public Data(String roomId, String userId, int gagStatusOfStudentGroup) {
            this.roomId = roomId;
            this.userId = userId;
            this.gagStatusOfStudentGroup = gagStatusOfStudentGroup;
        }

        // 融云聊天室的id
        @SerializedName("roomId")
        public String roomId;
        // 禁言或解除禁言的用户userId
        @SerializedName("userId")
        public String userId;

        // 消息发送者userId
        @SerializedName("fromUserId")
        public String fromUserId;
        // 消息唯一ID
        @SerializedName("messageUID")
        public String messageUID;
        // 消息时间戳
        @SerializedName("sentTime")
        public long sentTime;
        // 融云群的id
        @SerializedName("targetId")
        public String targetId;
        // 融云会话类型
        @SerializedName("conversationType")
        public int conversationType;

        // 学生群禁言状态
        @SerializedName("gagStatusOfStudentGroup")
        public int gagStatusOfStudentGroup;

    }
}
