/*
 * Starts the one-to-one and group call managers with the application context, then registers four
 * event bus handlers under keys read through StringDecoder. Two of the handlers check a module
 * flag first. When the flag is off they show a feature-disabled error toast and return null;
 * otherwise they pass the payload to a call manager.
 */
package com.chat.uikit.rtc;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.StringRes;

import app.util3.ToastHelper;

import app.bootstrap.AppBootstrap;

import app.bootstrap.AppBootstrap;

import endpoint.EventBus;

public abstract class RtcHandlerRegistry {
    public static void registerRtcHandlers() {
        RtcSignalManager.getInstance().init(AppBootstrap.getInstance().getContext());
        GroupCallManager.getInstance().init((AppBootstrap.getInstance().getContext()));
        // Answers only whether the module is enabled; the payload is ignored.
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(),
                payload -> AppBootstrap.getInstance().isModuleEnabled(StringDecoder._se_v1("").intern()));
        // Guarded one-to-one call handler: the request goes to RtcSignalManager only when the
        // module is on, and null is returned either way.
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), payload -> {
            if (!AppBootstrap.getInstance().isModuleEnabled(StringDecoder._se_v1("").intern())) {
                ToastHelper.getInstance().showError(AppBootstrap.getInstance().getContext().getString(StringRes.featureDisabled));
                return null;
            }
            RtcSignalManager.getInstance().handleCallRequest(payload);
            return null;
        });
        // Ignores the payload and always returns 9.
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), payload -> 9);
        // Unlike the one-to-one handler, this one passes the group manager's result back to
        // whoever raised the event.
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), payload -> {
            if (!AppBootstrap.getInstance().isModuleEnabled(StringDecoder._se_v1("").intern())) {
                ToastHelper.getInstance().showError(AppBootstrap.getInstance().getContext().getString(StringRes.featureDisabled));
                return null;
            }
            return GroupCallManager.getInstance().handleCallRequest(payload);
        });
    }
}
