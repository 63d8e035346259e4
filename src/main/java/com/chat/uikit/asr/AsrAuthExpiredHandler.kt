/*
 * When no token is stored this returns at once; otherwise it releases the app store, clears user
 * info, disconnects the IM connection, cleans up session state and then fires an event-bus event
 * with argument 0, in that order.
 */
package com.chat.uikit.asr

import android.text.TextUtils

import apkmanager.stringen.v1.H7d278fb7

import app.bootstrap.AppBootstrap

import app.util3.SessionCleaner

import com.chat.base.config.UserConfig
import com.xinbida.wukongim.WKIM

import endpoint.EventBus

object AsrAuthExpiredHandler {
    fun handle() {
        if (TextUtils.isEmpty(UserConfig.getInstance().getToken())) {
            return
        }
        AppBootstrap.getInstance().releaseStore()
        UserConfig.getInstance().clearUserInfo()
        WKIM.getInstance().connectionManager.disconnect(true)
        SessionCleaner.getInstance().cleanUp()
        EventBus.getInstance().invoke(H7d278fb7._se_v1("").intern(), 0)
    }
}
