package app.start;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.bootstrap.AppBootstrap;

/**
 * The program's start: named by the manifest, it starts the app with the key the manifest gives.
 */
public class ChatApplication extends Application {
    static final String APP_KEY = "app_key";

    @Override
    public void onCreate() {
        super.onCreate();
        AppBootstrap.getInstance().init(appKey(), this);
        com.chat.base.config.AppConfig.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        app.util3.LogUploader.getInstance().start();
        com.xinbida.wukongim.WKIM.getInstance().getMsgManager().addOnUploadAttachListener(app.chat.send.MessageSender.getInstance()::uploadAttachment);
        com.xinbida.wukongim.WKIM.getInstance().getMsgManager().registerContentMsg(com.chat.uikit.chat.msgmodel.WKScreenshotContent.class);
        com.xinbida.wukongim.WKIM.getInstance().getMsgManager().registerContentMsg(com.chat.uikit.chat.msgmodel.WKCallRecordContent.class);
        com.xinbida.wukongim.WKIM.getInstance().getMsgManager().registerContentMsg(com.chat.uikit.chat.msgmodel.WKRedPacketContent.class);
        com.xinbida.wukongim.WKIM.getInstance().getMsgManager().registerContentMsg(com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent.class);
        com.xinbida.wukongim.WKIM.getInstance().getMsgManager().registerContentMsg(com.chat.uikit.chat.msgmodel.WKFileContent.class);
        app.connection.ConnectionWatchdog.getInstance().start();
        app.sync.PendingSender.init();
    }

    private String appKey() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString(APP_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
