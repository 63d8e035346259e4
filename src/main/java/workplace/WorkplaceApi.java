/*
 * Loads the workplace tab's data and edits the user's app list through one shared instance. Each
 * public method gets a Retrofit Service from the inherited createService and takes the matching
 * Observable from it. It then hands that Observable and the caller's SimpleCallback to the
 * inherited request, which delivers the result. The read calls yield typed entity lists, and the
 * three app-id writes yield a CommonResponse. Besides the singleton, no state is kept between
 * calls.
 */
package workplace;

import app.net.SimpleCallback;

import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.workplace.entity.DiscoverEntry;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The workplace tab's server data: discover entries, banners, app categories and their apps,
 * the recommended apps, and the user's own apps (add, remove, report an open).
 */
public class WorkplaceApi extends WKBaseModel {

    /**
     * Package-private Retrofit interface. Each method's return type decides what its answer is
     * converted into: entity lists for reads, CommonResponse for writes.
     */
    interface Service {
        @GET("workplace/discover")
        Observable<List<DiscoverEntry>> getDiscoverEntries();

        @GET("workplace/banners")
        Observable<List<WorkplaceBanner>> getBanners();

        @GET("workplace/categorys")
        Observable<List<WorkplaceCategory>> getCategories();

        /**
         * The category number goes into the path. For example, categoryNo "3" requests
         * workplace/categorys/3/app.
         */
        @GET("workplace/categorys/{category_no}/app")
        Observable<List<WorkplaceApp>> getCategoryApps(@Path("category_no") String categoryNo);

        @GET("workplace/app")
        Observable<List<WorkplaceApp>> getRecommendedApps();

        /**
         * Adding and removing an app use the same path and differ only in POST versus DELETE.
         */
        @POST("workplace/apps/{app_id}")
        Observable<CommonResponse> addApp(@Path("app_id") String appId);

        @DELETE("workplace/apps/{app_id}")
        Observable<CommonResponse> removeApp(@Path("app_id") String appId);

        /**
         * Reporting an open is a POST to the app's record sub-path. Like the other two writes, it
         * answers with a CommonResponse.
         */
        @POST("workplace/apps/{app_id}/record")
        Observable<CommonResponse> reportAppOpen(@Path("app_id") String appId);
    }

    /**
     * Built eagerly when the class loads; the private constructor keeps this as the only instance.
     */
    private static final WorkplaceApi INSTANCE = new WorkplaceApi();

    private WorkplaceApi() {
    }

    public static WorkplaceApi getInstance() {
        return INSTANCE;
    }

    /**
     * No Service is kept in a field; each public method obtains one here on every call.
     */
    private Service service() {
        return createService(Service.class);
    }

    /**
     * Every public method below follows this shape: build the Observable, then let request
     * subscribe and pass the outcome to the callback.
     */
    public void getDiscoverEntries(SimpleCallback<List<DiscoverEntry>> callback) {
        request(service().getDiscoverEntries(), callback);
    }

    public void getBanners(SimpleCallback<List<WorkplaceBanner>> callback) {
        request(service().getBanners(), callback);
    }

    public void getCategories(SimpleCallback<List<WorkplaceCategory>> callback) {
        request(service().getCategories(), callback);
    }

    public void getCategoryApps(String categoryNo, SimpleCallback<List<WorkplaceApp>> callback) {
        request(service().getCategoryApps(categoryNo), callback);
    }

    public void getRecommendedApps(SimpleCallback<List<WorkplaceApp>> callback) {
        request(service().getRecommendedApps(), callback);
    }

    public void addApp(String appId, SimpleCallback<CommonResponse> callback) {
        request(service().addApp(appId), callback);
    }

    public void removeApp(String appId, SimpleCallback<CommonResponse> callback) {
        request(service().removeApp(appId), callback);
    }

    public void reportAppOpen(String appId, SimpleCallback<CommonResponse> callback) {
        request(service().reportAppOpen(appId), callback);
    }
}
