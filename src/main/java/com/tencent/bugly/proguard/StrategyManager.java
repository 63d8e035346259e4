/*
 * Keeps one crash-reporting strategy per process and hands it to the rest of the SDK.
 * fetchStrategyDelayed runs on the scheduler after a delay: it restores two stored byte values
 * into UserSessionInfo, then unparcels the last stored strategy. updateStrategy builds a fresh
 * StrategyBean from a ServerResponse using the static apply* helpers, makes it current, replaces
 * the stored record and saves the new one. Both paths end in notifyListeners, which updates
 * SessionManager first and then every registered TableSchema. Until one of them sets strategyBean,
 * getStrategy returns defaultStrategy, filled with the static channelId when that channel is
 * valid.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.List;
import java.util.Map;

/**
 * 策略管理
 */
public class StrategyManager {
    /**
     * Passed as the first query argument in fetchStrategyDelayed; it is not final, so a change
     * affects later fetches.
     */
    public static int queryLimit = 1000;

    public final static String defaultKeyA = "";
    public final static String defaultKeyB = "";
    /**
     * 2097152 bytes is 2 * 1024 * 1024, that is 2 MiB.
     */
    public static final long maxUploadBytes = 2097152;
    public static final long maxDownloadBytes = 2097152;

    /**
     * 259200000 ms is 3 * 24 * 3600 * 1000, that is three days.
     */
    public static long expireMillis = 259200000;
    
    public static final int maxCrashCount = 50;
    public static final int maxAnrCount = 50;
    
    public static final int maxLogLength = 200;
    public static final int maxKeyLength = 100;
    public static final int maxValueLength = 500;
    
    /**
     * Set only through setChannel, which rejects blank or invalid values; while it stays null,
     * server channels and StrategyBean defaults are used instead.
     */
    public static String channelId = null;
    
    /**
     * Created by the first getInstance call and never replaced.
     */
    public static StrategyManager instance = null;
    public Context context = null;
    /**
     * Stays null until fetchStrategyDelayed loads a stored strategy or updateStrategy receives a
     * new one; hasStrategy reports which state applies.
     */
    public StrategyBean strategyBean = null; // 策略信息
    /**
     * Returned by getStrategy while no strategy is loaded; its channel fields are overwritten in
     * place.
     */
    public final StrategyBean defaultStrategy; // 策略默认值
    public final List<TableSchema> listeners; // 监听器
    public final TaskExecutor scheduler; // 调度器

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list 监听器列表
     */
    public StrategyManager(Context context, List<TableSchema> list) {
        this.context = context;
        this.defaultStrategy = new StrategyBean();
        this.listeners = list;
        this.scheduler = TaskExecutor.getInstance();
    }
    
    /**
     * 获取策略实例
     *
     * @param context 上下文
     * @param list 监听器列表
     * @return 返回策略实例
     */
    public static synchronized StrategyManager getInstance(Context context, List<TableSchema> list) {
        // Only the first call's context and list are used; later arguments are ignored.
        if (instance == null) {
            instance = new StrategyManager(context, list);
        }
        return instance;
    }
    
    public static String getChannel() {
        return channelId;
    }

    /**
     * 获取策略实例（不会初始化）
     */
    public static synchronized StrategyManager getExistingInstance() {
        return instance;
    }

    public static void setChannel(String channel) {
        // An invalid value logs a warning and keeps the previous channel.
        if (CrashUtils.isBlank(channel) || !CrashUtils.isValidTagName(channel)) {
            LogHelper.warn(StringDecoder.xorDecode("").intern(), new Object[0]);
            return;
        }
        channelId = channel;
    }
    
    /**
     * 未设置有效的通道时，采用服务端下发的通道
     *
     * @param strategyBean 待填充的策略
     * @param serverResponse 服务端响应
     */
    public static void applyVersionInfo(StrategyBean strategyBean, ServerResponse serverResponse) {
        // A valid locally set channel takes precedence, so the server's channels are not copied
        // and the bean's channel fields stay as they were.
        if (!CrashUtils.isBlank(channelId) && CrashUtils.isValidTagName(channelId)) {
            return;
        }
        // Each channel is copied on its own; an invalid one leaves that field unchanged.
        if (CrashUtils.isValidTagName(serverResponse.primaryChannel)) {
        	
            Object[] objArr = new Object[1];
            objArr[0] = serverResponse.primaryChannel;
            LogHelper.debug(StringDecoder.xorDecode("").intern(), objArr);
            strategyBean.primaryChannel = serverResponse.primaryChannel;
        }
        if (CrashUtils.isValidTagName(serverResponse.secondaryChannel)) {
            Object[] objArr2 = new Object[1];
            objArr2[0] = serverResponse.secondaryChannel;
            LogHelper.debug(StringDecoder.xorDecode("").intern(), objArr2);
            strategyBean.secondaryChannel = serverResponse.secondaryChannel;
        }
    }
    
    /**
     * 附加信息中的名称
     *
     * @param strategyBean 待填充的策略
     * @param serverResponse 服务端响应
     */
    public static void applyExtraFields(StrategyBean strategyBean, ServerResponse serverResponse) {
        // A missing extraInfo or a blank name leaves extraName as it was.
        if (serverResponse.extraInfo == null || CrashUtils.isBlank(serverResponse.extraInfo.name)) {
            return;
        }
        
        strategyBean.extraName = serverResponse.extraInfo.name;
    }

    
    /**
     * 远程配置
     *
     * @param strategyBean 待填充的策略
     * @param serverResponse 服务端响应
     */
    public static void applyRemoteConfig(StrategyBean strategyBean, ServerResponse serverResponse) {
        if (strategyBean == null || serverResponse == null) {
            return;
        }
        Map<String, String> map = serverResponse.remoteConfig;
        // A null or empty map returns before any field is set, so maxUploadCount and maxCount
        // below are copied from the response only when remote config is present.
        if (map == null || map.size() <= 0) {
            return;
        }
        
        strategyBean.remoteConfig = serverResponse.remoteConfig;
        
        String str = map.get(StringDecoder.xorDecode("").intern());
        // 开关取值与此值比较
        final String enabledValue = StringDecoder.xorDecode("").intern();
        // True only when the key exists and matches enabledValue; an absent key gives false.
        strategyBean.remoteSwitchEnabled = str != null && str.equals(enabledValue);
        
        String str2 = map.get(StringDecoder.xorDecode("").intern());
        if (str2 != null) {
            strategyBean.logSizeLimit = Long.parseLong(str2);
        }
        
        // Both limits take the same response value.
        strategyBean.maxUploadCount = serverResponse.maxCount;
        strategyBean.maxCount = serverResponse.maxCount;
        
        // 仅接受正数
        String str3 = map.get(StringDecoder.xorDecode("").intern());
        // Example: "0" or "-5" is ignored, and "abc" throws NumberFormatException, which is caught
        // and logged; in either case sizeLimit keeps its prior value.
        if (str3 != null && str3.length() > 0) {
            try {
                int parseInt2 = Integer.parseInt(str3);
                if (parseInt2 > 0) {
                    strategyBean.sizeLimit = parseInt2;
                }
            } catch (Exception e) {
            	
                // The stack trace is printed only when LogHelper reports that it did not log the
                // throwable.
                if (!LogHelper.warnThrowable(e)) {
                    e.printStackTrace();
                }
            }
        }
        
        String str4 = map.get(StringDecoder.xorDecode("").intern());
        // Uses the same comparison value as remoteSwitchEnabled.
        strategyBean.extraSwitchEnabled = str4 != null && str4.equals(enabledValue);
    }
    
    /**
     * 获取当前策略，若无则返回默认策略
     *
     * @return 策略
     */
    public StrategyBean getStrategy() {
        if (strategyBean != null) {
            // Invalid channels are replaced with StrategyBean defaults in place, so the shared
            // bean itself is changed and not a copy.
            if (!CrashUtils.isValidTagName(strategyBean.primaryChannel)) {
                strategyBean.primaryChannel = StrategyBean.defaultPrimaryChannel;
            }
            if (!CrashUtils.isValidTagName(strategyBean.secondaryChannel)) {
                strategyBean.secondaryChannel = StrategyBean.defaultSecondaryChannel;
            }
            return this.strategyBean;
        }
        // An invalid local channel leaves the default strategy's channels as they were.
        if (!CrashUtils.isBlank(channelId) && CrashUtils.isValidTagName(channelId)) {
            defaultStrategy.secondaryChannel = channelId;
            defaultStrategy.primaryChannel = channelId;
        }
        return defaultStrategy;
    }
    
    /**
     * 获取策略
     *
     * @param delay 延迟时间
     */
    public void fetchStrategyDelayed(long delay) {
        // 延迟执行加载任务
        this.scheduler.postDelayed(new Thread() {
            @Override
            public void run() {
                // The session values are restored before the stored strategy is loaded; any
                // failure is caught, so notifyListeners below still runs, possibly with a null
                // strategy.
                try {
                    // 获取数据 DataBase Manger
                    Map bytesMap = h4_2.a().a(queryLimit, null, true);
                    if (bytesMap != null) { // 若有数据
                        byte[] secret = (byte[]) bytesMap.get(StringDecoder.xorDecode("").intern());
                        byte[] rootKey = (byte[]) bytesMap.get(StringDecoder.xorDecode("").intern());
                        if (secret != null) {
                            // new String(byte[]) decodes with the platform default charset.
                            UserSessionInfo.getInstance(context).setSecret(new String(secret));
                        }
                        if (rootKey != null) {
                            UserSessionInfo.getInstance(context).setRootKey(new String(rootKey));
                        }
                    }
                    
                    // 加载本地存储策略
                    strategyBean = loadStoredStrategy();
                    if (strategyBean != null) {
                        // Unlike getStrategy, both channels are always overwritten here: a valid
                        // local channel wins for both, otherwise the StrategyBean defaults apply.
                        if (CrashUtils.isBlank(getChannel()) || !CrashUtils.isValidTagName(getChannel())) {
                            strategyBean.primaryChannel = StrategyBean.defaultPrimaryChannel;
                            strategyBean.secondaryChannel = StrategyBean.defaultSecondaryChannel;
                        } else {
                            strategyBean.primaryChannel = getChannel();
                            strategyBean.secondaryChannel = getChannel();
                        }
                    }
                } catch (Throwable th) {
                	
                    if (!LogHelper.warnThrowable(th)) {
                        th.printStackTrace();
                    }
                }
                
                // 回调所有监听接口
                notifyListeners(strategyBean, false);
            }
        }, delay);
    }
    
    /**
     * 加载本地缓存策略
     *
     * @return 缓存的策略，若无则为null
     */
    public StrategyBean loadStoredStrategy() {
        // Returns null when the query yields no rows or the first row carries no bytes; only the
        // first row is read.
        StrategyBean strategyBean = null;
        
        // 查询策略
        List<RecordRow> list = h4_2.a().a(2);
        
        // 判断有效性
        if (list != null && list.size() > 0) {
            byte[] parcelData = list.get(0).g;
            if (parcelData != null) {
            	// unparcel from bytes
                strategyBean = CrashUtils.unparcelFromBytes(parcelData, StrategyBean.CREATOR);
            }
        }
        return strategyBean;
    }
    
    /**
     * 更新策略
     *
     * @param serverResponse parse from remote config
     */
    public void updateStrategy(ServerResponse serverResponse) {
        if (serverResponse == null) {
        	
            // A null response leaves the current strategy, the storage and the listeners
            // untouched.
            return; // empty package
        }
        
        // Example: a current strategyId of 7 and a response strategyId of 7 return here, so
        // nothing is rebuilt, saved or announced.
        if (strategyBean != null && serverResponse.strategyId == strategyBean.strategyId) {
            return;
        }
        
        // update remote strategy
        StrategyBean newStrategyBean = new StrategyBean();
        newStrategyBean.crashReportEnabled = serverResponse.crashReportEnabled;
        newStrategyBean.statEnabled = serverResponse.statEnabled;
        newStrategyBean.userInfoEnabled = serverResponse.userInfoEnabled;
        
        applyVersionInfo(newStrategyBean, serverResponse);
        applyExtraFields(newStrategyBean, serverResponse);
        // A zero id keeps the new bean's own default id.
        if (serverResponse.strategyId != 0) { // 覆盖更新策略ID
            newStrategyBean.strategyId = serverResponse.strategyId;
        }
        
        // Runs after the channel and id steps and does not touch those fields.
        applyRemoteConfig(newStrategyBean, serverResponse);
        
        // for log
        Object[] objArr = new Object[10];
        objArr[0] = newStrategyBean.crashReportEnabled;
        objArr[1] = newStrategyBean.statEnabled;
        objArr[2] = newStrategyBean.userInfoEnabled;
        objArr[3] = newStrategyBean.remoteSwitchEnabled;
        objArr[4] = newStrategyBean.reportConfig;
        objArr[5] = newStrategyBean.errorReportEnabled;
        objArr[6] = newStrategyBean.sessionReportEnabled;
        objArr[7] = newStrategyBean.maxCount;
        objArr[8] = newStrategyBean.extraSwitchEnabled;
        objArr[9] = newStrategyBean.strategyId;
        
        LogHelper.info(StringDecoder.xorDecode("").intern(), objArr);
        
        // Made current before storage, so getStrategy already returns it even if saving below
        // fails.
        this.strategyBean = newStrategyBean;
        
        // The response's channel is checked, not the bean's, so an invalid server channel blanks
        // the field even when a local channel was valid.
        if (!CrashUtils.isValidTagName(serverResponse.primaryChannel)) {
        	final String xorKey = StringDecoder.xorDecode("").intern();
        	Object[] objArr2 = new Object[0];
            LogHelper.log(LogState.DEBUG, xorKey, objArr2);
            strategyBean.primaryChannel = "";
        }
        
        if (!CrashUtils.isValidTagName(serverResponse.secondaryChannel)) {
        	Object[] objArr2 = new Object[0];
            LogHelper.log(LogState.DEBUG, "", objArr2);
            strategyBean.secondaryChannel = "";
        }
        
        // 删除旧的策略记录
        h4_2.a().c(2);
        
        // 存储策略
        RecordRow record = new RecordRow();
        record.b = 2;
        record.c = newStrategyBean.recordId;
        record.e = newStrategyBean.updateTime;
        // parcel to bytes
        record.g = CrashUtils.parcelableToBytes(newStrategyBean);
        
        h4_2 dbManager;
        // The static instance is read under the class lock instead of through h4_2.a().
        synchronized (h4_2.class) {
            dbManager = h4_2.a;
        }
        // After storing, the listeners are notified with liveAccess true.
        dbManager.d(record);
        
        // 通知监听器
        notifyListeners(newStrategyBean, true);
    }
    
    /**
     * Also true after a fetch that found a stored strategy; stays false if the fetch found none.
     */
    public synchronized boolean hasStrategy() {
        if (this.strategyBean != null) {
            return true;
        }
        return false;
    }
    
    /**
     * 回调所有功能类 更新配置
     *
     * @param newStrategyBean 策略类
     * @param liveAccess 是否来自服务端更新
     */
    public void notifyListeners(final StrategyBean newStrategyBean, boolean liveAccess) {
    	// SessionManager is updated first and outside the try, so an exception there skips all
    	// listeners; the strategy may be null when it comes from fetchStrategyDelayed.
    	Object[] objArr = new Object[1];
        objArr[0] = SessionManager.class.getName();
    	final String xorKey = StringDecoder.xorDecode("").intern();
        
        LogHelper.debug(xorKey, objArr);
        SessionManager.applyStrategy(newStrategyBean, liveAccess);
        
        // 更新完配置回调
        for (final TableSchema listener : listeners) {
            // Each listener failure is caught and logged so the remaining listeners still receive
            // the strategy.
            try {
            	Object[] objArr2 = new Object[1];
                objArr2[0] = listener.getClass().getName();
                LogHelper.log(LogState.DEBUG, xorKey, objArr2);
                
                listener.onStrategyChanged(newStrategyBean);
                
            } catch (Throwable th) {
                if (!LogHelper.logThrowable(LogState.WARN, th)) {
                    th.printStackTrace();
                }
            }
        }
    }
}
