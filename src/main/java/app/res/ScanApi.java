package app.res;

import com.chat.scan.entity.ScanResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * API сканера.
 * Загружает ScanResult по URL.
 */
public interface ScanApi {

    @GET
    Observable<ScanResult> fetchScanResult(@Url String url);
}
