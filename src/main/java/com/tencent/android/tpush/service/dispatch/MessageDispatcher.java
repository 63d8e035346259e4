/*
 * Routes batches of incoming push messages either to local handlers (config merges, in-app
 * messages, cloud settings) or to a target app package. For app messages it builds an Intent with
 * encrypted payload fields, timing and expiry extras, resolves the receiving package and tries a
 * direct send. When the direct send fails, it binds to the receiver's service and passes the
 * Intent over RPC. Each message that is handed over is recorded as a MessageId in an encrypted,
 * capped list in storage. A static cache maps access id to type to message-id lists; it is loaded
 * from preferences on first getInstance and rewritten whenever a config message changes it.
 */
package com.tencent.android.tpush.service.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.jg.EType;
import com.jg.JgClassChecked;
import com.tencent.android.tpush.MessageSender;
import com.tencent.android.tpush.common.ObjectSerializer;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.data.MessageId;
import com.tencent.android.tpush.data.RegisterEntity;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.message.MessageManager;
import com.tencent.android.tpush.rpc.RpcCallback;
import com.tencent.android.tpush.rpc.RpcService;
import com.tencent.android.tpush.service.PushService;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.ChannelConnection;
import com.tencent.android.tpush.service.protocol.PushMessage;
import com.tencent.android.tpush.service.util.StorageUtils;
import com.tencent.android.tpush.service.util.IntentUtils;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.android.tpush.env.EnvironmentChecker;
import com.tencent.android.tpush.manager.ChannelManager;
import com.tencent.android.tpush.config.ConfigManager;
import com.tencent.android.tpush.inappmessage.InAppMessageManager;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.dataacquisition.DeviceInfos;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MessageDispatcher
 * @Description: App消息分发
 */
@JgClassChecked(
    author = 1,
    fComment = "确认已进行安全校验",
    lastDate = "20150316",
    reviewer = 3,
    vComment = {EType.INTENTSCHEMECHECK, EType.INTENTCHECK, EType.RECEIVERCHECK}
)
public class MessageDispatcher {
    // Created eagerly; getInstance always returns this object but first makes sure the static
    // accessCache has been loaded.
    private static MessageDispatcher instance = new MessageDispatcher();
    // Guards the load-modify-save sequence in addMessage and saveMessages, so two receipts stored
    // at once cannot overwrite each other's list.
    private static final byte[] lock = new byte[0];
    private static long s = 0;
    private static volatile boolean init = false;
    private static volatile boolean saving = false;
    private static volatile boolean clearing = false;
    private static volatile boolean flushing = false;
    // Maps access id to a map from type string to message ids. It stays null until loadCache
    // builds it, is changed by mergeMessageIds and is written out by serializeCache.
    private static ConcurrentHashMap<Long, Map<String, List<Long>>> accessCache = null;

    private MessageDispatcher() {
    }

    // Each call runs the synchronized loadCache, which reads preferences only while accessCache is
    // still null.
    public static MessageDispatcher getInstance() {
        loadCache();
        return instance;
    }

    /**
     * 获取数据
     *
     * @param accessId 存储key前缀
     * @param suffix   存储key后缀
     * @return 解密并反序列化后的数据，失败时为null
     */
    private Object loadData(Context context, String accessId, String suffix) {
        // Reads the stored string under accessId + suffix, passes it through Rijndael.decrypt and
        // then deserializes it; any failure in these steps is logged and yields null.
        Object data = null;

        try {
            String md5Data = StorageUtils.getString(context, accessId + suffix);
            String content = Rijndael.decrypt(md5Data);
            data = ObjectSerializer.deserialize(content);
        } catch (Throwable e) {
            TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }

        return data;
    }

    /**
     * 获取已保存的消息列表，不存在时返回空列表
     *
     * @param accessId 存储key前缀
     */
    private ArrayList<MessageId> loadMessages(Context context, String accessId) {
        // A null context, an empty accessId or unreadable data all give a new empty list, so
        // callers never receive null.
        ArrayList<MessageId> msgids = null;
        if (context != null) {
            if (!StringUtils.isNullOrEmpty(accessId)) {
                Object data = loadData(context, accessId, StringDecoder._se_v1("").intern());
                if (data != null) {
                    // This cast is unchecked, so a stored object of another type only fails later,
                    // when elements are read as MessageId.
                    msgids = (ArrayList<MessageId>) data;
                }
            }
        }
        if (msgids == null) {
            msgids = new ArrayList<MessageId>();
        }
        return msgids;
    }

    // A null array gives an empty list; an element that is not numeric makes getLong throw
    // JSONException, which the callers pass on or catch.
    private static List<Long> parseLongList(JSONArray longJsonArray) throws JSONException {
        List<Long> longArr = new ArrayList<Long>();
        if (longJsonArray != null) {
            for (int j = 0; j < longJsonArray.length(); j++) {
                longArr.add(longJsonArray.getLong(j));
            }
        }
        return longArr;
    }

    private synchronized void handleMessage(Context context, MessageId messageId) {

    }

    /**
     * 保存数据，超过50条时丢弃最早的10条
     *
     * @param accessId 存储key前缀
     * @param suffix   存储key后缀
     * @param data     保存数据
     */
    private void saveData(Context context, String accessId, String suffix, ArrayList<?> data) {
        try {
            // This trims the caller's own list in place by clearing a view of its first 10
            // entries. Example: 51 receipts become 41 before they are saved. A list of exactly 50
            // is kept whole.
            if (data.size() > 50) {
                List<?> subData = data.subList(0, 10);
                subData.clear();
            }
            // Serialize, then encrypt, then store under accessId + suffix, which is the reverse of
            // the order in loadData; a failure in any step is logged and nothing is written.
            String content = ObjectSerializer.serialize(data);
            String md5Data = Rijndael.encrypt(content);
            StorageUtils.putString(context, accessId + suffix, md5Data);
        } catch (Throwable e) {
            TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 执行Push消息
     */
    private void dispatchPushMessage(PushMessage msg, long connectionId, ChannelConnection connection) {
        // Handles one app message end to end: build the Intent, report receipt, compute expiry,
        // choose the receiving package, then send directly or fall back to dispatchIfValid.
        String tag = StringDecoder._se_v1("").intern();
        TLogger.d(tag, StringDecoder._se_v1("").intern() + msg.toString());
        Context context = PushService.getContext();
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(msg.pkgName);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.msgId);

        // The message, content and extraContent fields are encrypted before they go into extras.
        // The names of the first two extras are also listed in a serialized key array further
        // down.
        String xgMessageString = Rijndael.encrypt(msg.message);
        String xgMessageName = StringDecoder._se_v1("").intern();
        intent.putExtra(xgMessageName, xgMessageString);

        String packageMessageString = Rijndael.encrypt(msg.content);
        String packageMessageName = StringDecoder._se_v1("").intern();
        intent.putExtra(packageMessageName, packageMessageString);

        intent.putExtra(StringDecoder._se_v1("").intern(), msg.date);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.type);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.accessId);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.multiPkg);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.createTime);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.targetMode);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.pushTime);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.retryInterval);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.sendId);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.groupId);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.revokeType);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.revokeId);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.revokeTime);
        intent.putExtra(StringDecoder._se_v1("").intern(), msg.revokeSeq);
        String internalSeqFlag = Rijndael.encrypt(msg.extraContent);
        intent.putExtra(StringDecoder._se_v1("").intern(), internalSeqFlag);

        // The version extra is the remote version only when the environment check passes and the
        // message targets another package; in every other case it is 100.
        if (EnvironmentChecker.isSafeEnvironment(context)) {
            if (!msg.pkgName.equals(context.getPackageName())) {
                intent.putExtra(StringDecoder._se_v1("").intern(), EnvironmentChecker.getRemoteVersion());
            } else {
                intent.putExtra(StringDecoder._se_v1("").intern(), 100);
            }
        } else {
            intent.putExtra(StringDecoder._se_v1("").intern(), 100);
        }

        intent.putExtra(StringDecoder._se_v1("").intern(), msg.sdkVersion);

        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        intent.putExtra(StringDecoder._se_v1("").intern(), PushService.getUniqueId());

        // 上报消息分发状态
        if (msg.revokeId > 0) {
            ServiceStat.appReportRevokeMessageServiceReceived(PushService.getContext(), intent);
        } else {
            ServiceStat.appReportServiceReceived(PushService.getContext(), intent);
        }

        // In a passing environment a type 7 message stops here, after the report, and is never
        // delivered.
        if (msg.type == 7L && EnvironmentChecker.isSafeEnvironment(PushService.getContext())) {
            TLogger.w(tag, StringDecoder._se_v1("").intern());
            return;
        }

        // 计算消息有效期
        int retry = msg.retryInterval;
        long pushTime = msg.pushTime;
        long createTime = msg.createTime;
        long currentTime = System.currentTimeMillis();
        long invalidTime = 0;
        // Validity window in ms: a positive retry interval gives retry × 1000, for example 60
        // gives 60000. A positive msgId with retry 0 gives 30000. Anything else, including a
        // negative retry, gives three days, 259200000.
        if (retry > 0) // 重试消息有效期为重试间隔
        {
            // The 1000L operand makes the product long, so a large int retry cannot overflow.
            invalidTime = retry * 1000L;
        } else
        {
            if (msg.msgId > 0 && retry == 0) // 有效期30秒
            {
                invalidTime = 30 * 1000L;
            } else // 有效期3天
            {
                invalidTime = 3 * 24 * 60 * 60 * 1000L;
            }
        }
        long ex = 0;
        // When both times are set, ex = now − (pushTime/1000 − createTime) + window. Example:
        // pushTime/1000 − createTime = 5000 with a 60000 window gives now + 55000. Otherwise ex is
        // simply now + window.
        if (pushTime > 0 && createTime > 0) {
            ex = (currentTime - (pushTime / 1000 - createTime) + invalidTime);
        } else {
            ex = (currentTime + invalidTime);
        }

        TLogger.d(tag, StringDecoder._se_v1("").intern() + ex);
        //设置消息耗时
        long cost = currentTime - pushTime / 1000;
        intent.putExtra(StringDecoder._se_v1("").intern(), cost);
        //设置消息过期时间
        intent.putExtra(StringDecoder._se_v1("").intern(), ex);

        // 设定加密key名字
        try {
            // Lists the extra names whose values were encrypted above. A serialization failure is
            // only logged, and the Intent goes on without this extra.
            String[] keys =
                new String[]{xgMessageName, packageMessageName};
            intent.putExtra(StringDecoder._se_v1("").intern(), ObjectSerializer.serialize(keys));
        } catch (Throwable e) {
            TLogger.e(tag, StringDecoder._se_v1("").intern(), e);
        }
        intent.putExtra(StringDecoder._se_v1("").intern(), connectionId);
        // 确定接收消息的包名
        String pkgName = null;

        // In this method the local accessId holds targetMode, while userAccessId holds the
        // message's real accessId, which is used for the cache lookup.
        long accessId = msg.targetMode;
        long userAccessId = msg.accessId;

        // A pkgName left null here means no receiver could be found, and the message is later
        // reported as -103.
        if (EnvironmentChecker.isSafeEnvironment(context)) {
            // For a foreign package in a passing environment, the message is routed to this app's
            // own package, and the intended package goes into a separate extra, but only if the
            // remote call confirms it.
            if (!msg.pkgName.equals(context.getPackageName())) {
                String pkgKey = StringDecoder._se_v1("").intern();
                if (accessId == 0) {
                    boolean assignSuccess = EnvironmentChecker.invokeRemoteBoolean(context, msg.accessId, msg.pkgName);
                    if (assignSuccess) {
                        intent.putExtra(pkgKey, msg.pkgName);
                        pkgName = context.getPackageName();
                    }
                } else {
                    String targetPkg = EnvironmentChecker.getRemoteString(context, msg.accessId);
                    if (targetPkg != null) {
                        intent.putExtra(pkgKey, targetPkg);
                        pkgName = context.getPackageName();
                    }
                }
            } else {
                // In this branch msg.pkgName already equals this app's package. So with a non-zero
                // targetMode and no cached package, pkgName stays null.
                if (accessId == 0) {
                    if (msg.pkgName.equals(context.getPackageName())) {
                        pkgName = msg.pkgName;
                    } else {
                        TLogger.w(tag, StringDecoder._se_v1("").intern());
                    }
                } else {
                    String tmp = CacheManager.findValidPackageByAccessid(userAccessId);
                    if (StringUtils.isNullOrEmpty(tmp)) {
                        if (!msg.pkgName.equals(context.getPackageName())) {
                            pkgName = context.getPackageName();
                        }
                    } else {
                        pkgName = tmp;
                    }
                }
            }
        } else {
            // With targetMode 0 only a message addressed to this app is accepted. Otherwise the
            // cached package for the access id wins, and if there is none, this app's package is
            // used unless the message already named it.
            if (accessId == 0) {
                if (msg.pkgName.equals(context.getPackageName())) {
                    pkgName = msg.pkgName;
                } else {
                    TLogger.w(tag, StringDecoder._se_v1("").intern());
                }
            } else {
                String tmp = CacheManager.findValidPackageByAccessid(userAccessId);
                if (StringUtils.isNullOrEmpty(tmp)) {
                    if (!msg.pkgName.equals(context.getPackageName())) {
                        // 如果不存在，默认为本sdk的包名
                        pkgName = context.getPackageName();
                    }
                } else {
                    pkgName = tmp;
                }
            }
        }
        TLogger.i(tag, StringDecoder._se_v1("").intern() + pkgName);

        try {
            TLogger.i(tag, StringDecoder._se_v1("").intern() + msg.msgId + StringDecoder._se_v1("").intern() + msg.pkgName);

            if (StringUtils.isNullOrEmpty(pkgName)) {
                TLogger.d(tag, StringDecoder._se_v1("").intern());
                ServiceStat.reportErrCode(context, -103, StringDecoder._se_v1("").intern() + msg.msgId, 0, StringDecoder._se_v1("").intern());
            } else {
                // 检测包名的注册信息，如果不存在或失败，就不进行消息上传
                if (!EnvironmentChecker.isSafeEnvironment(context)) {
                    // The package registration check runs only when the environment check fails,
                    // before the registration is read from the cache.
                    ChannelManager.getInstance(PushService.getContext()).checkPackage(pkgName);
                }
                RegisterEntity register = CacheManager.getRegisterInfoByPkgName(pkgName);

                // With no registration the date-based rules in dispatchIfValid decide. A
                // registration with state > 0 drops every cached Intent for that package and
                // reports -104. Otherwise a direct send is tried first.
                if (register == null) {
                    TLogger.v(tag, StringDecoder._se_v1("").intern() + pkgName);
                    dispatchIfValid(msg.date, intent, pkgName);
                    return;
                } else {
                    if (register.state > 0) {
                        MessageManager.getInstance().deleteAllCachedMsgIntentByPkgName(PushService.getContext(), pkgName);
                        ServiceStat.reportErrCode(context, -104, StringDecoder._se_v1("").intern() + register.state, 0, StringDecoder._se_v1("").intern());
                        return;
                    } else {
                        intent.setPackage(pkgName);
                        // A receipt is stored only after a successful direct send; a failed send
                        // falls back to dispatchIfValid, which may bind to the receiver's service.
                        if (MessageSender.send(PushService.getContext(), intent.getPackage(), intent)) {
                            storeIntentMessage(PushService.getContext(), intent);
                        } else {
                            dispatchIfValid(msg.date, intent, pkgName);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            TLogger.e(tag, StringDecoder._se_v1("").intern(), t);
            ServiceStat.reportErrCode(context, -104, StringDecoder._se_v1("").intern() + Util.getThrowableToString(t), 0, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 配置更新下发
     *
     * @param setting 配置内容
     */
    private synchronized void applyConfigJson(String setting) {
        // Parses the config JSON, merges each access entry into accessCache, and persists the
        // version and the whole cache only if at least one merge changed something.
        if (StringUtils.isNullOrEmpty(setting)) {
            return;
        }
        try {
            JSONObject config = new JSONObject(setting);
            JSONObject innerConfig = config.getJSONObject(StringDecoder._se_v1("").intern());

            JSONArray accessMsgIds = innerConfig.getJSONArray(StringDecoder._se_v1("").intern());
            int version = innerConfig.getInt(StringDecoder._se_v1("").intern());
            boolean modify = false;
            // The flag only goes from false to true, so one modifying entry is enough to persist,
            // even when later entries change nothing.
            if (accessMsgIds != null && accessMsgIds.length() > 0) {
                for (int i = 0; i < accessMsgIds.length(); i++) {
                    JSONObject accessMsgIdJson = accessMsgIds.getJSONObject(i);
                    boolean isModify = mergeMessageIds(accessMsgIdJson);
                    if (isModify) {
                        modify = isModify;
                    }
                }
            }
            if (modify) {
                JSONArray cacheArray = serializeCache();
                PushPreferences.putInt(PushService.getContext(), StringDecoder._se_v1("").intern(), version);
                PushPreferences.putString(PushService.getContext(), StringDecoder._se_v1("").intern(), cacheArray.toString());
            }
        } catch (Throwable e) {
            TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    // Applies one access entry to accessCache and returns true if any entry used operation 1, 2 or
    // 3. Access ids ≤ 0 return false without touching the cache.
    private synchronized boolean mergeMessageIds(JSONObject accessMsgIdJson) throws JSONException {
        Long accessId = Long.valueOf(accessMsgIdJson.getLong(StringDecoder._se_v1("").intern()));
        boolean modify = false;
        if (accessId <= 0) {
            return false;
        }
        JSONArray typeMsgIds = accessMsgIdJson.getJSONArray(StringDecoder._se_v1("").intern());
        if (typeMsgIds != null && typeMsgIds.length() > 0) {
            if (!accessCache.containsKey(accessId)) {
                HashMap<String, List<Long>> typeAndMsgIds = new HashMap<String, List<Long>>();
                accessCache.put(accessId, typeAndMsgIds);
            }
            // The type map is read again on each pass because an earlier pass may have replaced a
            // list under one of its types.
            for (int j = 0; j < typeMsgIds.length(); j++) {
                Map<String, List<Long>> typeAndIds = accessCache.get(accessId);
                JSONObject typeMsgIdsJson = typeMsgIds.getJSONObject(j);
                String type = typeMsgIdsJson.getString(StringDecoder._se_v1("").intern());
                int operation = typeMsgIdsJson.getInt(StringDecoder._se_v1("").intern());
                JSONArray longJsonArray = typeMsgIdsJson.getJSONArray(StringDecoder._se_v1("").intern());
                if (longJsonArray != null && longJsonArray.length() > 0) {
                    if (!typeAndIds.containsKey(type)) {
                        typeAndIds.put(type, new ArrayList<Long>());
                    }
                    List<Long> typeIds = typeAndIds.get(type);
                    List<Long> msgIdList = parseLongList(longJsonArray);
                    // Operation 1 replaces the list, 2 appends only ids not already present, and 3
                    // removes ids. Example: existing [1,2]. Op 2 with [2,3] gives [1,2,3]; op 3
                    // with [2] gives [1]; op 1 with [5] gives [5].
                    if (operation == 1) {
                        modify = true;
                        typeIds = msgIdList;
                    } else if (operation == 2) {
                        modify = true;
                        // 去除重复
                        msgIdList.removeAll(typeIds);
                        typeIds.addAll(msgIdList);
                    } else if (operation == 3) {
                        modify = true;
                        // 去除msgs
                        typeIds.removeAll(msgIdList);
                    } else {
                        // An unknown operation leaves the flag false. A newly created empty list
                        // for that type still stays in the map.
                        TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + operation);
                    }
                    typeAndIds.put(type, typeIds);
                }
                accessCache.put(accessId, typeAndIds);
            }
        }
        return modify;
    }

    // Writes accessCache as an array of objects, each keyed by the access id string and holding an
    // array of single-key objects from type to id array. This is the same layout loadCache reads
    // back.
    private static JSONArray serializeCache() throws JSONException {
        JSONArray accessMsgIds = new JSONArray();
        for (Map.Entry<Long, Map<String, List<Long>>> entry1 : accessCache.entrySet()) {
            JSONObject item = new JSONObject();
            System.out.println(StringDecoder._se_v1("").intern() + entry1.getKey());
            Map<String, List<Long>> typeAndIds = entry1.getValue();
            JSONArray typeIdJsonArr = new JSONArray();
            for (Map.Entry<String, List<Long>> entry2 : typeAndIds.entrySet()) {
                JSONObject typeJosnObj = new JSONObject();
                JSONArray ids = new JSONArray(entry2.getValue());
                typeJosnObj.put(entry2.getKey(), ids);
                typeIdJsonArr.put(typeJosnObj);
            }
            item.put(entry1.getKey().toString(), typeIdJsonArr);
            accessMsgIds.put(item);
        }
        return accessMsgIds;
    }

    /**
     * 处理云配置中的时间窗口，当前时间在窗口内时停止配置更新
     *
     * @param content 云配置内容
     */
    private void handleTimeWindow(Context context, String content) {
        String tag = StringDecoder._se_v1("").intern();
        // Returns quietly on a null context or empty content; only JSONException is caught below.
        if (context == null || TextUtils.isEmpty(content))
            return;

        try {
            JSONObject jobj = new JSONObject(content);
            int switchT = jobj.optInt("",
                    0);
            // Start and end are read as seconds and scaled to ms, and a missing value becomes 0.
            long startT = jobj.optLong(StringDecoder._se_v1("").intern(),
                    0) * 1000;
            long endT = jobj
                    .optLong(StringDecoder._se_v1("").intern(), 0) * 1000;
            long currentT = System.currentTimeMillis();
            TLogger.i(tag, StringDecoder._se_v1("").intern() + switchT + StringDecoder._se_v1("").intern() + startT
                    + StringDecoder._se_v1("").intern() + endT + StringDecoder._se_v1("").intern() + currentT);

            // A value of 0 means an open end. Example: start 0 and end 0 always match; start 100,
            // end 0 matches once the time is at least 100000 ms. The updater is cancelled only
            // when the switch equals 1.
            if (switchT == 1
                    && ((currentT <= endT && currentT >= startT)
                    || (startT == 0 && endT == 0)
                    || (currentT <= endT && startT == 0) || (currentT >= startT && endT == 0))) {

                ConfigManager.getInstance().updater.cancel(null);
                TLogger.i(tag,
                        "");
            }

        } catch (JSONException e) {
            TLogger.e(tag, "", e);
        }
    }

    // Builds accessCache once. After a parse error the partly filled map stays non-null, so later
    // calls do not try to load it again.
    private static synchronized void loadCache() {
        try {
            if (accessCache == null) {
                accessCache = new ConcurrentHashMap<Long, Map<String, List<Long>>>();
                // An absent or empty preference leaves an empty map, which still counts as loaded.
                String messageCache = PushPreferences.getString(PushService.getContext(), StringDecoder._se_v1("").intern(), null);
                if (!StringUtils.isNullOrEmpty(messageCache)) {
                    JSONArray accessMsgIds = new JSONArray(messageCache);
                    if (accessMsgIds.length() > 0) {
                        for (int i = 0; i < accessMsgIds.length(); i++) {
                            JSONObject accessMsgIdJson = accessMsgIds.getJSONObject(i);
                            Iterator<?> accessKeysItr = accessMsgIdJson.keys();
                            while (accessKeysItr.hasNext()) {
                                String accessId = (String) accessKeysItr.next();
                                Long accessIdVal = Long.valueOf(accessId);
                                JSONArray typeMsgIds = accessMsgIdJson.getJSONArray(accessId);
                                // Access ids whose type array is empty are skipped, so they never
                                // appear in the cache.
                                if (typeMsgIds != null && typeMsgIds.length() > 0) {
                                    Map<String, List<Long>> typeAndMsgIds = new HashMap<String, List<Long>>();
                                    for (int j = 0; j < typeMsgIds.length(); j++) {
                                        JSONObject typeMsgIdsJson = typeMsgIds.getJSONObject(j);
                                        Iterator<?> typeItr = typeMsgIdsJson.keys();
                                        while (typeItr.hasNext()) {
                                            String type = (String) typeItr.next();
                                            JSONArray longArr = typeMsgIdsJson.getJSONArray(type);
                                            List<Long> longList = parseLongList(longArr);
                                            typeAndMsgIds.put(type, longList);
                                        }
                                    }
                                    accessCache.put(accessIdVal, typeAndMsgIds);
                                }
                            }


                        }
                    }
                }
            }
        } catch (Throwable t) {
            TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
    }

    // Turns the extras of a delivered Intent into a MessageId and stores it. A missing or negative
    // id extra means nothing is stored. Other missing numeric extras default to −1.
    public synchronized void storeIntentMessage(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            long receivedTime = System.currentTimeMillis();
            MessageId msgId = new MessageId();
            msgId.id = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            if (msgId.id < 0) {
                TLogger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return;
            }
            msgId.accessId = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            msgId.host = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            msgId.port = intent.getIntExtra(StringDecoder._se_v1("").intern(), -1);
            msgId.pact = intent.getByteExtra(StringDecoder._se_v1("").intern(), (byte) -1);
            // Network type, ISP and the service package come from this app's context at storage
            // time, not from the Intent.
            msgId.apn = DeviceInfos.getNetworkType(PushService.getContext());
            msgId.isp = StringUtils.getIsp(PushService.getContext());
            msgId.serviceHost = PushService.getContext().getPackageName();
            msgId.receivedTime = receivedTime;
            msgId.pkgName = intent.getPackage();
            msgId.busiMsgId = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            msgId.timestamp = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            msgId.msgType = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            msgId.multiPkg = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            msgId.date = intent.getStringExtra(StringDecoder._se_v1("").intern());
            msgId.channelId = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1L);
            String groupId = intent.getStringExtra(StringDecoder._se_v1("").intern());
            if (!StringUtils.isNullOrEmpty(groupId)) {
                msgId.groupId = groupId;
            }
            String statTag = intent.getStringExtra(StringDecoder._se_v1("").intern());
            if (!StringUtils.isNullOrEmpty(statTag)) {
                msgId.statTag = statTag;
            }

            // The receipt list is keyed by a fixed prefix, so receipts for every package share one
            // list.
            this.addMessage(context, StringDecoder._se_v1("").intern(), msgId);
            handleMessage(context, msgId);
        } catch (Throwable t) {
            TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
    }


    /**
     * 添加回执信息，替换相同id的旧记录
     *
     * @param accessId  存储key前缀
     * @param messageId 回执信息
     */
    public void addMessage(Context context, String accessId, MessageId messageId) {
        // The remove-and-append runs inside lock so that it is one step together with the load and
        // save. Example: stored ids [7,8,7] plus a new 7 give [8,7], with the new record last.
        synchronized (lock) {
            if (context == null || StringUtils.isNullOrEmpty(accessId)) {
                return;
            }
            if (messageId == null) {
                return;
            }
            ArrayList<MessageId> messageIds = loadMessages(context, accessId);
            ArrayList<MessageId> arrayList = new ArrayList<MessageId>();
            for (int i = 0; i < messageIds.size(); i++) {
                MessageId msgId = messageIds.get(i);
                if (msgId.id == messageId.id) {
                    arrayList.add(msgId);
                }
            }
            // The list of matching old records is built first and then removed, which avoids
            // changing messageIds while the loop is still reading it.
            messageIds.removeAll(arrayList);
            messageIds.add(messageId);
            saveMessages(context, accessId, messageIds);
        }
    }

    /**
     * 将消息保存到缓存中
     *
     * @param accessId 存储key前缀
     * @param data     回执消息 list
     */
    public void saveMessages(Context context, String accessId, ArrayList<MessageId> data) {
        // An empty accessId is not rejected here; the value is simply joined with the suffix to
        // form the storage key.
        synchronized (lock) {
            if (context == null || data == null)
                return;
            saveData(context, accessId, StringDecoder._se_v1("").intern(), data);
        }
    }

    // Runs on the common worker thread. It binds to the receiver's service with the Intent, and
    // once connected sends the Intent's URI form through RpcService.
    public void bindAndSend(final Intent intent) {
        CommonWorkingThread.getInstance().execute(new TTask() {
            private RpcService rpcService;
            // The callback is handed the connection in TRun before the bind, so it holds the
            // connection by the time the RPC call can run.
            private RpcCallback rpcCallback = new RpcCallback();
            private ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        rpcService = RpcService.Stub.asInterface(service);
                        if (rpcService != null)
                            rpcService.send(intent.toURI(), rpcCallback);
                    } catch (Throwable t) {
                        TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // On disconnect all three references are cleared. A later reconnect would find
                    // rpcCallback null.
                    connection = null;
                    rpcService = null;
                    rpcCallback = null;
                }
            };

            @Override
            public void TRun() {
                String tag = StringDecoder._se_v1("").intern();
                try {
                    // The action is rebuilt from the target package plus a fixed suffix, so the
                    // Intent must already have its package set.
                    intent.setAction(intent.getPackage() + StringDecoder._se_v1("").intern());
                    rpcCallback.setConnection(connection);
                    boolean success = PushService.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    String msgIdKey = StringDecoder._se_v1("").intern();
                    // If the bind fails, the Intent is cached for that package and -104 is
                    // reported. If it succeeds, the receipt is stored at once, before
                    // onServiceConnected has run.
                    if (!success) {
                        TLogger.e(tag, StringDecoder._se_v1("").intern() + intent + StringDecoder._se_v1("").intern() + intent.getLongExtra(msgIdKey, -1L));
                        MessageManager.getInstance().addCachedMsgIntentByPkgName(PushService.getContext(), intent.getPackage(), intent);
                        ServiceStat.reportErrCode(PushService.getContext(), -104, StringDecoder._se_v1("").intern(), 0, StringDecoder._se_v1("").intern());
                    } else {
                        TLogger.d(tag, StringDecoder._se_v1("").intern() + intent + StringDecoder._se_v1("").intern() + intent.getLongExtra(msgIdKey, -1L));
                        MessageDispatcher.this.storeIntentMessage(PushService.getContext(), intent);
                    }
                } catch (Throwable t) {
                    TLogger.e(tag, StringDecoder._se_v1("").intern(), t);
                    MessageManager.getInstance().addCachedMsgIntentByPkgName(PushService.getContext(), intent.getPackage(), intent);
                    ServiceStat.reportErrCode(PushService.getContext(), -104, StringDecoder._se_v1("").intern() + Util.getThrowableToString(t), 0, StringDecoder._se_v1("").intern());
                }
            }
        });
    }

    // The appKey argument is the message date. A date before today is sent without the IntentUtils
    // check, and a date after today is silently dropped. An empty date or today's date is sent
    // only if IntentUtils.isValid accepts the Intent.
    public void dispatchIfValid(String appKey, Intent intent, String pkgName) throws ParseException {
        // Both sides are parsed with the same pattern, so today's date is formatted and parsed
        // again before comparing. A date string that does not parse throws ParseException to the
        // caller.
        DateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern());
        if (!(StringUtils.isNullOrEmpty(appKey)) && (StringUtils.isNullOrEmpty(appKey) || format.parse(appKey).compareTo(format.parse(format.format(new Date()))) != 0)) {
            // 下发日期早于当天，直接发送给客户端
            if (!StringUtils.isNullOrEmpty(appKey) && format.parse(appKey).compareTo(format.parse(format.format(new Date()))) < 0) {
                bindAndSend(intent);
            }
        } else if (IntentUtils.isValid(intent)) {
            // 未带日期或日期为当天，校验通过后发送给客户端
            TLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + intent);
            bindAndSend(intent);
        }
    }

    /**
     * TPNS消息处理
     *
     * @param mms 消息
     */
    public void dispatchMessages(final ArrayList<PushMessage> mms, final long channelType, final ChannelConnection channelId) {
        // Passes the arguments to processMessages unchanged.
        processMessages(mms, channelType, channelId);
    }

    public void processMessages(final ArrayList<PushMessage> mms, final long channelId, final ChannelConnection channel) {
        // A null or empty batch does nothing. A null context reports -103 under the first
        // message's id and drops the whole batch.
        if (mms == null || mms.size() <= 0) {
            return;
        }

        Context context = PushService.getContext();
        if (context == null) {
            ServiceStat.reportErrCode(PushService.getContext(), -103, mms.get(0).msgId + "", 0, StringDecoder._se_v1("").intern());
            return;
        }

        String tag = StringDecoder._se_v1("").intern();
        for (int i = 0; i < mms.size(); i++) {
            TLogger.ii(tag, StringDecoder._se_v1("").intern() + mms.get(i).msgId + StringDecoder._se_v1("").intern() + mms.get(i).pkgName + StringDecoder._se_v1("").intern() + mms.get(i).type);
        }
        for (PushMessage accessPushMessage : mms) {
            TLogger.d(tag, StringDecoder._se_v1("").intern() + accessPushMessage.accessId + StringDecoder._se_v1("").intern() + accessPushMessage.subAccessId + StringDecoder._se_v1("").intern() + accessPushMessage.multiPkg + StringDecoder._se_v1("").intern() + accessPushMessage.pkgName + StringDecoder._se_v1("").intern() + accessPushMessage.msgId + StringDecoder._se_v1("").intern() + accessPushMessage.type + StringDecoder._se_v1("").intern() + accessPushMessage.createTime + StringDecoder._se_v1("").intern() + accessPushMessage.targetMode + StringDecoder._se_v1("").intern() + accessPushMessage.date + StringDecoder._se_v1("").intern() + accessPushMessage.pushTime + StringDecoder._se_v1("").intern() + accessPushMessage.retryInterval + StringDecoder._se_v1("").intern() + mms.size() + StringDecoder._se_v1("").intern() + accessPushMessage.sendId + StringDecoder._se_v1("").intern() + accessPushMessage.sdkVersion + StringDecoder._se_v1("").intern() + accessPushMessage.revokeId);

            TLogger.d(tag, StringDecoder._se_v1("").intern() + accessPushMessage.content);
            long type = accessPushMessage.type;
            // Types 3, 6 and 1000 are handled here and never reach an app package; every other
            // type goes through dispatchPushMessage.
            if (type == 3L) {
                try {
                    String setting = accessPushMessage.content;
                    if (setting == null) {
                        // This return leaves the whole method, so later messages in the same batch
                        // are skipped, not just this one.
                        return;
                    }
                    applyConfigJson(setting);
                } catch (Throwable t) {
                    TLogger.e(tag, StringDecoder._se_v1("").intern(), t);
                }
            } else if (type == 6L) {
                // 应用内消息处理
                try {
                    if (accessPushMessage.extraContent == null) {
                        return;
                    }
                    InAppMessageManager.getInstance(PushService.getContext()).handleMessage(accessPushMessage);
                } catch (Throwable t) {
                    TLogger.e(tag, StringDecoder._se_v1("").intern() + t.toString());
                }
            } else if (type == 1000L) {
                try {
                    if (accessPushMessage.content == null) {
                        return;
                    }

                    JSONObject jobj = new JSONObject(accessPushMessage.content);
                    // The cloud settings are parsed first, then their time window decides whether
                    // config updates are cancelled.
                    String cloudConfig = jobj.optString(StringDecoder._se_v1("").intern(), null);
                    CloudManager.getInstance(PushService.getContext()).parseCloudConfig(cloudConfig, 0);
                    this.handleTimeWindow(PushService.getContext(), cloudConfig);
                } catch (Throwable t) {
                    TLogger.w(tag, StringDecoder._se_v1("").intern(), t);
                }
            } else {
                // 没有包名且无法确定接收方时丢弃
                if (StringUtils.isNullOrEmpty(accessPushMessage.pkgName) && accessPushMessage.targetMode == 0 && accessPushMessage.subAccessId <= 0) {
                    TLogger.d(tag, StringDecoder._se_v1("").intern());
                    ServiceStat.reportErrCode(PushService.getContext(), -103, StringDecoder._se_v1("").intern() + accessPushMessage.msgId, 0, StringDecoder._se_v1("").intern());
                    continue;
                } else {
                    dispatchPushMessage(accessPushMessage, channelId, channel);
                }

            }
        }
    }
}
