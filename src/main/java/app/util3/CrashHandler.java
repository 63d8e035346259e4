/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it shows a long
 * toast from a helper thread, records the app version and the Build fields, writes the stack trace
 * to a log file, and passes the error to EventReporter. init must run first: it keeps the Context
 * weakly and remembers the handler that was installed before. After handling, the handler waits
 * three seconds and may forward the error to that earlier handler when its class name matches a
 * fixed text. It then kills its own process.
 */
package app.util3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import apkmanager.stringen.v1.H7d278fb7;

import app.report.EventReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Eagerly created single instance; init registers this object as the default handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Raw map of String keys to String values. collectDeviceInfo fills it and saveCrashLog writes
     * it out. Entries persist across calls, and putting a key that already exists overwrites its
     * value.
     */
    private final Map deviceInfo = new HashMap();
    // 日期格式
    private final DateFormat dateFormat = new SimpleDateFormat(H7d278fb7._se_v1("").intern(), Locale.getDefault());

    // Context 弱引用
    private WeakReference<Context> contextRef;

    /**
     * Handler that was the default before init ran. If it is null, nothing is ever forwarded.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false only for a null Throwable. Every other case shows the toast, collects device
     * info, saves the log, reports the error and returns true.
     */
    private boolean handleException(final Throwable ex) {
        if (null == ex) return false;

        // 提示用户
        new Thread(){
            @Override
            public void run() {
                // A background thread needs its own Looper before a Toast can be shown. loop()
                // then keeps the thread alive, so the toast can display while the crashing thread
                // sleeps.
                Looper.prepare();
                Toast.makeText(contextRef.get(), H7d278fb7._se_v1("").intern(), Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        // 收集设备参数
        this.collectDeviceInfo(this.contextRef.get());
        // 保存错误日志
        this.saveCrashLog(ex);
        // 上报异常
        EventReporter.getInstance().report(H7d278fb7._se_v1("").intern(), ex);

        return true;
    }

    /**
     * 保存错误日志
     */
    private void saveCrashLog(final Throwable ex) {
        final String subDir = H7d278fb7._se_v1("").intern();
        final String tag = H7d278fb7._se_v1("").intern();
        final StringBuilder sb = new StringBuilder();

        // 设备信息
        Iterator it = this.deviceInfo.entrySet().iterator();
        // Each entry becomes key, separator, value, terminator. The order follows HashMap
        // iteration and is therefore unspecified.
        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            sb.append((String) entry.getKey()).append(H7d278fb7._se_v1("").intern()).append((String) entry.getValue()).append(H7d278fb7._se_v1("").intern());
        }

        // 错误信息
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing the PrintWriter flushes it into the StringWriter before toString reads the text.
        printWriter.close();
        // 错误信息合并
        sb.append(writer.toString());

        // 文件名：前缀 + 时间 + 分隔符 + 时间戳 + 后缀
        final long timestamp = System.currentTimeMillis();
        final String time = this.dateFormat.format(new Date());
        // The formatted time is joined with the millisecond timestamp, so two crashes within the
        // same formatted time still get distinct names unless they fall in the same millisecond.
        final String fileName = H7d278fb7._se_v1("").intern() + time + H7d278fb7._se_v1("").intern() + timestamp + H7d278fb7._se_v1("").intern();
        final String content = sb.toString();
        boolean saved = false;

        //可用时优先保存至外部存储
        try {
            final String state = Environment.getExternalStorageState();
            // Only when the state matches the fixed constant is the MediaSaver subdirectory tried.
            // Any exception counts as a failed save.
            if (state.equals(H7d278fb7._se_v1("").intern())) {
                final String path = MediaSaver.getInstance().getAppSubDirectory(subDir);
                saved = this.writeFile(path, fileName, content);
            }
        }
        catch (Exception ex1) {
            Log.e(tag, H7d278fb7._se_v1("").intern(), ex1);
        }

        //外部存储失败时保存至内部存储
        if (false == saved) {
            // Reached when external storage was unavailable, its write failed, or it threw. Writes
            // under the same subdirectory name inside the app's files directory.
            try {
                // The weak reference may already be cleared. In that case this step is skipped and
                // the save stays false.
                final Context ctx = (null != this.contextRef) ? this.contextRef.get() : null;
                if (null != ctx) {
                    final String path = new File(ctx.getFilesDir(), subDir).getAbsolutePath();
                    saved = this.writeFile(path, fileName, content);
                }
            }
            catch (Exception ex1) {
                Log.e(tag, H7d278fb7._se_v1("").intern(), ex1);
            }
        }

        //全部失败时仅输出至日志
        if (false == saved) {
            // Only the file name is logged here; the crash text itself is not.
            Log.e(tag, H7d278fb7._se_v1("").intern() + fileName);
        }
    }

    /**
     * Returns true only after the whole text has been written and the stream closed. Any failure
     * is logged and yields false. The mkdirs result is not checked, so a directory that cannot be
     * created surfaces as an exception when the stream opens. getBytes uses the platform default
     * charset.
     */
    private boolean writeFile(final String path, final String fileName, final String text) {
        try {
            // 存储目录
            File dir = new File(path);
            if (false == dir.exists()) dir.mkdirs();
            File toSave = new File(dir, fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(toSave);
            fileOutputStream.write(text.getBytes());
            fileOutputStream.close();
        }
        catch (Exception ex) {
            // 写入文件失败，打印堆栈到日志
            Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), ex);
            return false;
        }
        return true;
    }

    /**
     * Version entries come from PackageInfo, with a fallback text when versionName is null. Every
     * declared field of Build is then stored under its own name.
     */
    public void collectDeviceInfo(final Context ctx) {
        final String tag = H7d278fb7._se_v1("").intern();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null != pi) {
                String versionName = pi.versionName;
                if (null == versionName) versionName = H7d278fb7._se_v1("").intern();
                final String versionCode = "" + pi.versionCode;

                this.deviceInfo.put(H7d278fb7._se_v1("").intern(), versionName);
                this.deviceInfo.put(H7d278fb7._se_v1("").intern(), versionCode);
            }
        }
        catch (PackageManager.NameNotFoundException ex) {Log.e(tag, H7d278fb7._se_v1("").intern(), ex);}

        final Field[] arr = Build.class.getDeclaredFields();
        for (Field field : arr) {
            try {
                field.setAccessible(true);
                // get(null) works because the Build fields read here are static. A null value
                // throws at toString and is logged, skipping only that field, because each field
                // has its own try.
                this.deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(tag, field.getName() + H7d278fb7._se_v1("").intern() + field.get(null));
            }
            catch (Exception ex) {Log.e(tag, H7d278fb7._se_v1("").intern(), ex);}
        }
    }

    public void init(final Context ctx) {
        // Only a weak reference is kept, so the Context can be collected. saveCrashLog then skips
        // internal storage.
        this.contextRef = new WeakReference<>(ctx);
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable ex) {
        // Forwards immediately only when the Throwable is null and an earlier handler exists.
        if (!this.handleException(ex) && null != this.defaultHandler) {
            this.defaultHandler.uncaughtException(t, ex);
            return;
        }

        // 判断是否另一个 UncaughtExceptionHandler 接管
        boolean loop = false;
        if (null != this.defaultHandler) {
            final String name = this.defaultHandler.getClass().getName();
            // Lowercased with Locale.ROOT so that the match does not depend on the device locale.
            if (name.toLowerCase(Locale.ROOT).contains(H7d278fb7._se_v1("").intern())) loop = true;
        }
        // 等待 3 秒
        try {Thread.sleep(3000L);}
        catch (InterruptedException ex1) {Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), ex1);}
        // Runs after the three-second sleep, which gives the toast thread time to show. Anything
        // the earlier handler throws is swallowed so that the process still gets killed.
        if (true == loop) {try {this.defaultHandler.uncaughtException(t, ex);}catch (Throwable ex1){}}
        // 退出程序
        Process.killProcess(Process.myPid());
        // Exit status 1 applies only if killProcess has not already ended the process.
        System.exit(1);
    }
}
