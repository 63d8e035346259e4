/*
 * Fetches an app's details or an authorization code for an app id and reports each result to a
 * caller's listener. Each fetch builds an AuthApi service through the inherited createService. It
 * then passes the observable and an adapter callback to the inherited request. The adapters turn a
 * failure into (code, message, null) and a success into (200, "", result). Callers share one
 * instance, reached through the companion's instance property.
 */
package chat.auth

import com.chat.base.base.WKBaseModel
import com.chat.base.entity.AppInfo
import com.chat.base.entity.AuthInfo

import app.net.SimpleCallback

class AuthModel private constructor() : WKBaseModel() {
    /**
     * Holds the only AuthModel; the private constructor leaves this as its sole creation point.
     */
    private object SingletonHolder {
        private val model = AuthModel()

        fun getInstance(): AuthModel {
            return model
        }
    }

    fun fetchAppInfo(appId: String, listener: AppInfoListener) {
        val service = createService(AuthApi::class.java)
        val observable = service.getAppInfo(appId)
        request(observable, AppInfoCallback(listener))
    }

    fun fetchAuthInfo(appId: String, listener: AuthInfoListener) {
        val appInfoAPI = createService(AuthApi::class.java)
        val observable = appInfoAPI.getAuthCode(appId)
        request(observable, AuthInfoCallback(listener))
    }

    interface AuthInfoListener {
        fun onResult(code: Int, msg: String?, info: AuthInfo?)
    }

    interface AppInfoListener {
        fun onResult(code: Int, msg: String?, appInfo: AppInfo?)
    }

    class AppInfoCallback(private val listener: AppInfoListener) : SimpleCallback<AppInfo> {
        override fun onFailure(code: Int, message: String?) {
            listener.onResult(code, message, null)
        }

        /**
         * A null success value makes the cast throw instead of reaching the listener.
         */
        override fun onSuccess(o: AppInfo?) {
            deliverAppInfo(o as AppInfo)
        }

        fun deliverAppInfo(info: AppInfo) {
            listener.onResult(200, "", info)
        }
    }

    class AuthInfoCallback(private val listener: AuthInfoListener) : SimpleCallback<AuthInfo> {
        override fun onFailure(code: Int, message: String?) {
            listener.onResult(code, message, null)
        }

        /**
         * This cast also throws when the success value is null.
         */
        override fun onSuccess(o: AuthInfo?) {
            val info = o as AuthInfo
            deliverAuthInfo(info)
        }

        fun deliverAuthInfo(info: AuthInfo) {
            listener.onResult(200, "", info)
        }
    }

    companion object {
        @JvmStatic
        val instance: AuthModel = SingletonHolder.getInstance()
    }

}
