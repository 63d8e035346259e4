/*
 * Process-wide singleton that init sets up from the Application: it keeps a weak reference to it,
 * a main-thread Handler, the app key and channel, and a module list parsed from shared
 * preferences. init also registers a Glide stream loader, creates storage directories whose paths
 * it publishes on PushConfigChecker, starts a background thread for cache loading, startup and
 * crash handling, and registers an EventBus handler that opens PlayVideoActivity. Later calls such
 * as getContext, getSessionStore and the module queries rely on init having run first; getContext
 * throws before that because contextRef is still null.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chat.base.act.PlayVideoActivity;
import com.chat.base.config.PushConfigChecker;
import com.chat.base.config.UserConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.endpoint.entity.VideoPlayMessage;
import com.chat.base.entity.AppModule;

import app.util3.ChannelResolver;
import app.util3.CrashHandler;
import app.util3.DensityUtils;
import app.util3.ListUtils;
import app.util3.MediaSaver;

import media.MediaModel;

import model.ModelCache;

import db.SqlDatabaseManager;

import startup.AppStarter;

import loader.ScheduledTask;

import endpoint.EndpointHandler;
import endpoint.EventBus;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AppBootstrap {

    /**
     * Weak reference to the Application passed to init; null until init runs, so getContext must
     * not be called earlier.
     */
    private WeakReference contextRef;
    /**
     * Base label used by getDisplayName, which resets it to a decoded default whenever it is
     * empty.
     */
    private String displayName = StringDecoder.xorDecode("").intern();
    public boolean logEnabled = true;
    public String channelId;
    public String titleFormat = StringDecoder.xorDecode("").intern();
    public String appKey;
    public Application application;
    private SqlDatabaseManager sessionStore;
    /**
     * Raw list of AppModule parsed from a stored JSON preference; stays null when the preference
     * is empty, which findModule treats as having no modules.
     */
    private List modules;



    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static abstract class InstanceHolder {
        static final AppBootstrap INSTANCE = new AppBootstrap();
    }

    private AppBootstrap() {
    }

    public static AppBootstrap getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each path is the app-specific external files directory for a decoded type name plus a
     * decoded suffix, followed by creating that directory. Requires init to have set contextRef;
     * requireNonNull throws NullPointerException when getExternalFilesDir returns null because
     * external storage is unavailable.
     */
    private void initStoragePaths() {
        PushConfigChecker.logPath = Objects.requireNonNull(getContext().getExternalFilesDir(StringDecoder.xorDecode("").intern())).getAbsolutePath()+ StringDecoder.xorDecode("").intern();
        MediaSaver.getInstance().createDirectoryPath(PushConfigChecker.logPath);

        PushConfigChecker.cachePath = Objects.requireNonNull(getContext().getExternalFilesDir(StringDecoder.xorDecode("").intern())).getAbsolutePath() + StringDecoder.xorDecode("").intern();
        MediaSaver.getInstance().createDirectoryPath(PushConfigChecker.cachePath);

        PushConfigChecker.videoPath = Objects.requireNonNull(getContext().getExternalFilesDir(StringDecoder.xorDecode("").intern())).getAbsolutePath()+StringDecoder.xorDecode("").intern();
        MediaSaver.getInstance().createDirectoryPath(PushConfigChecker.videoPath);

        PushConfigChecker.audioPath = Objects.requireNonNull(getContext().getExternalFilesDir(StringDecoder.xorDecode("").intern())).getAbsolutePath()+StringDecoder.xorDecode("").intern();
        MediaSaver.getInstance().createDirectoryPath(PushConfigChecker.audioPath);


        PushConfigChecker.filePath = Objects.requireNonNull(getContext().getExternalFilesDir(StringDecoder.xorDecode("").intern())).getAbsolutePath()+StringDecoder.xorDecode("").intern();
        MediaSaver.getInstance().createDirectoryPath(PushConfigChecker.filePath);


        PushConfigChecker.tempPath = Objects.requireNonNull(getContext().getExternalFilesDir(StringDecoder.xorDecode("").intern())).getAbsolutePath()+StringDecoder.xorDecode("").intern();
        MediaSaver.getInstance().createDirectoryPath(PushConfigChecker.tempPath);

        PushConfigChecker.exportPath = Objects.requireNonNull(getContext().getExternalFilesDir(StringDecoder.xorDecode("").intern())).getAbsolutePath()+StringDecoder.xorDecode("").intern();

    }

    /**
     * A null module, as findModule returns for an unknown sid, counts as available; otherwise the
     * module needs a non-zero status and its checked flag set.
     */
    public boolean isModuleAvailable(AppModule module) {
        if (module == null)
            return true;
        return module.getStatus() != 0 && module.getChecked();
    }

    /**
     * Closes the cached store and clears the field, so the next getSessionStore opens a new one
     * for whatever uid is current then.
     */
    public void releaseStore() {
        if (this.sessionStore != null) {
            this.sessionStore.close();
            this.sessionStore = null;
        }
    }

    /**
     * Linear search by sid that returns the first match, or null when the list is null, empty or
     * has no match.
     */
    public AppModule findModule(String sid) {
        if (ListUtils.isListNotEmpty(modules)) {
            for (AppModule m : (List<AppModule>) modules) {
                if (m.getSid().equals(sid)) {
                    return m;
                }
            }
        }
        return null;
    }

    public Context getContext() {
        return (Context) contextRef.get();
    }

    /**
     * Lazily opens a store keyed by the current uid. While no uid is set or the context has been
     * collected it returns null without caching, so a later call can still open it. Once cached,
     * the same store is returned even if the uid changes, until releaseStore clears it.
     */
    public synchronized SqlDatabaseManager getSessionStore() {
        if (sessionStore == null) {
            String uid = UserConfig.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                return sessionStore;
            } else if (contextRef != null && contextRef.get() != null) {
                sessionStore = SqlDatabaseManager.getInstance((Context) contextRef.get(), uid);
                return sessionStore;
            } else {
                return sessionStore;
            }
        } else {
            return sessionStore;
        }
    }

    /**
     * With a uid present, the result is the decoded format string applied to displayName and the
     * uid; without one it is the bare displayName.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(this.displayName)) {
            this.displayName = StringDecoder.xorDecode("").intern();
        }
        if(!TextUtils.isEmpty( UserConfig.getInstance().getUid())){
            return String.format(StringDecoder.xorDecode("").intern(), new Object[]{this.displayName,  UserConfig.getInstance().getUid()});
        }
        return this.displayName;
    }

    /**
     * Handler on the main looper, created by init and null before that; volatile so other threads
     * see the value init publishes.
     */
    public static volatile Handler mainHandler = null;
    public void init(String appKey, final Application app) {
        mainHandler = new Handler(app.getMainLooper());
        this.appKey = appKey;
        this.application = app;
        // Weak reference, so this singleton does not by itself keep the Application reachable.
        this.contextRef = new WeakReference(app);
        DensityUtils.setDensity(app.getResources().getDisplayMetrics().density);

        // When this stored flag is true, init stops here: the module list, channel, Glide loader,
        // storage paths, background startup thread and video handler are all skipped.
        if (WKSharedPreferencesUtil.getInstance().getBoolean(StringDecoder.xorDecode("").intern())) {
            return;
        }

        String modules = WKSharedPreferencesUtil.getInstance().getString(StringDecoder.xorDecode("").intern());
        if (!TextUtils.isEmpty(modules)) {
            this.modules = JSON.parseArray(modules, AppModule.class);
        }

        // Every module with a non-zero status is marked checked, so for this parsed list
        // isModuleAvailable reduces to status != 0.
        if (this.modules != null) {
            Iterator iterator = this.modules.iterator();

            AppModule module;
            while (iterator.hasNext()) {
                module = (AppModule) iterator.next();
                if (module.getStatus() != 0) {
                    module.setChecked(true);
                }
            }
        }

        channelId = ChannelResolver.getInstance().getChannel(this.application);

        // Replaces Glide's MediaModel-to-InputStream loader with ScheduledTask.StreamFactory, so
        // MediaModel values given to Glide are fetched through that factory.
        Glide.get(this.application).getRegistry().replace(MediaModel.class, InputStream.class, new ScheduledTask.StreamFactory());

        // Must follow the contextRef assignment above, because it reads getContext.
        initStoragePaths();

        // Runs off the main thread in this order: model cache load, app startup, then crash
        // handler setup; init returns without waiting for it.
        new Thread(() -> {
            ModelCache.getInstance().load();
            AppStarter.init(app);
            CrashHandler.getInstance().init(app);
        }).start();


        EventBus eventBus = EventBus.getInstance();
        // Acts only on VideoPlayMessage, ignores every other message and always returns null. It
        // starts PlayVideoActivity with the URL, title and cover as extras and a shared-element
        // transition from sharedView; requireNonNull throws if the message carries no activity.
        EndpointHandler endpointHandler = message -> {
            if (message instanceof VideoPlayMessage) {
                VideoPlayMessage videoPlayMessage = (VideoPlayMessage) message;
                Pair<View, String> option1 = new Pair<>(videoPlayMessage.sharedView, StringDecoder.xorDecode("").intern());
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(Objects.requireNonNull(videoPlayMessage.activity), option1);
                Intent intent = new Intent(videoPlayMessage.activity, PlayVideoActivity.class);
                intent.putExtra(StringDecoder.xorDecode("").intern(), videoPlayMessage.videoUrl);
                intent.putExtra(StringDecoder.xorDecode("").intern(), videoPlayMessage.videoTitle);
                intent.putExtra(StringDecoder.xorDecode("").intern(), videoPlayMessage.videoCover);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoPlayMessage.activity.startActivity(intent, optionsCompat.toBundle());
                // overridePendingTransition takes effect only when called right after
                // startActivity, which is why it comes last.
                videoPlayMessage.activity.overridePendingTransition(AnimResIds.ENTER_ANIM, AnimResIds.EXIT_ANIM);
            }
            return null;
        };
        eventBus.register(StringDecoder.xorDecode("").intern(), endpointHandler);
    }

    /**
     * Combines findModule and isModuleAvailable, so an unknown sid yields true.
     */
    public boolean isModuleEnabled(String sid) {
        AppModule m = this.findModule(sid);
        return this.isModuleAvailable(m);
    }

    /**
     * Reparses the module list from the same preference init reads. An empty preference or a parse
     * failure leaves the current list unchanged, and unlike init, entries keep whatever checked
     * flag the stored JSON carries.
     */
    public void reloadModules() {
        String json = WKSharedPreferencesUtil.getInstance().getString(StringDecoder.xorDecode("").intern());
        if (!TextUtils.isEmpty(json)) {
            try {
                modules = JSON.parseArray(json, AppModule.class);
            } catch (Exception ignored) {}
        }
    }
}
