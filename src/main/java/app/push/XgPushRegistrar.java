/*
 * Chooses a token provider based on manifest metadata. The Tencent push provider is used when an
 * access id is present; otherwise the default locally generated token is used. XgTokenProvider
 * runs only in the app's main process. It installs a logger that drops some error messages and
 * enables FCM as the preferred channel when Google Play services are available. It then registers
 * with XGPushManager and forwards the token to the callback. sendToken builds a registrar only to
 * report a token obtained elsewhere.
 */
package app.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.base.logger.LoggerInterface;

public class XgPushRegistrar extends PushRegistrar {

    public XgPushRegistrar(Context context) {
        // A null context becomes a null appContext, which isConfigured rejects, so the default
        // provider is chosen.
        super(chooseProvider(context == null ? null : context.getApplicationContext()));
    }

    private static TokenProvider chooseProvider(Context appContext) {
        if (!isConfigured(appContext)) {
            Log.i( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern());
            return new DefaultTokenProvider();
        }
        return new XgTokenProvider();
    }

    public static boolean isConfigured(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is required; without it metaData is null and the check fails.
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null || ai.metaData == null) {
                return false;
            }
            // Two metadata keys are accepted; the second is read only when the first is missing.
            Object accessId = ai.metaData.get( StringDecoder._se_v1("").intern());
            if (accessId == null) {
                accessId = ai.metaData.get( StringDecoder._se_v1("").intern());
            }
            // String.valueOf lets non-string metadata, such as a numeric id, count as configured;
            // a value that turns into empty text does not.
            return accessId != null && !TextUtils.isEmpty(String.valueOf(accessId));
        } catch (Exception e) {
            Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    public static void sendToken(Context context, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        try {
            // Each call repeats the metadata check in the constructor even though only reportToken
            // is used and no provider is started.
            XgPushRegistrar registrar = new XgPushRegistrar(context.getApplicationContext());
            registrar.reportToken(token);
        } catch (Exception e) {
            Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
        }
    }

    private static final class XgLogger implements LoggerInterface {

        /**
         * A message is filtered only when it contains both decoded fragments; null messages are
         * never filtered.
         */
        private static boolean isFilteredMessage(String msg) {
            return msg != null && msg.contains( StringDecoder._se_v1("").intern()) && msg.contains( StringDecoder._se_v1("").intern());
        }

        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void v(String tag, String msg, Throwable tr) {
            Log.v(tag, msg, tr);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable tr) {
            Log.d(tag, msg, tr);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Throwable tr) {
            Log.i(tag, msg, tr);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void e(String tag, String msg) {
            // Only error-level output is filtered; all other levels are forwarded to Log
            // unchanged.
            if (isFilteredMessage(msg)) {
                return;
            }
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            if (isFilteredMessage(msg)) {
                return;
            }
            Log.e(tag, msg, tr);
        }
    }

    public static class XgTokenProvider implements TokenProvider {

        @Override
        public void provide(Context context, TokenCallback callback) {
            // Missing arguments return silently, and the callback is never invoked.
            if (context == null || callback == null) {
                return;
            }
            Context appCtx = context.getApplicationContext();
            // In any process other than the main one, registration is skipped and no token is
            // delivered.
            if (!isMainProcess(appCtx)) {
                Log.i( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern());
                return;
            }
            try {
                // The logger is installed before registration, so registration output already
                // passes through the filter.
                XGPushConfig.setTPushLogger(new XgLogger());
                if (isPlayServicesAvailable(appCtx)) {
                    // The FCM setup has its own try, so a failure there is logged and registerPush
                    // still runs.
                    try {
                        XGPushConfig.enableOtherPush(appCtx, true);
                        XGPushConfig.enableFcmPush(appCtx, true);
                        XGPushConfig.setUseFcmFirst(appCtx, true);
                        Log.i( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern());
                    } catch (Exception e) {
                         Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
                    }
                } else {
                     Log.i( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern());
                }
                // Registration is asynchronous; the result arrives later in onSuccess or onFail.
                XGPushManager.registerPush(appCtx, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        String token = data == null ? null : String.valueOf(data);
                        if (TextUtils.isEmpty(token)) {
                            try {
                                // When the success payload is null or empty, the token is read
                                // from the SDK configuration instead.
                                token = XGPushConfig.getToken(appCtx);
                            } catch (Exception e) {
                                Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
                            }
                        }
                        if (!TextUtils.isEmpty(token)) {
                            callback.onToken(token);
                        } else {
                            Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern());
                        }
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        String error =  StringDecoder._se_v1("").intern() + errCode +  StringDecoder._se_v1("").intern() + msg;
                        Log.w( StringDecoder._se_v1("").intern(), error);
                    }
                });
            } catch (Exception e) {
                Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
            }
        }

        private static boolean isPlayServicesAvailable(Context context) {
            if (context == null) {
                return false;
            }
            try {
                int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                // Any status other than SUCCESS, for example a required update, counts as
                // unavailable, and FCM stays off.
                return code == ConnectionResult.SUCCESS;
            } catch (Exception ignored) {
                return false;
            }
        }

        private static boolean isMainProcess(Context context) {
            try {
                int pid = Process.myPid();
                ActivityManager am = (ActivityManager) context.getSystemService( StringDecoder._se_v1("").intern());
                if (am == null || am.getRunningAppProcesses() == null) {
                    // When the process list cannot be read, the code assumes the main process so
                    // that registration is not skipped.
                    return true;
                }
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        // The main process runs under the package name by default, so any other
                        // process name means a secondary process.
                        return TextUtils.equals(info.processName, context.getPackageName());
                    }
                }
            } catch (Exception e) {
                Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
            }
            // Also reached when the current pid is missing from the list or an exception occurs;
            // both cases allow registration.
            return true;
        }
    }
}
