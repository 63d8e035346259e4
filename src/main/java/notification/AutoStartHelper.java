/*
 * Builds a settings panel and starts the system screens that keep the app running in the
 * background: a battery-optimization exemption request and a manufacturer-specific auto-start
 * page. createSettingsView wires two buttons to requestBatteryWhitelist and openAutoStartSettings.
 * Both routes end at openBatterySettings when their first attempt fails. Every launch goes through
 * addNewTaskFlag, so callers may pass either an Activity or a plain Context. No state is kept
 * between calls; each check reads the current system state again.
 */
package notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import app.util3.ToastHelper;

/**
 * Holds only static members, and being abstract it cannot be instantiated.
 */
public abstract class AutoStartHelper {

    /**
     * Used only for the auto-start button label. When Build.MANUFACTURER is null or empty it
     * substitutes a string from StringDecoder, so the label never shows a null.
     */
    private static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return TextUtils.isEmpty(manufacturer) ? StringDecoder._se_v1("").intern() : manufacturer;
    }

    /**
     * 设置dialog中的view
     */
    public static View createSettingsView(final Context dialogContext) {
        // The application context is used for the battery-state checks. The dialog context is kept
        // for building views and starting screens, so that when it is an Activity no new-task flag
        // is added.
        final Context stableContext = dialogContext.getApplicationContext();

        LinearLayout linearLayout = new LinearLayout(dialogContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int paddingH = dpToPx(dialogContext, 16);
        int paddingV = dpToPx(dialogContext, 8);
        linearLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Title
        TextView titleView = new TextView(dialogContext);
        titleView.setText(StringDecoder._se_v1("").intern());
        titleView.setTextSize(16.0f);
        linearLayout.addView(titleView);

        // Summary
        TextView summaryView = new TextView(dialogContext);
        summaryView.setText(StringDecoder._se_v1("").intern());
        summaryView.setTextSize(13.0f);
        summaryView.setPadding(0, dpToPx(dialogContext, 4), 0, dpToPx(dialogContext, 8));
        linearLayout.addView(summaryView);

        // 电池白名单按钮
        Button batteryBtn = new Button(dialogContext);
        String batteryText = isIgnoringBatteryOptimizations(stableContext)
                ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern();
        batteryBtn.setText(batteryText);
        batteryBtn.setBackgroundResource(ButtonStyle.backgroundRes);
        batteryBtn.setTextColor(android.graphics.Color.WHITE);
        batteryBtn.setTextSize(15.0f);
        batteryBtn.setTypeface(null, android.graphics.Typeface.BOLD);
        batteryBtn.setAllCaps(false);
        batteryBtn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(dialogContext, 48)));
        // The label is re-read right after the request is sent. It shows the exemption state at
        // that moment, read through stableContext.
        batteryBtn.setOnClickListener(v -> {
            requestBatteryWhitelist(dialogContext);
            // 刷新按钮文本
            batteryBtn.setText(isIgnoringBatteryOptimizations(stableContext)
                    ? StringDecoder._se_v1("").intern()
                    : StringDecoder._se_v1("").intern());
        });
        linearLayout.addView(batteryBtn);

        // 自启动管理按钮
        Button autoStartBtn = new Button(dialogContext);
        autoStartBtn.setText(StringDecoder._se_v1("").intern() + getManufacturer() + StringDecoder._se_v1("").intern());
        autoStartBtn.setBackgroundResource(ButtonStyle.backgroundRes);
        autoStartBtn.setTextColor(android.graphics.Color.WHITE);
        autoStartBtn.setTextSize(15.0f);
        autoStartBtn.setTypeface(null, android.graphics.Typeface.BOLD);
        autoStartBtn.setAllCaps(false);
        autoStartBtn.setOnClickListener(v -> {
            // openAutoStartSettings has already opened the fallback battery page before returning
            // false. The toast therefore appears together with that page.
            boolean started = openAutoStartSettings(dialogContext);
            if (!started) {
                ToastHelper.getInstance().showToast(StringDecoder._se_v1("").intern());
            }
        });
        // Unlike the battery button, this button gets an 8dp top margin to separate the two
        // 48dp-high buttons.
        LinearLayout.LayoutParams autoStartParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(dialogContext, 48));
        autoStartParams.topMargin = dpToPx(dialogContext, 8);
        linearLayout.addView(autoStartBtn, autoStartParams);

        // The layout is returned unattached, so the caller decides where it is placed.
        return linearLayout;
    }

    private static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 4dp at density
        // 2.625 gives 10.5 + 0.5 = 11.0, which becomes 11px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 检查是否在电池优化白名单中（已忽略电池优化）
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // A null PowerManager or any thrown exception is reported as false, meaning not exempt.
        // Callers then treat the app as still subject to optimization.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (pm != null) {
                return pm.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * 请求将应用加入电池优化白名单
     */
    public static void requestBatteryWhitelist(Context context) {
        // An app that is already exempt gets a toast and no screen. Otherwise an intent whose data
        // URI ends in the package name asks for the exemption. A failed launch is logged and then
        // handled by openBatterySettings.
        try {
            // 如果已经在白名单中，提示用户
            if (isIgnoringBatteryOptimizations(context)) {
                ToastHelper.getInstance().showToast(StringDecoder._se_v1("").intern());
                return;
            }

            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + context.getPackageName()));
            addNewTaskFlag(context, intent);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            // 回退
            openBatterySettings(context);
        }
    }

    /**
     * 跳转失败时的回退页面
     */
    public static void openBatterySettings(Context context) {
        // Same intent shape as the request, with its own action and URI prefix. Failures here are
        // only logged, so this last fallback never throws to the caller.
        try {
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + context.getPackageName()));
            addNewTaskFlag(context, intent);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 按厂商依次尝试对应组件 Activity，全部失败则打开回退页面并返回 false。
     */
    public static boolean openAutoStartSettings(Context context) {
        // A null manufacturer becomes a non-null string, so the contains checks below cannot
        // throw. The value is lowercased before matching.
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : "";

        // Each row is {package, class}. Branches are tested in order, and the first manufacturer
        // match decides the list; later branches are never consulted. Rows within a list are tried
        // top to bottom.
        String[][] candidates;
        if (manufacturer.contains(StringDecoder._se_v1("").intern()) || manufacturer.contains(StringDecoder._se_v1("").intern())) {
            String firstClass = StringDecoder._se_v1("").intern();
            String firstPackage = StringDecoder._se_v1("").intern();
            candidates = new String[][]{
                {firstPackage, firstClass},
                {firstPackage, StringDecoder._se_v1("").intern()},
                {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}
            };
        } else if (manufacturer.contains(StringDecoder._se_v1("").intern()) || manufacturer.contains(StringDecoder._se_v1("").intern())) {
            candidates = new String[][]{
                {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}
            };
        } else {
            boolean matchesThird = manufacturer.contains(StringDecoder._se_v1("").intern());
            // 以下两个分支共用的组件
            String sharedClass = StringDecoder._se_v1("").intern();
            String sharedPackage = StringDecoder._se_v1("").intern();
            if (matchesThird || manufacturer.contains(StringDecoder._se_v1("").intern())) {
                candidates = new String[][]{
                    {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    {sharedPackage, sharedClass}
                };
            } else if (manufacturer.contains(StringDecoder._se_v1("").intern()) || manufacturer.contains(StringDecoder._se_v1("").intern())) {
                candidates = new String[][]{
                    {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}
                };
            } else if (manufacturer.contains(StringDecoder._se_v1("").intern())) {
                candidates = new String[][]{
                    {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    {sharedPackage, sharedClass}
                };
            } else {
                // An unmatched manufacturer gets no candidates. The loop is then skipped and
                // control goes straight to the fallback page.
                candidates = new String[0][];
            }
        }

        // 依次尝试厂商组件
        for (String[] pair : candidates) {
            // Success means only that startActivity did not throw. The first component that
            // launches ends the search with true.
            if (startComponent(context, pair[0], pair[1])) {
                return true;
            }
        }

        // 兜底：打开回退页面
        openBatterySettings(context);
        return false;
    }

    private static void addNewTaskFlag(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw. Activities keep the launch in their own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * 启动指定包名/类名的 Activity
     *
     * @return 是否成功启动
     */
    private static boolean startComponent(Context context, String packageName, String className) {
        try {
            Intent intent = new Intent();
            // An explicit component targets one vendor screen. If that screen is absent or not
            // exported, startActivity throws, and the catch below turns this into false so the
            // next candidate is tried.
            intent.setComponent(new ComponentName(packageName, className));
            addNewTaskFlag(context, intent);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern() + className, e);
            return false;
        }
    }
}
