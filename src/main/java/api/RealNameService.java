/*
 * Sends the two real-name calls through the inherited request helper: a GET that parses the
 * current verification state as RealNameStatus, and a POST whose JSON body carries the four
 * submitted values. There is a single shared instance. Each call asks createService for the
 * Retrofit interface and hands the outcome to the caller's SimpleCallback.
 */
package api;

import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import entity.RealNameStatus;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Real-name verification: its state, and sending the name, id number and both photos' addresses. */
public class RealNameService extends WKBaseModel {

    interface Service {
        @GET("user/realname/status")
        Observable<RealNameStatus> queryStatus();

        @POST("user/realname")
        Observable<JSONObject> submit(@Body JSONObject body);
    }

    /**
     * An eager singleton; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final RealNameService INSTANCE = new RealNameService();

    private RealNameService() {
    }

    public static RealNameService getInstance() {
        return INSTANCE;
    }

    public void queryStatus(SimpleCallback callback) {
        request(createService(Service.class).queryStatus(), callback);
    }

    public void submit(String name, String idNumber, String frontUrl, String backUrl, SimpleCallback callback) {
        // The body keys are fixed snake_case strings. The arguments go in as given, with no
        // trimming or checking here.
        JSONObject body = new JSONObject();
        body.put("real_name", name);
        body.put("id_number", idNumber);
        body.put("front_url", frontUrl);
        body.put("back_url", backUrl);
        request(createService(Service.class).submit(body), callback);
    }
}
