package app.net;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.H7d278fb7;

import app.bootstrap.AppBootstrap;
import endpoint.EventBus;
import app.util3.SessionCleaner;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.UserConfig;
import com.chat.base.net.ResponseThrowable;
import com.chat.base.net.XmTokenRefreshManager;
import com.xinbida.wukongim.WKIM;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * Observer that drops results and errors of requests issued in an earlier session
 * (session generation or user changed since subscription), and tears the session down
 * on a 401 response.
 */
public abstract class SessionAwareObserver implements Observer {

    private String capturedUid;
    private Disposable upstream;
    private long capturedGeneration = -1;

    /** Whether the session captured when the request was issued is no longer the current one. */
    private boolean isSessionStale() {
        // session generation changed since subscription
        if (capturedGeneration >= 0
                && WKBaseModel.currentSessionGeneration() != capturedGeneration) {
            return true;
        }
        // user changed since subscription
        if (capturedUid != null && !capturedUid.isEmpty()
                && !capturedUid.equals(UserConfig.getInstance().getUid())) {
            return true;
        }
        return false;
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        upstream = d;
        // baseline for stale detection
        capturedGeneration = WKBaseModel.currentSessionGeneration();
        capturedUid = UserConfig.getInstance().getUid();
        WKBaseModel.trackInFlight(d);
    }

    @Override
    public void onNext(@NotNull Object o) {
        // results of an earlier session never reach onSuccess
        if (isSessionStale()) {
            Log.w(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern());
            return;
        }
        // a business error may arrive as a successful response; status 0 or 200 means success
        if (o instanceof com.chat.base.net.entity.CommonResponse) {
            com.chat.base.net.entity.CommonResponse cr = (com.chat.base.net.entity.CommonResponse) o;
            if (cr.status != 0 && cr.status != 200) {
                String msg = TextUtils.isEmpty(cr.msg) ? "" : cr.msg;
                onFail(cr.status, msg, "");
                return;
            }
        }
        onSuccess(o);
    }

    @Override
    public void onError(@NotNull Throwable e) {
        WKBaseModel.untrackInFlight(upstream);

        // errors of an earlier session never reach onFail
        if (isSessionStale()) {
            Log.w(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern());
            return;
        }

        ResponseThrowable ex = ErrorHandler.getInstance().convertThrowable(e);
        if (ex == null) {
            onFail(400, H7d278fb7._se_v1("").intern(), "");
            return;
        }
        onFail(ex.getCode(), ex.getMessage() != null ? ex.getMessage() : "",
                ex.getErrJson() != null ? ex.getErrJson() : "");
        // 401 while logged in and no token refresh running: tear down the session
        if (ex.getCode() == 401 && !TextUtils.isEmpty(UserConfig.getInstance().getToken())
                && !XmTokenRefreshManager.getInstance().isRefreshing()) {
            WKBaseModel.cancelInFlightRequests();
            WKBaseModel.bumpSessionGeneration();
            AppBootstrap.getInstance().releaseStore();
            UserConfig.getInstance().clearUserInfo();
            WKIM.getInstance().getConnectionManager().disconnect(true);
            SessionCleaner.getInstance().cleanUp();
            EventBus.getInstance().invoke(H7d278fb7._se_v1("").intern(), 0);
        }
    }

    @Override
    public void onComplete() {
        // stream ended: no longer in flight
        WKBaseModel.untrackInFlight(upstream);
    }

    /** Successful response of the current session. */
    protected abstract void onSuccess(Object result);

    /** Failure of the current session; stale failures never reach here. */
    protected abstract void onFail(int code, String message, String errorJson);
}
