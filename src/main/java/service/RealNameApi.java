/*
 * Fetches the user's real-name verification record with GET user/realname through one shared
 * instance, passing the service's observable and the caller's callback unchanged to the inherited
 * request.
 */
package service;

import app.net.SimpleCallback;

import com.chat.base.base.WKBaseModel;

import io.reactivex.rxjava3.core.Observable;

import model.RealNameInfo;

import retrofit2.http.GET;

/** The user's real-name verification record on the server. */
public class RealNameApi extends WKBaseModel {

    interface Service {
        @GET("user/realname")
        Observable<RealNameInfo> fetchInfo();
    }

    private static final RealNameApi INSTANCE = new RealNameApi();

    private RealNameApi() {
    }

    public static RealNameApi getInstance() {
        return INSTANCE;
    }

    public void fetchInfo(SimpleCallback<RealNameInfo> callback) {
        request(createService(Service.class).fetchInfo(), callback);
    }
}
