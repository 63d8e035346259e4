/*
 * A single shared instance wrapping four server calls declared on the Retrofit Service interface.
 * Each public method builds a fastjson body or query arguments, calls createService from
 * WKBaseModel, and passes the returned Observable to request together with a callback.
 * confirmMessages and togglePin get a CommonResponse, the receipts call gets a page of
 * MsgReceiptPerson, and the pinned call gets a raw JSONObject that the caller reads. createService
 * is called anew on every request.
 */
package com.chat.uikit.message;

import app.net.ErrorCallback;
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
 * Messages on the server: confirming a channel's messages, the readers of a message, a page at
 * a time, and a channel's pinned messages.
 */
public class MessageManager2 extends WKBaseModel {

    /**
     * Package-private, so only this class uses it; each method maps one endpoint and returns an
     * Observable of the parsed answer.
     */
    interface Service {
        @POST("messages/confirm")
        Observable<CommonResponse> confirmMessages(@Body JSONObject body);

        @GET("messages/{message_id}/receipts")
        Observable<List<MsgReceiptPerson>> getReceiptPersons(@Path("message_id") String messageId,
                                                              @Query("page_index") int page,
                                                              @Query("page_size") int size);

        @POST("message/pinned")
        Observable<JSONObject> getPinnedMessages(@Body JSONObject body);

        @POST("message/pin")
        Observable<CommonResponse> togglePin(@Body JSONObject body);
    }

    /**
     * Created eagerly; the private constructor keeps any other code from making a second instance.
     */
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
        // A null list still sends an empty message_ids array instead of leaving the key out.
        if (messageIds != null) ids.addAll(messageIds);
        body.put("message_ids", ids);
        request(createService(Service.class).confirmMessages(body), callback);
    }

    public void getReceiptPersons(String messageId, int page, int size, SimpleCallback<List<MsgReceiptPerson>> callback) {
        // page and size go out unchanged as the page_index and page_size query parameters; no
        // paging bounds are checked here.
        request(createService(Service.class).getReceiptPersons(messageId, page, size), callback);
    }

    /** The channel's pinned messages and those messages, as the server lists them. */
    public void getPinnedMessages(String channelId, byte channelType, SimpleCallback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        request(createService(Service.class).getPinnedMessages(body), callback);
    }

    /** Pins a message, or unpins it if pinned; the callback gets the answer's status and message. */
    public void togglePin(String messageId, long messageSeq, String channelId, byte channelType, ErrorCallback callback) {
        JSONObject body = new JSONObject();
        body.put("message_id", messageId);
        body.put("message_seq", messageSeq);
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        request(createService(Service.class).togglePin(body), new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // A delivered answer goes to the same onFailure method as a transport failure,
                // carrying the response's own status and msg, so both outcomes reach the caller in
                // one form.
                callback.onFailure(result.status, result.msg);
            }

            @Override
            public void onFailure(int status, String message) {
                callback.onFailure(status, message);
            }
        });
    }
}
