/*
 * Retrofit turns each method into an HTTP request against the moments endpoints. Paths are
 * relative to the client's base URL, except where @Url supplies a whole address. Each call returns
 * a cold Observable: nothing is sent until it is subscribed, and each subscription sends the
 * request again. Replies are parsed either into Moment or into a raw fastjson JSONObject that the
 * caller reads itself.
 */
package app.moments;

import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.moments.entity.Moment;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The moments feed on the server: moments (create, edit, delete, like, report), their comments and
 * replies, pages of the feed and of friends, categories, banners, search, a user's moments and the
 * visibility settings.
 */
public interface ChatApiService {
    /**
     * Sends PUT moments/{moment_no} with the JSON body and parses the reply as a Moment.
     */
    @PUT("moments/{moment_no}")
    Observable<Moment> publishMoment(@Path("moment_no") String momentNo, @Body JSONObject body);

    /**
     * Sends POST to moments with no path number, so the moment's identity can only travel in the
     * body.
     */
    @POST("moments")
    Observable<Moment> updateMoment(@Body JSONObject body);

    @POST("moments/{moment_no}/report")
    Observable<JSONObject> submitReport(@Path("moment_no") String momentNo, @Body JSONObject body);

    @POST("moments/report")
    Observable<JSONObject> reportMoment(@Body JSONObject body);

    @GET("moments")
    Observable<JSONObject> loadMomentList();

    @GET
    Observable<JSONObject> loadTopic(@Url String url, @Query("topic_id") String topicId);

    @DELETE("moments/{moment_no}")
    Observable<JSONObject> deleteMoment(@Path("moment_no") String momentNo);

    @PUT("moments/{moment_no}/like")
    Observable<JSONObject> likeMoment(@Path("moment_no") String momentNo);

    @GET("moments/{moment_no}/comments")
    Observable<JSONObject> loadComments(@Path("moment_no") String momentNo);

    /**
     * The same path as deleteMoment, but with GET, and the reply is parsed as one Moment.
     */
    @GET("moments/{moment_no}")
    Observable<Moment> loadReplies(@Path("moment_no") String momentNo);

    @GET("moments/page")
    Observable<JSONObject> loadPage(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("moments/friends")
    Observable<JSONObject> loadFriends(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("moments/categories")
    Observable<JSONObject> loadCategories();

    @GET("moments/banners")
    Observable<JSONObject> loadBanners();

    @GET("moments/search")
    Observable<JSONObject> search(@Query("page") int page, @Query("page_size") int pageSize,
                                  @Query("keyword") String keyword, @Query("user_keyword") String userKeyword);

    @GET("moments/users/{uid}")
    Observable<JSONObject> loadProfile(@Path("uid") String uid);

    @PUT("moments/setting")
    Observable<JSONObject> setVisibility(@Body JSONObject body);

    @GET("moments/setting")
    Observable<JSONObject> loadSettings(@Query("scope") String scope);
}
