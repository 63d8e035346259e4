/*
 * A singleton that wraps three favourite endpoints. Each public method obtains a Service from
 * createService, calls one endpoint, and passes the resulting Observable with the caller's
 * callback to request. addFavorite first packs its eleven data arguments into a JSON body, while
 * getFavorites and removeFavorite send theirs as query and path values.
 */
package favorite;

import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.favorite.entity.Favorite;
import com.chat.uikit.favorite.entity.FavoriteAddResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The user's favourites on the server: add a message (with the fields a {@link Favorite} holds),
 * list them a page at a time, remove one.
 */
public class FavoriteApi extends WKBaseModel {

    /**
     * Retrofit reads these annotations. The paths have no leading slash, so they resolve against
     * the base URL's path rather than its host root.
     */
    interface Service {
        @POST("favorites")
        Observable<FavoriteAddResult> addFavorite(@Body JSONObject body);

        @GET("favorites")
        Observable<List<Favorite>> getFavorites(@Query("page") int page, @Query("page_size") int pageSize);

        /**
         * favoriteId fills the {favorite_id} segment, and Retrofit URL-encodes it by default.
         */
        @DELETE("favorites/{favorite_id}")
        Observable<CommonResponse> removeFavorite(@Path("favorite_id") String favoriteId);
    }

    private static final FavoriteApi INSTANCE = new FavoriteApi();

    private FavoriteApi() {
    }

    public static FavoriteApi getInstance() {
        return INSTANCE;
    }

    public void addFavorite(String messageId, String channelId, int channelType, int msgType, String senderUid,
                            String senderName, String content, String imageUrl, String fileUrl, String fileName,
                            long fileSize, SimpleCallback<FavoriteAddResult> callback) {
        // Each argument goes under a fixed snake_case key. channelType, msgType and fileSize are
        // stored as numbers, the rest as strings.
        JSONObject body = new JSONObject();
        body.put("message_id", messageId);
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        body.put("msg_type", msgType);
        body.put("sender_uid", senderUid);
        body.put("sender_name", senderName);
        body.put("content", content);
        body.put("image_url", imageUrl);
        body.put("file_url", fileUrl);
        body.put("file_name", fileName);
        body.put("file_size", fileSize);
        request(createService(Service.class).addFavorite(body), callback);
    }

    /**
     * page and pageSize are sent unchanged as the page and page_size query parameters, with no
     * bounds checked here.
     */
    public void getFavorites(int page, int pageSize, SimpleCallback<List<Favorite>> callback) {
        request(createService(Service.class).getFavorites(page, pageSize), callback);
    }

    public void removeFavorite(String favoriteId, SimpleCallback<CommonResponse> callback) {
        request(createService(Service.class).removeFavorite(favoriteId), callback);
    }
}
