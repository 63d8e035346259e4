/*
 * Starts the app when the manifest names this class as its Application. It initialises
 * AppBootstrap first, because later code reads its context (AppLockManager's prefs, for one). It
 * then sets the debug flag, registers the custom message content types and the attachment uploader
 * with the IM SDK, and starts the connection, pending-send, cast, RTC and push pieces. It then
 * sets up WorkManager and download recovery, and finally the crash monitor with the manifest's ids
 * and the package version.
 */
package app.start;

import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.uikit.chat.manager.MediaDownloadWorker;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.bootstrap.AppBootstrap;
import app.chat.send.MessageSender;
import app.connection.ConnectionWatchdog;
import app.push.XgPushRegistrar;
import app.crashreport.BuglyReporter;
import app.sync.PendingSender;
import app.util3.LogUploader;

import com.chat.base.config.AppConfig;
import com.chat.uikit.chat.msgmodel.WKCallRecordContent;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent;
import com.chat.uikit.chat.msgmodel.WKRedPacketContent;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent;
import com.chat.uikit.chat.msgmodel.WKTransferContent;
import com.chat.uikit.rtc.RtcHandlerRegistry;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.manager.MsgManager;

/**
 * The program's start: named by the manifest, it starts the app with the key the manifest gives.
 */
public class ChatApplication extends Application {
    static final String APP_KEY = "app_key";
    static final String MONITOR_APP_ID = "monitor_app_id";
    static final String MONITOR_APP_KEY = "monitor_app_key";

    @Override
    public void onCreate() {
        super.onCreate();
        // The app key comes from manifest meta-data; a missing key reaches init as "".
        AppBootstrap.getInstance().init(appKey(), this);
        // The debug flag comes from the debuggable flag in the built manifest and is set before
        // BuglyReporter.init, which receives it.
        AppConfig.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogUploader.getInstance().start();
        MsgManager messages = WKIM.getInstance().getMsgManager();
        // The method reference binds MessageSender's current instance now, at registration.
        messages.addOnUploadAttachListener(MessageSender.getInstance()::uploadAttachment);
        // Registers each custom content class with the IM message manager; seven are registered in
        // all.
        messages.registerContentMsg(WKScreenshotContent.class);
        messages.registerContentMsg(WKCallRecordContent.class);
        messages.registerContentMsg(WKRedPacketContent.class);
        messages.registerContentMsg(WKRedPacketClaimTipContent.class);
        messages.registerContentMsg(WKFileContent.class);
        messages.registerContentMsg(WKTransferContent.class);
        messages.registerContentMsg(WKTransferConfirmTipContent.class);
        ConnectionWatchdog.getInstance().start();
        PendingSender.init();
        // cast
        cast.notification.CastSessionNotifications.register(this);
        // live
        RtcHandlerRegistry.registerRtcHandlers();
        // push
        new XgPushRegistrar(this).start(this);
        // media: WorkManager is set up here, once, as work-runtime's start-up provider would (see README)
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
        // The resume hook is set before recoverPendingDownloads runs, so it is already in place
        // when recovery starts.
        MediaDownloadManager.getInstance().setBackgroundResumeHook(taskIds -> MediaDownloadWorker.enqueue(this, taskIds));
        MediaDownloadManager.getInstance().recoverPendingDownloads();
        // monitor
        BuglyReporter.init(this, metaData(MONITOR_APP_ID), metaData(MONITOR_APP_KEY), AppConfig.isDebug, versionName(), versionCode());
    }

    private String appKey() {
        return metaData(APP_KEY);
    }

    /**
     * Returns "" when the package is not found, when there is no meta-data bundle, or when the key
     * is missing. A numeric value such as android:value="123" is stored as an Integer, and
     * getString then returns the default "".
     */
    private String metaData(String name) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String versionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private int versionCode() {
        try {
            // getLongVersionCode needs API 28 or later. The cast keeps only the low 32 bits of the
            // long.
            return (int) getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
