package app.net;

import com.chat.base.net.entity.UploadFileUrl;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the upload URL from the given address.
 */
public interface UploadUrlApi {

    @GET
    Observable<UploadFileUrl> fetchUploadUrl(@Url String url);
}
