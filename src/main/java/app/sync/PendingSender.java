/*
 * Keeps a stored queue of message ids that still have to be marked on the server, sends them per
 * channel through FlagshipModel, and on failure retries the whole queue with a growing delay;
 * after a successful send it fetches two kinds of per-message counts into LongStore. Each queue
 * entry is one string combining channel id, channel type and message id. The in-memory list, the
 * retry handle and the delay are static state guarded by the PendingSender class monitor, which
 * the synchronized static methods and the explicit synchronized blocks share. init() reloads the
 * stored queue, arms a retry if it is non-empty and registers six EventBus handlers. The nested
 * ScreenshotMonitor watches the image collection while started and posts a screenshot message into
 * the open chat.
 */
package app.sync;

import app.flagship.FlagshipModel;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.H7d278fb7;

import com.alibaba.fastjson.JSON;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.config.UserConfig;
import com.chat.base.endpoint.entity.ScreenshotEvent;
import com.chat.base.endpoint.entity.PendingEvent;
import com.chat.base.endpoint.entity.ChannelSwitchEntity;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.ui.components.SwitchView;
import app.bootstrap.AppBootstrap;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.flagship.ReadDetailActivity;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.chat.uikit.message.MessageManager2;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;

import app.net.SimpleCallback;

import app.ids.ViewIds;

import app.ids.ResourceIds;

import app.util3.ToastHelper;
import app.util3.TaskQueue;
import app.util3.AppLogger;

import app.chat.send.MessageSender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.bootstrap.AppBootstrap;

import endpoint.EventBus;

import app.receipt.ReceiptApi;
import app.readreceipt.ReadReceiptApi;

import store2.LongStore;

import app.chat.view.ChatPageView;

/**
 * 待发送消息 ID 列表的同步器。
 *
 * <p>负责把待发送的消息 ID 列表提交到服务端，并在成功后刷新本地计数。
 *
 * <p>设计要点：
 * <ul>
 *   <li>待发送列表使用 SharedPreferences 持久化：应用重启后可继续补发。</li>
 *   <li>发送失败会指数退避重试（初始 5s，最大 60s）。</li>
 *   <li>发送成功后：
 *     <ul>
 *       <li>从待发送列表移除这些条目，并在列表清空后取消重试。</li>
 *       <li>异步拉取这些消息的计数并写入 LongStore。</li>
 *     </ul>
 *   </li>
 * </ul>
 */
public abstract class PendingSender {

    /** 待发送列表缓存（内存）。 */
    private static final List<String> pendingList = new ArrayList<>();
    /** 主线程 Handler：用于延迟重试。 */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** 当前重试任务句柄（避免重复调度）。 */
    private static Runnable retryRunnable = null;
    /** 下一次重试延迟（毫秒），失败后指数退避递增。 */
    private static long nextDelayMs = 5000;
    /** 执行计数查询的任务队列。 */
    private static final TaskQueue queue = new TaskQueue(1);

    /**
     * 把一个频道下的消息 ID 列表提交到服务端
     * 
     * 该方法负责：
     * 1. 调用提交接口
     * 2. 成功后从待发送列表移除，并拉取这些消息的计数
     * 3. 失败时记录日志并调度重试
     * 
     * @param channelId 频道ID
     * @param channelType 频道类型
     * @param messageIds 消息ID列表
     */
    private static void sendPending(String channelId, byte channelType, List<String> messageIds) {
        // One request covers one channel's batch. On success only this batch's entries leave the
        // queue; on failure the retry timer is armed, and the later flush resends everything still
        // in the queue, not just this batch.
        FlagshipModel.getInstance().markFlagshipRead(
                channelId,
                channelType,
                messageIds,
                new SimpleCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse response) {
                        // 业务逻辑：从待发送列表中移除已成功发送的消息ID
                        removeSent(channelId, channelType, messageIds);
                        
                        // 业务逻辑：如果待发送列表为空，取消自动重试
                        synchronized (PendingSender.class) {
                            // Checked under the class monitor, so addPending cannot run between
                            // the emptiness test and the reset; the delay goes back to 5 s only
                            // once the queue is empty, and a partial success keeps the current
                            // backoff.
                            if (pendingList().isEmpty()) {
                                cancelRetry();
                            }
                        }
                        
                        // The count fetch gets no completion callback; a throwable from starting
                        // it is caught so it does not escape this callback after the removal has
                        // already been saved.
                        try {
                            // 业务逻辑：拉取这些消息的计数
                            uploadCounts(messageIds, null);
                        } catch (Throwable ignore) {
                        }
                    }
                    
                    @Override
                    public void onFailure(int code, String msg) {
                        // 记录失败错误日志
                        String errorMsg = H7d278fb7._se_v1("").intern()
                                + channelId
                                + H7d278fb7._se_v1("").intern()
                                + code
                                + H7d278fb7._se_v1("").intern()
                                + msg
                                + H7d278fb7._se_v1("").intern()
                                + messageIds.size();
                        // Logs channel id, code, message and batch size, then asks for a retry; if
                        // one is already pending, requestFlush leaves it and its delay unchanged.
                        AppLogger.error(H7d278fb7._se_v1("").intern(), errorMsg);
                        
                        // 业务逻辑：使用指数退避重试发送失败的请求，避免频繁请求
                        requestFlush();
                    }
                });
    }

    /**
     * 刷新待发送消息列表
     * 
     * 该方法负责：
     * 1. 将待发送列表中的消息按频道分组
     * 2. 逐个调用 sendPending 发送到服务器
     */
    private static void flushPending() {
        // 业务逻辑：将分组信息存储在临时 Map 中，以便根据 channelId 和 channelType 调用 sendPending
        Map<String, List<String>> grouped = new HashMap<>();
        // These side maps let the send loop get back the channel id and parsed type for a group
        // key without splitting the key again.
        Map<String, String> channelIdMap = new HashMap<>();
        Map<String, Byte> channelTypeMap = new HashMap<>();
        
        // Same monitor as the static synchronized methods, so the queue cannot change while it is
        // copied and grouped; the requests are only sent after this lock is released.
        synchronized (PendingSender.class) {
            // An empty queue ends the flush without sending and without arming another retry,
            // which is how the timer stops.
            if (pendingList.isEmpty()) return;
            
            // 业务逻辑：创建副本以避免并发修改异常
            List<String> copy = new ArrayList<>(pendingList);
            
            // 业务逻辑：按 channelId 和 channelType 分组消息
            for (String item : copy) {
                // A limit of 3 means only the first two separators divide the entry; anything
                // after the second stays part of the message id. Entries that do not give three
                // parts are skipped here but stay in the stored queue.
                String[] parts = item.split(H7d278fb7._se_v1("").intern(), 3);
                if (parts.length != 3) continue;
                
                String channelId = parts[0];
                byte channelType;
                try {
                    channelType = Byte.parseByte(parts[1]);
                } catch (NumberFormatException e) {
                    // An unparsable type is sent as 0, but the group key below uses the raw text,
                    // so such entries are not merged with entries whose stored type is 0.
                    channelType = 0;
                }
                String messageId = parts[2];
                
                // 业务逻辑：使用频道 ID 与原始频道类型文本作为唯一键
                String key = channelId + H7d278fb7._se_v1("").intern() + parts[1];
                // Example: entries for channel A type 2 with ids m1 and m2, plus channel B type 1
                // with id m3, give two groups, [m1, m2] and [m3], and so two requests.
                grouped.computeIfAbsent(key, k -> new ArrayList<>()).add(messageId);
                channelIdMap.put(key, channelId);
                channelTypeMap.put(key, channelType);
            }
        }
        
        // 业务逻辑：按分组发送待发送的消息
        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            String key = entry.getKey();
            String channelId = channelIdMap.get(key);
            // Every key in grouped was put into both side maps in the same loop step, so both
            // lookups find a value.
            byte channelType = channelTypeMap.get(key);
            List<String> m = entry.getValue();
            // One request per group; the order of groups follows HashMap iteration and is not
            // fixed.
            sendPending(channelId, channelType, m);
        }
    }

    /**
     * 调度一次延迟重发
     * 
     * 该方法负责：
     * 1. 实现指数退避重试机制
     * 2. 避免频繁请求导致服务器压力
     */
    private static synchronized void scheduleFlush() {
        // 业务逻辑：如果已有重试任务，则不重复创建
        if (retryRunnable != null) return;
        
        // The handle is cleared before flushing, so a failure during that flush can arm the next
        // attempt.
        retryRunnable = () -> {
            retryRunnable = null;
            flushPending();
        };
        // The posted delay is the current value and is doubled only afterwards. From a reset,
        // successive failures wait 5 s, 10 s, 20 s, 40 s, then 60 s each, because 80 s is capped
        // to 60 s.
        handler.postDelayed(retryRunnable, nextDelayMs);
        // 业务逻辑：指数退避；上限 60s，避免过长等待
        nextDelayMs = Math.min(nextDelayMs * 2, 60_000);
    }

    /**
     * Turns null into an empty string; used for intent extras so the detail page receives a String
     * even when the source value is null.
     */
    private static String nonNullString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Takes a raw list so elements that are not FlagshipCount are skipped; entries with a null
     * message_id are dropped, and a later entry with the same id overwrites an earlier one. A null
     * list gives an empty map, and a throwable part way through returns what was collected so far.
     */
    private static Map<String, Long> buildCountMap(List<?> flagshipList) {
        Map<String, Long> counts = new HashMap<>();
        if (flagshipList == null) return counts;
        try {
            for (Object obj : flagshipList) {
                if (!(obj instanceof FlagshipCount)) continue;
                FlagshipCount flagship = (FlagshipCount) obj;
                if (flagship.message_id != null) {
                    counts.put(flagship.message_id, flagship.count);
                }
            }
        } catch (Throwable ignored) {
        }
        return counts;
    }

    /**
     * Returns the live list, not a copy, so reads should happen under the PendingSender class
     * monitor, as the success callback does.
     */
    static List<String> pendingList() {
        return pendingList;
    }
    
    /**
     * 取消已调度的重试，并复位退避延迟
     */
    static void cancelRetry() {
        // Package-level name for resetRetry, used once the queue is empty.
        resetRetry();
    }
    
    /**
     * 从待发送列表中移除已发送成功的消息ID
     * 
     * @param channelId 频道ID
     * @param channelType 频道类型
     * @param messageIds 消息ID列表
     */
    static void removeSent(String channelId, byte channelType, List<String> messageIds) {
        // Package-level entry to removePending, which also saves the queue when something was
        // removed.
        removePending(channelId, channelType, messageIds);
    }

    /**
     * Package-level entry to scheduleFlush; nothing new is scheduled while a retry is already
     * pending.
     */
    static void requestFlush() {
        scheduleFlush();
    }

    /**
     * Shared by both count callbacks to turn a response list into an id-to-count map.
     */
    static Map<String, Long> toCountMap(List<?> flagshipList) {
        return buildCountMap(flagshipList);
    }

    private static synchronized void resetRetry() {
        if (retryRunnable != null) {
            // Removing the posted runnable cancels a pending flush before it runs.
            handler.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }
        // After a reset, the next failure waits 5 s again.
        nextDelayMs = 5000; // 复位
    }


    /**
     * Each non-empty id becomes a combined entry and is added only if not already present, so
     * repeated events for the same message do not grow the queue; contains is a linear scan.
     * Storage is rewritten only when at least one entry was added.
     */
    private static synchronized void addPending(String channelId, byte channelType, List<String> messageIds) {
        if (messageIds == null) return;
        boolean changed = false;
        for (String id : messageIds) {
            if (TextUtils.isEmpty(id)) continue;
            String item = buildKey(channelId, channelType, id);
            if (!pendingList.contains(item)) {
                pendingList.add(item);
                changed = true;
            }
        }
        if (changed) {
            savePending();
        }
    }

    private static synchronized void loadPending() {
        // Cleared first, so a missing, empty or unparsable stored value leaves an empty queue
        // instead of stale entries.
        pendingList.clear();
        
        try {
            String json = WKSharedPreferencesUtil.getInstance().getString(H7d278fb7._se_v1("").intern());
            
            if (!TextUtils.isEmpty(json)) {
                // The stored value is a JSON array of entry strings, in the form savePending
                // writes.
                List<String> list = JSON.parseArray(json, String.class);
                if (list != null) {
                    pendingList.addAll(list);
                }
            }
        } catch (Exception ignore) {
            // Read or parse failures are logged and otherwise ignored.
            AppLogger.exception(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), ignore);
        }
    }

    /**
     * Builds the stored entry: channel id (null becomes empty), the type as decimal text, and the
     * message id, joined by a separator. Example: channel A, type 2, id m1 gives A, 2 and m1
     * joined in that order. removePending rebuilds entries through this method, so it only matches
     * entries added with the same channel id, type and id.
     */
    private static String buildKey(String channelId, byte channelType, String messageId) {
        String safeChannelId = channelId == null ? "" : channelId;
        String separator = H7d278fb7._se_v1("").intern();
        return safeChannelId + separator + channelType + separator + messageId;
    }

    private static synchronized void savePending() {
        try {
            // The whole queue is written each time as one JSON array under a fixed preference key;
            // on failure it is logged and the in-memory queue stays as it is.
            String json = JSON.toJSONString(pendingList);
            WKSharedPreferencesUtil.getInstance().putString(H7d278fb7._se_v1("").intern(), json);
        } catch (Exception ignore) {
            AppLogger.exception(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), ignore);
        }
    }
    /**
     * 拉取消息计数
     * 
     * 该方法负责：
     * 1. 批量查询两类计数
     * 2. 将结果写入 LongStore
     * 3. 两个查询都结束后回调
     * 
     * @param messageIds 消息ID列表
     * @param onCountsUpdated 两个查询都结束后的回调，可为 null
     */
    public static void uploadCounts(List<String> messageIds, Runnable onCountsUpdated) {
        // 业务逻辑：边界值检查，空列表直接回调
        if (messageIds == null || messageIds.isEmpty()) {
            // With nothing to fetch the callback still runs, at once on the caller's thread.
            if (onCountsUpdated != null) onCountsUpdated.run();
            return;
        }
        
        // 业务逻辑：使用计数器确保两个异步任务都完成后再回调
        AtomicInteger remaining = new AtomicInteger(2);
        // Both count callbacks call next on success and on failure, so the counter reaches zero
        // after both requests settle, and the callback runs from whichever result arrives second.
        Runnable joiner = () -> {
            if (remaining.decrementAndGet() <= 0 && onCountsUpdated != null) {
                onCountsUpdated.run();
            }
        };

        // 业务逻辑：在任务队列中发起两个查询
        queue.execute(
                () -> {
                    // Like counts are stored by MarkCountsCallback through LongStore.loadValues
                    // and read counts by ReadCountsCallback through LongStore.loadPending; both
                    // requests are started from one task on the queue.
                    FlagshipModel.getInstance().fetchLikeCounts(messageIds, new MarkCountsCallback(joiner));
                    FlagshipModel.getInstance().fetchReadCounts(messageIds, new ReadCountsCallback(joiner));
                });
    }
    /**
     * 初始化
     * 
     * 该方法负责：
     * 1. 加载持久化的待发送列表，并在非空时调度重发
     * 2. 注册各端点处理器
     */
    public static void init() {
        // 业务逻辑：加载持久化的待发送列表
        loadPending();

        // 业务逻辑：如果有待发送消息，启动自动重试机制
        if (!pendingList.isEmpty()) {
            // Logs how many entries were restored, then arms the first retry after the current
            // delay, 5 s on a fresh start.
            String infoMsg = H7d278fb7._se_v1("").intern()
                    + pendingList.size();
            AppLogger.info(H7d278fb7._se_v1("").intern(), infoMsg);
            scheduleFlush();
        }

        // 业务逻辑：注册待发送事件处理器
        EventBus.getInstance().register(
                H7d278fb7._se_v1("").intern(), o -> {
                    // 业务逻辑：检查处理器功能是否启用
                    if (!AppBootstrap.getInstance().isModuleEnabled(H7d278fb7._se_v1("").intern())) {
                        // When the module is disabled the event is dropped and nothing is queued.
                        return null;
                    }
                    
                    if (o instanceof PendingEvent) {
                        PendingEvent evt = (PendingEvent) o;
                        List<String> ids = evt.getMessageIds();
                        
                        // 业务逻辑：边界值检查，空列表不处理
                        if (ids == null || ids.isEmpty()) return null;
                        
                        // 业务逻辑：保存到待发送列表，支持持久化
                        addPending(evt.getChannelId(), evt.getChannelType(), ids);
                        
                        // 业务逻辑：立即尝试发送到服务器
                        sendPending(evt.getChannelId(), evt.getChannelType(), ids);

                        // 业务逻辑：交给消息管理器处理，失败时仅记录日志
                        MessageManager2.getInstance().confirmMessages(evt.getChannelId(), evt.getChannelType(), ids, new ErrorLogCallback());
                    }
                    return null;
                });
        
        // 业务逻辑：注册处理器，判断消息是否为自己发送
        EventBus.getInstance().register(
                H7d278fb7._se_v1("").intern(), o -> {
                    // 业务逻辑：检查处理器功能是否启用
                    if (!AppBootstrap.getInstance().isModuleEnabled(H7d278fb7._se_v1("").intern())) {
                        // Returns Boolean false when disabled or when the object is not a WKMsg,
                        // so callers get false rather than null.
                        return false;
                    }
                    
                    if (o instanceof WKMsg) {
                        WKMsg msg = (WKMsg) o;
                        // 业务逻辑：判断消息是否为自己发送的消息
                        String uid = UserConfig.getInstance().getUid();
                        // True only when the sender uid is non-empty and equals the current user's
                        // uid; a null current uid gives false.
                        return !TextUtils.isEmpty(msg.fromUID) && msg.fromUID.equals(uid);
                    }
                    return false;
                });
        
        // 业务逻辑：注册处理器，用于打开详情页面
        EventBus.getInstance().register(
                H7d278fb7._se_v1("").intern(), o -> {
                    // 业务逻辑：检查处理器功能是否启用
                    if (!AppBootstrap.getInstance().isModuleEnabled(H7d278fb7._se_v1("").intern())) {
                        return null;
                    }
                    
                    if (o instanceof ScreenshotEvent) {
                        ScreenshotEvent evt = (ScreenshotEvent) o;
                        ChatPageView chatBaseView = evt.chatView;
                        
                        // 业务逻辑：边界值检查，视图或 Activity 为空时不处理
                        if (chatBaseView == null || chatBaseView.getToolbar() == null) return null;
                        Activity activity = chatBaseView.getToolbar();
                        WKChannel channel = chatBaseView.getChannel();
                        
                        // 业务逻辑：创建详情页面的意图
                        Intent intent = new Intent(activity, ReadDetailActivity.class);
                        // A null message id is passed on as an empty string.
                        String id = nonNullString(evt.messageId);
                        
                        // 业务逻辑：传递消息 ID 到详情页面
                        intent.putExtra(H7d278fb7._se_v1("").intern(), id);
                        
                        if (channel != null) {
                            String channelID = nonNullString(channel.channelID);
                            // 业务逻辑：传递频道信息到详情页面
                            intent.putExtra(H7d278fb7._se_v1("").intern(), channelID);
                            // The byte channel type is widened to int for the extra; with no
                            // channel only the message id is passed.
                            intent.putExtra(H7d278fb7._se_v1("").intern(), (int) channel.channelType);
                        }
                        
                        activity.startActivity(intent);
                    }
                    return null;
                });
        
        // 业务逻辑：注册处理器，用于创建频道回执开关视图
        EventBus.getInstance().register(
                H7d278fb7._se_v1("").intern(), o -> {
                    // This handler has no module-enabled check and returns the inflated switch
                    // view to the caller; any other input gives null.
                    if (o instanceof ChannelSwitchEntity) {
                        ChannelSwitchEntity channelSwitchEntity = (ChannelSwitchEntity) o;
                        
                        // 业务逻辑：边界值检查，容器视图为空时不处理
                        if (channelSwitchEntity.getParentView() == null) return null;
                        
                        // 业务逻辑：使用布局文件创建开关视图
                        View view = LayoutInflater.from(channelSwitchEntity.getParentView().getContext()).inflate(ResourceIds.view_channel_switch, channelSwitchEntity.getParentView(), false);
                        SwitchView sbChannelSwitch = view.findViewById(ViewIds.sbChannelSwitch);
                        
                        // 业务逻辑：获取当前频道信息，用于初始化开关状态
                        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelSwitchEntity.getChannelId(), channelSwitchEntity.getChannelType());
                        
                        // 业务逻辑：设置开关初始状态，如果无法获取 Channel 则默认开启
                        sbChannelSwitch.setChecked(channel == null || channel.receipt == 1);
                        
                        // 业务逻辑：设置开关变化监听器
                        sbChannelSwitch.setOnCheckedChangeListener((v, on) -> {
                            // 业务逻辑：仅在用户主动点击时处理，避免系统自动触发
                            if (!v.isPressed()) return;
                            
                            // 业务逻辑：通过 API 更新频道回执设置
                            int receipt = on ? 1 : 0;
                            
                            // Type 1 channels go through ReceiptApi and all other types through
                            // ReadReceiptApi; both branches handle the result the same way.
                            if (channelSwitchEntity.getChannelType() == 1) {
                                // 业务逻辑：频道类型为 1 时使用 ReceiptApi
                                ReceiptApi.getInstance().updateSetting(channelSwitchEntity.getChannelId(), H7d278fb7._se_v1("").intern(), receipt, (code, msg) -> {
                                    // Any code other than 200 counts as failure: the switch goes
                                    // back to its previous state and the server message, if any,
                                    // is shown.
                                    if (code != 200) {
                                        // 业务逻辑：API 调用失败时恢复原状态并显示错误提示
                                        sbChannelSwitch.setChecked(!on);
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastHelper.getInstance().showToast(msg);
                                        }
                                    } else {
                                        // 业务逻辑：API 调用成功后更新本地频道信息
                                        if (channel != null) {
                                            // Only the channel object read when the view was built
                                            // is updated; with no channel nothing local changes.
                                            channel.receipt = receipt;
                                        }
                                    }
                                });
                            } else {
                                // 业务逻辑：其他频道类型使用 ReadReceiptApi
                                ReadReceiptApi.getInstance().updateSetting(channelSwitchEntity.getChannelId(), H7d278fb7._se_v1("").intern(), receipt, (code, msg) -> {
                                    if (code != 200) {
                                        // 业务逻辑：API 调用失败时恢复原状态并显示错误提示
                                        sbChannelSwitch.setChecked(!on);
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastHelper.getInstance().showToast(msg);
                                        }
                                    } else {
                                        // 业务逻辑：API 调用成功后更新本地频道信息
                                        if (channel != null) {
                                            channel.receipt = receipt;
                                        }
                                    }
                                });
                            }
                        });
                        // The caller receives the view; this handler does not add it to the
                        // parent.
                        return view;
                    }
                    return null;
                });
        
        // 业务逻辑：注册处理器，用于启动截屏监听
        EventBus.getInstance().register(
                H7d278fb7._se_v1("").intern(), o -> {
                    // 业务逻辑：检查处理器功能是否启用
                    if (!AppBootstrap.getInstance().isModuleEnabled(H7d278fb7._se_v1("").intern())) {
                        return null;
                    }
                    
                    // Any Activity starts monitoring; later only a ChatActivity leads to a message
                    // being sent.
                    if (o instanceof Activity) {
                        // 业务逻辑：传递 Activity 实例到截屏监听器
                        ScreenshotMonitor.getInstance().start((Activity) o);
                    }
                    return null;
                });
        
        // 业务逻辑：注册处理器，用于停止截屏监听
        EventBus.getInstance().register(
                H7d278fb7._se_v1("").intern(), o -> {
                    // 业务逻辑：停止截屏监听，释放资源
                    ScreenshotMonitor.getInstance().stop();
                    return null;
                });
    }
    
    /**
     * 移除待发送消息ID
     * 
     * 该方法负责：
     * 1. 从待发送列表中移除已发送的消息ID
     * 2. 持久化保存到SharedPreferences
     * 
     * @param channelId 频道ID
     * @param channelType 频道类型
     * @param messageIds 消息ID列表
     */
    private static synchronized void removePending(String channelId, byte channelType, List<String> messageIds) {
        if (messageIds == null) return;
        boolean changed = false;
        for (String id : messageIds) {
            // Entries are rebuilt with buildKey, so an id is removed only if it was added with the
            // same channel id and type; storage is rewritten only when something was removed.
            String item = buildKey(channelId, channelType, id);
            if (pendingList.remove(item)) {
                changed = true;
            }
        }
        if (changed) {
            savePending();
        }
    }

    /**
     * 屏幕截图监控器
     * 
     * 该类负责：
     * 1. 监听系统图片库的变化
     * 2. 检测到符合条件的新图片时，在当前聊天页发送截屏消息
     * 3. 支持通过 start() 和 stop() 开启/关闭监听
     */
    static class ScreenshotMonitor {
        
        // 截屏监听器
        private ContentObserver screenshotObserver;
        
        // 上一次检测到的最新截图 ID
        private long lastCheckedImageId = -1;
        
        // 开始监听的时间
        private long startTime;
        
        // 当前正在显示的 Activity（弱引用防止内存泄漏）
        private WeakReference<Activity> currentActivityRef;

        /**
         * One shared instance; each start call replaces its observer, start time and activity
         * reference.
         */
        private static final ScreenshotMonitor INSTANCE = new ScreenshotMonitor();

        /**
         * Static step used by the observer's onChange to reach this instance's check.
         */
        static void handleChange(ScreenshotMonitor monitor) {
            monitor.checkLatestScreenshot();
        }

        private void checkLatestScreenshot() {
            Activity activity = (currentActivityRef == null) ? null : currentActivityRef.get();
            // Does nothing once the activity is gone or finishing, since a change can arrive
            // between the activity closing and stop being called.
            if (activity == null || activity.isFinishing()) return;

            Context context = AppBootstrap.getInstance().getContext();
            if (context == null) return;

            ContentResolver resolver = context.getContentResolver();
            // From Android Q on a fourth column is requested; on older versions only three columns
            // are read and the extra text stays empty.
            boolean hasExtraColumn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            String projectionTime = H7d278fb7._se_v1("").intern();
            String projectionName = H7d278fb7._se_v1("").intern();
            String projectionId = H7d278fb7._se_v1("").intern();
            String[] projection = hasExtraColumn
                    ? new String[]{projectionId, projectionName, projectionTime, H7d278fb7._se_v1("").intern()}
                    : new String[]{projectionId, projectionName, projectionTime};

            // The cursor is closed after use; the sort order string decides which image comes
            // first, and only that first row is examined.
            try (
                    Cursor cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            null,
                            null,
                            H7d278fb7._se_v1("").intern()
                    )
            ) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Columns are read by position in projection order: id, name, time, then the
                    // optional fourth.
                    long imageId = cursor.getLong(0);
                    String nameText = cursor.isNull(1) ? "" : cursor.getString(1);
                    // 第三列以秒为单位，与毫秒的 startTime 比较前需换算
                    long dateTaken = cursor.isNull(2) ? 0 : cursor.getLong(2);
                    String mediaText = "";
                    if (projection.length > 3 && !cursor.isNull(3)) {
                        mediaText = cursor.getString(3);
                    }

                    // A row counts only if it is not the image last sent for and its time,
                    // converted from seconds, is not before monitoring started. Example: startTime
                    // 10,000 ms; a value of 9 gives 9,000 and is skipped, a value of 10 gives
                    // 10,000 and passes. A null time reads as 0 and is skipped.
                    if (imageId != lastCheckedImageId && dateTaken * 1000 >= startTime) {
                        // The name and fourth-column text are joined and lowercased, and the image
                        // matches if either of two fixed substrings is present.
                        String nameLower = (nameText + H7d278fb7._se_v1("").intern() + mediaText).toLowerCase();
                        boolean matched = nameLower.contains(H7d278fb7._se_v1("").intern())
                                || nameLower.contains(H7d278fb7._se_v1("").intern());
                        if (matched) {
                            // The id is recorded only on a match, so repeated notifications for
                            // the same image send one message, while a non-matching image does not
                            // block later checks.
                            lastCheckedImageId = imageId;
                            sendScreenshotMessage(activity);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        static ScreenshotMonitor getInstance() {
            return INSTANCE;
        }

        /**
         * 发送截图消息
         */
        private void sendScreenshotMessage(Activity activity) {
            // Only a ChatActivity supplies a channel to post into; any other activity sends
            // nothing.
            if (activity instanceof ChatActivity) {
                ChatActivity chatActivity = (ChatActivity) activity;
                try {
                    WKChannel channel = chatActivity.getChannel();

                    if (channel == null) {
                        return;
                    }

                    WKMsg wkMsg = new WKMsg();
                    wkMsg.channelID = channel.channelID;
                    wkMsg.channelType = channel.channelType;

                    // 创建截屏消息内容
                    WKScreenshotContent screenshotContent = new WKScreenshotContent();
                    wkMsg.baseContentMsgModel = screenshotContent;
                    // The message type is taken from the content object so type and content model
                    // agree.
                    wkMsg.type = screenshotContent.type;

                    // 设置频道信息
                    wkMsg.setChannelInfo(channel);

                    // 发送消息
                    MessageSender.getInstance().sendMessage(wkMsg, null);

                } catch (Exception e) {
                    // 出错时不做任何处理
                }
            }
        }

        /**
         * 开始截屏监听
         * <p>
         * 先关闭之前的监听；未持有读取图片的权限时不注册。
         */
        synchronized void start(Activity activity) {
            // 先关闭之前的监听（如果有）
            stop();
            
            // Because stop runs first, this instance has at most one observer registered at a
            // time, and an early return here leaves monitoring off.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            
            Context context = AppBootstrap.getInstance().getContext();
            if (context == null) {
                return;
            }
            
            // 运行时权限检查：未授予权限时不注册监听
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? H7d278fb7._se_v1("").intern()
                    : H7d278fb7._se_v1("").intern();
            // One of two permission strings is chosen by SDK level, split at TIRAMISU; without
            // that permission no observer is registered.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            
            // Held weakly so the monitor does not keep a closed activity alive; each change check
            // reads it again.
            currentActivityRef = new WeakReference<>(activity);

            // Only images dated at or after this moment can trigger a message, so existing gallery
            // images are ignored; resetting the last id lets the first match after a restart be
            // sent.
            startTime = System.currentTimeMillis();
            lastCheckedImageId = -1;

            Handler handler = new Handler(Looper.getMainLooper());

            // Bound to a main-looper handler, so onChange and the query in checkLatestScreenshot
            // run on the main thread.
            screenshotObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    handleChange(ScreenshotMonitor.this);
                }
            };

            try {
                // 监听外部存储图片库的变化
                context.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        true,
                        screenshotObserver
                );
            } catch (Exception e) {
                // On registration failure the observer is dropped so stop has nothing to
                // unregister.
                screenshotObserver = null;
            }
        }

        /**
         * 停止截屏监听
         * <p>
         * 该方法关闭截屏监听，释放资源。
         */
        synchronized void stop() {
            if (screenshotObserver != null) {
                try {
                    Context context = AppBootstrap.getInstance().getContext();
                    // Unregistering is skipped when there is no context, but the observer field is
                    // cleared either way.
                    if (context != null) {
                        context.getContentResolver().unregisterContentObserver(screenshotObserver);
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
                screenshotObserver = null;
            }
            // With the activity cleared, any late change notification returns at once.
            currentActivityRef = null;
        }

    }
}
