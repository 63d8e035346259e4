/*
 * Declares the Retrofit endpoints for check-in: four GET reads (status, config, a month calendar,
 * paged history) and one POST to sign. Each emits the raw response body as a fastjson object
 * through an RxJava Observable.
 */
package checkin;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CheckinApi {

    @GET("checkin/status")
    Observable<JSONObject> getStatus();

    @GET("checkin/config")
    Observable<JSONObject> getConfig();

    @GET("checkin/calendar")
    Observable<JSONObject> getCalendar(@Query("year") int year, @Query("month") int month);

    @GET("checkin/history")
    Observable<JSONObject> getHistory(@Query("page") int page, @Query("page_size") int pageSize);

    @POST("checkin/sign")
    Observable<JSONObject>  sign(@Body JSONObject body);
}
