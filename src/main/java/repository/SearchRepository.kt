/*
 * Posts a search request to search/global through the object's Retrofit service and reports the
 * outcome to a lambda that takes status, message and result page.
 */
package repository

import app.net.SimpleCallback
import com.chat.base.base.WKBaseModel
import com.chat.base.entity.GlobalSearch
import com.chat.base.entity.GlobalSearchReq
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Message search on the server: one page of the messages a request matches. */
object SearchRepository : WKBaseModel() {
    interface Service {
        @POST("search/global")
        fun search(@Body req: GlobalSearchReq): Observable<GlobalSearch>
    }

    fun search(req: GlobalSearchReq, callback: (Int, String, GlobalSearch?) -> Unit) {
        // A success is passed on as status 200 with an empty message. On failure the page is null,
        // and a null error text becomes an empty string.
        request(createService(Service::class.java).search(req), object : SimpleCallback<GlobalSearch> {
            override fun onSuccess(result: GlobalSearch?) {
                callback(200, "", result)
            }

            override fun onFailure(status: Int, errJson: String?) {
                callback(status, errJson ?: "", null)
            }
        })
    }
}
