/*
 * Retrofit declarations of the call signalling endpoints, each a POST whose JSON object body the
 * caller builds, returned as RxJava Observables. One-to-one calls answer with a CommonResponse,
 * group create and invite with a GroupCallResp, and both token endpoints with an RtcToken holding
 * the media server url and token.
 */
package com.chat.uikit.rtc.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Call signalling API: one-to-one invite, answer and end, group rooms, and the media-server tokens.
 */
public interface RtcService {
    /**
     * The token that RtcSignalManager fetches once an invite or accept has succeeded.
     */
    @POST("rtc/token")
    Observable<RtcToken> token(@Body JSONObject body);

    @POST("rtc/invite")
    Observable<CommonResponse> invite(@Body JSONObject body);

    @POST("rtc/accept")
    Observable<CommonResponse> accept(@Body JSONObject body);

    @POST("rtc/reject")
    Observable<CommonResponse> reject(@Body JSONObject body);

    @POST("rtc/cancel")
    Observable<CommonResponse> cancel(@Body JSONObject body);

    @POST("rtc/hangup")
    Observable<CommonResponse> hangup(@Body JSONObject body);

    @POST("rtc/group/create")
    Observable<GroupCallResp> groupCreate(@Body JSONObject body);

    @POST("rtc/group/invite")
    Observable<GroupCallResp> groupInvite(@Body JSONObject body);

    @POST("rtc/group/reject")
    Observable<CommonResponse> groupReject(@Body JSONObject body);

    @POST("rtc/group/cancel")
    Observable<CommonResponse> groupCancel(@Body JSONObject body);

    @POST("rtc/group/token")
    Observable<RtcToken> groupToken(@Body JSONObject body);
}
