package com.chat.uikit.message;

import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Messages on the server: confirming a channel's messages, and the readers of a message, a page at
 * a time.
 */
public class MessageManager2 extends WKBaseModel {

    interface Service {
        @POST("messages/confirm")
        Observable<CommonResponse> confirmMessages(@Body JSONObject body);

        @GET("messages/{message_id}/receipts")
        Observable<List<MsgReceiptPerson>> getReceiptPersons(@Path("message_id") String messageId,
                                                              @Query("page_index") int page,
                                                              @Query("page_size") int size);
    }

    private static final MessageManager2 INSTANCE = new MessageManager2();

    private MessageManager2() {
    }

    public static MessageManager2 getInstance() {
        return INSTANCE;
    }

    public void confirmMessages(String channelId, byte channelType, List<String> messageIds, SimpleCallback<CommonResponse> callback) {
        JSONObject body = new JSONObject();
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        JSONArray ids = new JSONArray();
        if (messageIds != null) ids.addAll(messageIds);
        body.put("message_ids", ids);
        request(createService(Service.class).confirmMessages(body), callback);
    }

    public void getReceiptPersons(String messageId, int page, int size, SimpleCallback<List<MsgReceiptPerson>> callback) {
        request(createService(Service.class).getReceiptPersons(messageId, page, size), callback);
    }
}
