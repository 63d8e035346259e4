/*
 * Reuses ReceiptApi's body building and callback handling, but sends the setting to the group
 * endpoint instead of the user endpoint. The single shared instance is reached through
 * getInstance.
 */
package app.readreceipt;

import app.net.ErrorCallback;
import app.receipt.ReceiptApi;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * A group channel's settings on the server, kept as ReceiptApi keeps a person channel's.
 */
public class ReadReceiptApi extends ReceiptApi {

    interface Service {
        @PUT("groups/{channel_id}/setting")
        Observable<CommonResponse> updateSetting(@Path("channel_id") String channelId, @Body JSONObject body);
    }

    private static final ReadReceiptApi INSTANCE = new ReadReceiptApi();

    private ReadReceiptApi() {
    }

    public static ReadReceiptApi getInstance() {
        return INSTANCE;
    }

    /**
     * Inside this class the name Service resolves to the nested interface above, which shadows the
     * parent's Service. The request therefore goes to groups/{channel_id}/setting, while the body
     * {key: value} and the result handling are the parent's.
     */
    @Override
    public void updateSetting(String channelId, String key, int value, ErrorCallback callback) {
        update(createService(Service.class).updateSetting(channelId, body(key, value)), callback);
    }
}
