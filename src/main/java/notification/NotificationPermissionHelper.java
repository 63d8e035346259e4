/*
 * Runs the notification permission prompt flow and keeps its state in WKSharedPreferencesUtil.
 * promptForPermission shows a first dialog. Accepting goes through handleAndroid13Request, then
 * showPermissionDialog, then showEnableNotificationDialog, and may request the runtime permission
 * and battery-optimization whitelisting along the way. Declining increments a stored counter
 * instead. requestPermission is a separate entry that asks for the runtime permission at most once
 * and reports the outcome through PermissionCallback. Several boolean preferences gate these
 * paths, and onSettingsReturned consumes one of them to show the guidance dialog after the user
 * comes back.
 */
package notification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.utils.rxpermissions.RxPermissions;

import dialog.Defaults;

import app.util3.ToastHelper;
import app.util3.DialogManager;

/**
 * 通知权限辅助工具类
 *
 * 封装通知权限的请求流程：弹出提示框引导用户允许通知，
 * 按厂商展示设置引导，并持久化记录提示框被取消的次数。
 */
public abstract class NotificationPermissionHelper {

    /**
     * 检查提示框被取消的次数是否已达到上限（3次）
     *
     * @return true 表示已达到上限
     */
    public static boolean isDenialLimitReached() {
        try {
            // The counter this compares against is incremented in the decline branch of
            // promptForPermission. Any exception while reading preferences is treated as the limit
            // not being reached.
            return WKSharedPreferencesUtil.getInstance().getInt(StringDecoder._se_v1("").intern()) >= 3;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查是否已经请求过通知权限（持久化标志位）
     *
     * @return true 表示已经请求过
     */
    public static boolean hasAskedOnce() {
        // Any preference read failure yields false, so callers such as requestPermission treat the
        // permission as not yet asked.
        try {
            return WKSharedPreferencesUtil.getInstance().getBoolean(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取持久化的已询问标志位
     *
     * @return true 表示已经询问过
     */
    public static boolean hasAskedBefore() {
        // Like hasAskedOnce, a read failure is reported as false rather than thrown.
        try {
            return WKSharedPreferencesUtil.getInstance().getBoolean(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查是否已授予通知权限
     *
     * @return true 表示已授予
     */
    private static boolean hasPostNotificationPermission(Context context) {
        // Below API 33 (TIRAMISU) there is no runtime notification permission to check, so the
        // permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, StringDecoder._se_v1("").intern()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置已请求过通知权限的标志位
     */
    public static void setAskedFlag() {
        try {
            // A failed write is only logged, so a later hasAskedOnce call may still return false
            // and allow another request.
            WKSharedPreferencesUtil.getInstance().putBoolean(StringDecoder._se_v1("").intern(), true);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 检测并提示通知权限
     * 如果通知权限和后台管理权限全开了就不提示，否则弹窗提示
     * 提示框被取消时累计次数，达到 3 次后写入标志位
     *
     * @return true 表示已显示提示框；false 表示未显示
     */
    public static boolean promptForPermission(FragmentActivity activity) {
        // Shows nothing for a missing or finishing activity, so no dialog is attached to a dead
        // window.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String preferKey = StringDecoder._se_v1("").intern();

        try {
            WKSharedPreferencesUtil prefs = WKSharedPreferencesUtil.getInstance();
            // Once this flag is true, the prompt is suppressed on every later call until something
            // clears it.
            if (prefs.getBoolean(preferKey)) {
                return false;
            }

            // When both the notification permission and the battery-optimization exemption are
            // already in place, the flag is stored so later calls return early without repeating
            // these checks.
            if (hasPostNotificationPermission(activity) && AutoStartHelper.isIgnoringBatteryOptimizations(activity)) {
                prefs.putBoolean(preferKey, true);
                return false;
            }

            // The dialog text is a fixed prefix, the vendor display name from getManufacturerName,
            // and a fixed suffix.
            String preferMsg = StringDecoder._se_v1("").intern() + getManufacturerName() + StringDecoder._se_v1("").intern();
            DialogManager.getInstance().showDialog(
                    activity,
                    StringDecoder._se_v1("").intern(),
                    preferMsg,
                    false,
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    0,
                    Defaults.NONE,
                    which -> {
                        String denyKey = StringDecoder._se_v1("").intern();
                        // Only a button value of 1 continues to the permission request path. Every
                        // other value is counted as a decline.
                        if (which == 1) {
                            handleAndroid13Request(activity);
                        } else {
                            // Starts from zero if the stored count cannot be read, so the first
                            // decline still stores 1.
                            int currentDenial = 0;
                            try {
                                currentDenial = WKSharedPreferencesUtil.getInstance().getInt(denyKey);
                            } catch (Exception ignored) {
                            }
                            currentDenial++;
                            WKSharedPreferencesUtil.getInstance().putInt(denyKey, currentDenial);
                            // For example, the third decline stores 3 and writes the flag. This
                            // threshold matches the 3 used in isDenialLimitReached.
                            if (currentDenial >= 3) {
                                WKSharedPreferencesUtil.getInstance().putBoolean(StringDecoder._se_v1("").intern(), true);
                            }
                            ToastHelper.getInstance().showToast(StringDecoder._se_v1("").intern());
                        }
                    }
            );
            // True only means the dialog was requested. The user's choice arrives later through
            // the lambda.
            return true;
        } catch (Exception e) {
            // Any failure while reading preferences or showing the dialog results in false,
            // meaning no prompt was shown.
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    /**
     * 若存在待处理标志位，清除该标志并弹出引导开启通知的提示框
     */
    public static void onSettingsReturned(FragmentActivity activity) {
        // This method is meant to be called when the user returns from settings. Without an active
        // activity there is nothing to show.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The flag is cleared before the dialog is shown, so repeated returns show it only once
        // for each time the flag is set.
        String preferKey = StringDecoder._se_v1("").intern();
        try {
            WKSharedPreferencesUtil prefs = WKSharedPreferencesUtil.getInstance();
            if (prefs.getBoolean(preferKey)) {
                prefs.putBoolean(preferKey, false);
                showEnableNotificationDialog(activity);
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 统一的权限请求入口
     * <p>
     * Android 13+ 且未授权、未请求过时，发起运行时权限请求并设置持久化标志位；
     * 其余情况立即以当前授权状态回调。
     *
     * @param activity 宿主 Activity
     * @param callback 权限结果回调（发起请求时异步触发；否则立即触发）
     * @return true 表示正在异步请求用户授权；false 表示未发起请求
     */
    public static boolean requestPermission(FragmentActivity activity, PermissionCallback callback) {
        // Besides naming a preference, this value is also used as the log tag for the warnings
        // below.
        String pendingKey = StringDecoder._se_v1("").intern();

        // A null activity cannot host a request, so the callback gets false immediately.
        if (activity == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return false;
        }

        // 无需发起运行时权限请求时，以当前授权状态回调
        boolean skipRequest;
        try {
            // Any one of these conditions skips the runtime request. For example, on an API 33
            // device without the permission where hasAskedOnce is true, the request is skipped and
            // the callback gets false.
            skipRequest = activity.isFinishing()
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    || hasPostNotificationPermission(activity)
                    || hasAskedOnce();
        } catch (Exception e) {
            Log.w(pendingKey, StringDecoder._se_v1("").intern(), e);
            // If the checks throw, the code falls back to skipping the request instead of risking
            // a second system prompt.
            skipRequest = true;
        }

        if (skipRequest) {
            if (callback != null) {
                boolean granted;
                try {
                    // The callback receives the current grant state. On devices below API 33 that
                    // state is always true because of hasPostNotificationPermission.
                    granted = hasPostNotificationPermission(activity);
                } catch (Exception e) {
                    granted = false;
                }
                callback.onResult(granted);
            }
            return false;
        }

        try {

            // The asked flag is written before the request starts, so a second call is skipped
            // even if the first result never arrives.
            setAskedFlag();
            // RxPermissions delivers the user's answer asynchronously through the first subscriber
            // lambda.
            new RxPermissions(activity)
                    .request(StringDecoder._se_v1("").intern())
                    .subscribe(
                            granted -> {
                                if (callback != null) {
                                    callback.onResult(granted);
                                }
                            },
                            error -> {
                                // An error from the permission stream is reported to the callback
                                // as not granted.
                                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), error);
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                    );
            // True tells the caller that the callback will fire later, not synchronously.
            return true;

        } catch (Exception e) {
            // If building or subscribing to the request throws, the callback still gets exactly
            // one false result.
            Log.w(pendingKey, StringDecoder._se_v1("").intern(), e);
            if (callback != null) {
                callback.onResult(false);
            }
            return false;
        }
    }

    /**
     * 处理 Android 13+ 权限请求
     */
    private static void handleAndroid13Request(FragmentActivity activity) {
        try {
            WKSharedPreferencesUtil prefs = WKSharedPreferencesUtil.getInstance();
            // This flag is written before the permission check, so it is set on both branches.
            prefs.putBoolean(StringDecoder._se_v1("").intern(), true);

            // The runtime request is made only on API 33 or higher when the permission is missing.
            // Its granted value is ignored, and the flow continues to showPermissionDialog either
            // way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasPostNotificationPermission(activity)) {
                setAskedFlag();
                new RxPermissions(activity)
                        .request(StringDecoder._se_v1("").intern())
                        .subscribe(granted -> showPermissionDialog(activity));
            } else {
                showPermissionDialog(activity);
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            // Even if the request path fails, the user still reaches the guidance flow.
            showPermissionDialog(activity);
        }
    }

    /**
     * 记录当前时间，未加入电池优化白名单时请求加入，否则展示引导提示框
     */
    private static void showPermissionDialog(FragmentActivity activity) {
        try {
            WKSharedPreferencesUtil prefs = WKSharedPreferencesUtil.getInstance();
            // Stores the current wall-clock time in milliseconds.
            prefs.putLong(StringDecoder._se_v1("").intern(), System.currentTimeMillis());

            // If the app is not yet exempt from battery optimization, a flag is stored and
            // whitelisting is requested, and the guidance dialog is not shown here. If it is
            // exempt, the guidance dialog is shown directly.
            if (!AutoStartHelper.isIgnoringBatteryOptimizations(activity)) {
                prefs.putBoolean(StringDecoder._se_v1("").intern(), true);
                AutoStartHelper.requestBatteryWhitelist(activity);
            } else {
                showEnableNotificationDialog(activity);
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            showEnableNotificationDialog(activity);
        }
    }

    /**
     * 展示引导开启通知权限的对话框
     */
    private static void showEnableNotificationDialog(FragmentActivity activity) {
        // This is re-checked because the method can run after asynchronous permission results or a
        // settings round trip, when the activity may already be finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // The message is built as a header, then the vendor-specific hint, then an extra
            // section only when battery optimization still applies, then two closing parts.
            StringBuilder msg = new StringBuilder();
            msg.append(StringDecoder._se_v1("").intern());
            msg.append(getSettingsHint());

            if (!AutoStartHelper.isIgnoringBatteryOptimizations(activity)) {
                msg.append(StringDecoder._se_v1("").intern());
                msg.append(StringDecoder._se_v1("").intern());
            }
            msg.append(StringDecoder._se_v1("").intern());
            msg.append(StringDecoder._se_v1("").intern());

            DialogManager.getInstance().showDialog(
                    activity,
                    StringDecoder._se_v1("").intern() + getManufacturerName() + StringDecoder._se_v1("").intern(),
                    msg.toString(),
                    true,
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    0,
                    Defaults.NONE,
                    (which) -> {
                        // Only button value 1 opens auto-start settings. A toast is shown when
                        // AutoStartHelper reports that it could not handle the request.
                        if (which == 1) {
                            boolean handled = AutoStartHelper.openAutoStartSettings(activity);
                            if (!handled) {
                                ToastHelper.getInstance().showToast(StringDecoder._se_v1("").intern());
                            }
                        }
                    }
            );
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 权限请求结果回调
     */
    public interface PermissionCallback {
        /**
         * Called once per request, with true only when the notification permission is granted.
         */
        void onResult(boolean granted);
    }

    /**
     * 按厂商类型返回设置引导文案
     */
    public static String getSettingsHint() {
        // Vendor types 1 to 5 each map to their own hint. Type 0, meaning unrecognized, uses the
        // default text.
        int type = getVendorType();
        switch (type) {
            case 1: return StringDecoder._se_v1("").intern();
            case 2: return StringDecoder._se_v1("").intern();
            case 3: return StringDecoder._se_v1("").intern();
            case 4: return StringDecoder._se_v1("").intern();
            case 5: return StringDecoder._se_v1("").intern();
            default: return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * 根据 Build.MANUFACTURER 判断厂商类型（1-5），无法识别时返回 0
     */
    private static int getVendorType() {
        String manufacturer = Build.MANUFACTURER;
        // A null manufacturer is replaced by an empty string so the contains checks cannot throw.
        // The checks run in order, and the first match decides the type.
        String m = manufacturer == null ? "" : manufacturer.toLowerCase();
        if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) {
            return 1;
        } else if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) {
            return 2;
        } else if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) {
            return 3;
        } else if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) {
            return 4;
        } else if (m.contains(StringDecoder._se_v1("").intern())) {
            return 5;
        }
        return 0;
    }

    /**
     * 返回厂商显示名称，无法识别时使用 Build.MANUFACTURER
     */
    private static String getManufacturerName() {
        // Uses the same vendor type as getSettingsHint, so the dialog title and the hint always
        // refer to the same vendor.
        int type = getVendorType();
        switch (type) {
            case 1: return StringDecoder._se_v1("").intern();
            case 2: return StringDecoder._se_v1("").intern();
            case 3: return StringDecoder._se_v1("").intern();
            case 4: return StringDecoder._se_v1("").intern();
            case 5: return StringDecoder._se_v1("").intern();
            default:
                String rawName = Build.MANUFACTURER;
                // An unrecognized vendor shows the raw manufacturer string, or a fixed fallback
                // when that string is null or empty.
                return TextUtils.isEmpty(rawName) ? StringDecoder._se_v1("").intern() : rawName;
        }
    }
}
