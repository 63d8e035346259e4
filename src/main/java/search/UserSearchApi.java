/*
 * Searches the server for a user with GET user/search through one shared instance, sending the
 * keyword as the keyword query parameter. The outcome goes to a listener as code, message and
 * entity.
 */
package search;

import app.net.SimpleCallback;

import com.chat.base.base.WKBaseModel;
import com.chat.uikit.search.SearchUserEntity;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** Finds one user by name (or number) on the server. */
public class UserSearchApi extends WKBaseModel {

    interface Service {
        @GET("user/search")
        Observable<SearchUserEntity> searchUser(@Query("keyword") String keyword);
    }

    public interface SearchUserListener {
        void onResult(int code, String msg, SearchUserEntity entity);
    }

    private static final UserSearchApi INSTANCE = new UserSearchApi();

    private UserSearchApi() {
    }

    public static UserSearchApi getInstance() {
        return INSTANCE;
    }

    /**
     * A success reaches the listener as code 200 with an empty message. A failure passes its own
     * code and message on with a null entity.
     */
    public void searchUser(String keyword, SearchUserListener listener) {
        request(createService(Service.class).searchUser(keyword), new SimpleCallback<SearchUserEntity>() {
            @Override
            public void onSuccess(SearchUserEntity result) {
                listener.onResult(200, "", result);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }
}
