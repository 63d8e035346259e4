/*
 * Reports the device's push token, user id and device type to the server as the JSON body of POST
 * user/device_token, through one shared instance. registerToken stores the three values before
 * each send, and resume sends the stored ones again. resume does nothing until registerToken has
 * run once. Both methods are synchronized on the instance, so resume never sees a half-updated
 * set. A success result is ignored, and a failure is only logged with its code and message.
 */
package pushapi;

import android.util.Log;

import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Reports the device's push token to the app server (from the device registration, the vendor and
 * FCM channels and the in-app push client); {@link #resume()} reports the last one again.
 */
public class PushManager extends WKBaseModel {

    interface Service {
        @POST("user/device_token")
        Observable<CommonResponse> registerToken(@Body JSONObject body);
    }

    private static final PushManager INSTANCE = new PushManager();
    private String token;
    private String uid;
    private String type;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerToken(String token, String uid, String type) {
        this.token = token;
        this.uid = uid;
        this.type = type;
        JSONObject body = new JSONObject();
        body.put("device_token", token);
        body.put("uid", uid);
        body.put("device_type", type);
        request(createService(Service.class).registerToken(body), new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
            }

            @Override
            public void onFailure(int code, String message) {
                Log.w("PushManager", "token not reported: " + code + " " + message);
            }
        });
    }

    public synchronized void resume() {
        if (token != null) {
            registerToken(token, uid, type);
        }
    }
}
