/*
 * Retrofit endpoints for the flagship calls, each a POST with the given JSON object as its body,
 * returned as RxJava Observables of count lists or a CommonResponse.
 */
package app.flagship;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.flagship.entity.FlagshipCount;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FlagshipService {
    @POST("flagship/read/counts")
    Observable<List<FlagshipCount>> fetchReadCounts(@Body JSONObject json);

    @POST("flagship/like/counts")
    Observable<List<FlagshipCount>> fetchLikeCounts(@Body JSONObject json);

    @POST("flagship/read")
    Observable<CommonResponse> markRead(@Body JSONObject json);
}
