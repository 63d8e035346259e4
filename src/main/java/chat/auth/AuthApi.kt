/*
 * Declares two Retrofit GET endpoints returning RxJava Observables. One puts the app id in the
 * path, the other sends it as a query parameter.
 */
package chat.auth

import com.chat.base.entity.AppInfo
import com.chat.base.entity.AuthInfo

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthApi {
    @GET("apps/{app_id}")
    fun getAppInfo(@Path("app_id") appId: String): Observable<AppInfo>

    @GET("openapi/authcode")
    fun getAuthCode(@Query("app_id") appId: String): Observable<AuthInfo>

}
