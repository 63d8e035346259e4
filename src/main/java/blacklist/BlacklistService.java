/*
 * Covers the user's blacklist on the server through one shared instance. Each call builds a
 * Retrofit Service through WKBaseModel and sends it through the inherited request. Listing passes
 * the caller's callback straight through. Adding and removing wrap a ResultListener, which gets
 * only a code and a message.
 */
package blacklist;

import app.net.SimpleCallback;

import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.setting.entity.BlacklistUser;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The user's blacklist on the server: list it, add a user, remove a user. */
public class BlacklistService extends WKBaseModel {

    /**
     * The uid is put into the path, so adding and removing differ only in HTTP method, POST versus
     * DELETE.
     */
    interface Service {
        @GET("user/blacklists")
        Observable<List<BlacklistUser>> getBlacklist();

        @POST("user/blacklist/{uid}")
        Observable<CommonResponse> addBlacklist(@Path("uid") String uid);

        @DELETE("user/blacklist/{uid}")
        Observable<CommonResponse> removeBlacklist(@Path("uid") String uid);
    }

    public interface ResultListener {
        void onResult(int code, String msg);
    }

    private static final BlacklistService INSTANCE = new BlacklistService();

    private BlacklistService() {
    }

    public static BlacklistService getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a fresh Service on every call, so a base URL change seen by WKBaseModel applies to
     * the next request.
     */
    private Service service() {
        return createService(Service.class);
    }

    public void getBlacklist(SimpleCallback callback) {
        request(service().getBlacklist(), callback);
    }

    public void addBlacklist(String uid, ResultListener listener) {
        request(service().addBlacklist(uid), resultOf(listener));
    }

    public void removeBlacklist(String uid, ResultListener listener) {
        request(service().removeBlacklist(uid), resultOf(listener));
    }

    /**
     * Success is reported as code 200 with an empty message, whatever the response body holds.
     * Failures pass their code and message through unchanged.
     */
    private static SimpleCallback<CommonResponse> resultOf(ResultListener listener) {
        return new SimpleCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                listener.onResult(200, "");
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(code, msg);
            }
        };
    }
}
