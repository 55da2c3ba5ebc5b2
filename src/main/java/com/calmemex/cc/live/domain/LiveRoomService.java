package com.calmemex.cc.live.domain;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The paths are relative, so they resolve against the base URL of the Retrofit instance that
 * creates this service. The four room actions only report success or failure.
 */
public interface LiveRoomService {
    // 直播结束接口
    @POST("eng/liveEnd")
    Observable<EmptyEntity> liveEnd(@Body LiveRoomReq body);

    // 删除学生群消息接口
    @POST("eng/deleteStudentMsg")
    Observable<EmptyEntity> deleteStudentMsg(@Body LiveRoomReq body);

    // 禁言与解除禁言学生群成员接口
    @POST("eng/menberMute")
    Observable<EmptyEntity> menberMute(@Body LiveRoomReq body);

    // 禁言与解除禁言学生群接口
    @POST("eng/gagGroupInRoom")
    Observable<EmptyEntity> gagGroupInRoom(@Body LiveRoomReq body);

    // 获取历史消息接口
    @POST("eng/getHistoryMessages")
    Observable<LiveHistoryResp> getHistoryMessages(@Body LiveHistoryReq body);
}
