/*
 * Declares the live-room HTTP endpoints as a Retrofit interface; each method returns an RxJava
 * Observable of a fastjson JSONObject, and the room id fills the {id} path segment.
 */
package app.live.repo;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveApi {
    @GET("live/rooms")
    Observable<JSONObject> listRooms();

    @GET("live/rooms/{id}")
    Observable<JSONObject> getRoom(@Path("id") long roomId);

    @POST("live/rooms/{id}/join")
    Observable<JSONObject> joinRoom(@Path("id") long roomId);

    @POST("live/rooms/{id}/leave")
    Observable<JSONObject> leaveRoom(@Path("id") long roomId);

    @POST("live/rooms/{id}/like")
    Observable<JSONObject> likeRoom(@Path("id") long roomId);

    /**
     * The body JSONObject is written as the POST body by the converter configured on the Retrofit
     * instance.
     */
    @POST("live/rooms/{id}/messages")
    Observable<JSONObject> sendMessage(@Path("id") long roomId, @Body JSONObject body);

    /**
     * sinceId is added to the GET request as the since_id query parameter.
     */
    @GET("live/rooms/{id}/messages")
    Observable<JSONObject> listMessages(@Path("id") long roomId, @Query("since_id") long sinceId);

    @POST("live/rooms/{id}/heartbeat")
    Observable<JSONObject> sendHeartbeat(@Path("id") long roomId);

}
