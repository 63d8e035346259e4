/*
 * Retrofit endpoints for sticker packages: listing all packages or the user's own, creating one,
 * adding or removing one from the user's list, listing a package's items, and deleting a package.
 * Each call returns an RxJava Observable that emits the parsed response.
 */
package app.sticker.net;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.sticker.entity.StickerCreateResult;
import com.chat.uikit.sticker.entity.StickerItem;
import com.chat.uikit.sticker.entity.StickerPackage;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StickerApi {

    @GET("sticker/packages")
    Observable<List<StickerPackage>> getStickerPackages();

    /**
     * The body is a raw JSON object; StickerModel.createPackage assembles its name and items
     * fields.
     */
    @POST("sticker/packages")
    Observable<StickerCreateResult> createPackage(@Body JSONObject body);

    @GET("sticker/my/packages")
    Observable<List<StickerPackage>> getMyStickerPackages();

    @POST("sticker/my/packages")
    Observable<CommonResponse> addMyPackage(@Body JSONObject body);

    /**
     * Uses the sticker/my/packages path, while deletePackage below uses sticker/packages with the
     * same id.
     */
    @DELETE("sticker/my/packages/{package_id}")
    Observable<CommonResponse> deleteMyPackage(@Path("package_id") String packageId);

    @GET("sticker/packages/{package_id}/items")
    Observable<List<StickerItem>> getStickerItems(@Path("package_id") String packageId);

    @DELETE("sticker/packages/{package_id}")
    Observable<CommonResponse> deletePackage(@Path("package_id") String packageId);
}
