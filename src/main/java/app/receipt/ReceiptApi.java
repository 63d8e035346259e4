/*
 * Builds a one-key JSON body, sends it through the Retrofit interface to the user setting
 * endpoint, and passes the outcome to an ErrorCallback through WKBaseModel.request. Success and
 * failure both arrive on onFailure, so callers must check the code.
 */
package app.receipt;

import app.net.ErrorCallback;
import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * A person channel's settings on the server: one setting at a time, by key. The callback gets 200 and
 * the server's message when it is kept, else the failure's code and message.
 */
public class ReceiptApi extends WKBaseModel {

    interface Service {
        @PUT("users/{channel_id}/setting")
        Observable<CommonResponse> updateSetting(@Path("channel_id") String channelId, @Body JSONObject body);
    }

    private static final ReceiptApi INSTANCE = new ReceiptApi();

    /**
     * Protected rather than private so that ReadReceiptApi can extend the class.
     */
    protected ReceiptApi() {
    }

    public static ReceiptApi getInstance() {
        return INSTANCE;
    }

    public void updateSetting(String channelId, String key, int value, ErrorCallback callback) {
        update(createService(Service.class).updateSetting(channelId, body(key, value)), callback);
    }

    /**
     * Holds exactly one entry: key "k" with value 1 gives {"k":1}.
     */
    protected static JSONObject body(String key, int value) {
        JSONObject body = new JSONObject();
        body.put(key, value);
        return body;
    }

    protected void update(Observable<CommonResponse> call, ErrorCallback callback) {
        request(call, new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Success is passed on as code 200 through onFailure. A null result still yields
                // 200, with a null message.
                callback.onFailure(200, result == null ? null : result.msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
