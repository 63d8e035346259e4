/*
 * Builds user-info records from the session state, keeps them in a local table, and uploads them
 * in batches, with throttling by day and by interval. ReportTask stores a bean built by
 * buildUserInfo through insertRecord. processRecords later reads the stored rows back with
 * queryBeans, trims them, drops rows already sent, applies a ten-minute burst limit and passes the
 * rest to uploadBeans. reportScene skips the table and uploads one bean directly. After a
 * successful upload, each bean gets a sentTime and is written back, so the next pass leaves it
 * out. canReport gates both upload paths in this class, and DailyTask and RescheduleTask keep
 * re-posting themselves on TaskExecutor.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息记录的存储与上报。
 */
public class UserInfoReporter implements UsageTracker.Listener {

    /**
     * Caps the rows stored per processTag in insertRecord, and the number of rows trimOldest keeps
     * before it queues the oldest for removal.
     */
    public static final int MAX_BEAN_SAVE_COUNT = 20;
    /**
     * Only the first 50 beans of a list reach the condition that saveBeanIds builds; any later
     * beans are left out of that call.
     */
    public static final int MAX_BATCH_SIZE = 50;
    /**
     * setInterval uses the week value as an exclusive upper bound; isSameDay and scheduleNext use
     * the day value as one day's span.
     */
    public static final long ONE_WEEK_MILLIS = 604800000L;
    public static final long ONE_DAY_MILLIS = 86400000L;
    public static final String EMPTY_STRING = "";

    /**
     * Static switch read by shouldUpload: when false, interval throttling is off and every upload
     * that passes the config check goes ahead.
     */
    public static boolean enabled = true;

    public Context context;
    /**
     * Set only by the constructor; canReport and ReportTask check it before doing any work.
     */
    public boolean initialized;
    /**
     * Starts at 0 and rises by one for each type 1 or 3 scheduleReport; a value of exactly 1
     * selects one event and a true flag in uploadBeans.
     */
    public int scene;
    /**
     * Smallest gap between throttled uploads within the same day; the default is 5 min = 300000
     * ms, and the constructor and setInterval replace it.
     */
    public long interval = 5 * 60 * 1000L;
    /**
     * Next day boundary, written by scheduleNext and read by DailyTask to detect an early wake-up.
     */
    public long lastTime;

    public UserInfoReporter(Context ctx, boolean flag) {
        this.context = ctx;
        this.initialized = flag;

        try {
            // If the config value fails to parse, the exception goes to the catch below and the
            // default interval stays.
            interval = Long.parseLong(
                    CrashUtils.getConfigString("", EMPTY_STRING));

            ReportKeys config = HandlerChain.getInstance().getConfig(
                    EMPTY_STRING);
            // Session tracking is turned on, with this object registered as its listener, only
            // when the config is a UserInfoConfig with both of its flags enabled.
            if (config instanceof UserInfoConfig
                    && ((UserInfoConfig) config).isEnabled()
                    && ((UserInfoConfig) config).isSessionEnabled()) {
                UsageTracker.getInstance().setEnabled(true);
                UsageTracker.getInstance().addListener(this);
                UsageTracker.getInstance().setInterval(
                        ((UserInfoConfig) config).getSessionThreshold());
            }
        } catch (Throwable t) {
            LogHelper.error(t);
        }
    }

    /** 超过 MAX_BEAN_SAVE_COUNT 条时，按 timestamp 升序排序，并把最旧的多余记录加入 discards。 */
    public static void trimOldest(List<UserInfoBean> infos, List<UserInfoBean> discards) {
        // Example: with 23 beans, limit is 3; after the sort, the three smallest timestamps go
        // into discards. The infos list is only reordered and keeps its size.
        int limit = infos.size() - MAX_BEAN_SAVE_COUNT;
        if (limit > 0) {
            // sort ascending by timestamp
            for (int i = 0; i < infos.size() - 1; i++) {
                for (int j = i + 1; j < infos.size(); j++) {
                    if (infos.get(i).timestamp > infos.get(j).timestamp) {
                        UserInfoBean tmp = infos.get(i);
                        infos.set(i, infos.get(j));
                        infos.set(j, tmp);
                    }
                }
            }
            for (int k = 0; k < limit; k++) {
                discards.add(infos.get(k));
            }
        }
    }

    /** 移除已发送的记录，其中早于今天的加入 discards。 */
    public static void moveExpired(List<UserInfoBean> beans, List<UserInfoBean> discards) {
        // The iterator's remove is needed to delete entries while looping, so beans must be a
        // modifiable list, as the ArrayList from queryBeans is.
        Iterator<UserInfoBean> it = beans.iterator();
        while (it.hasNext()) {
            UserInfoBean b = it.next();
            // -1 is the unsent marker set by buildUserInfo. Sent beans always leave the list, but
            // only those stamped before today's start are queued for removal.
            if (b.sentTime != -1L) {
                it.remove();
                if (b.timestamp < CrashUtils.getDayStartMillis()) {
                    discards.add(b);
                }
            }
        }
    }

    /** 统计时间窗口内 type 为 1、3、4 的记录数。 */
    public static int countRecent(List<UserInfoBean> beans, long windowMs) {
        // The window counts back from now: windowMs 600000 counts beans whose timestamps fall in
        // the last 10 minutes.
        long cutoff = System.currentTimeMillis();
        int count = 0;
        for (UserInfoBean b : beans) {
            if (b.timestamp > cutoff - windowMs
                    && (b.type == 1 || b.type == 4 || b.type == 3)) {
                count++;
            }
        }
        return count;
    }

    /** 组装一条 UserInfoBean。 */
    public static UserInfoBean buildUserInfo(Context ctx, int type) {
        // Unlike peekInstance in fillBean, getInstance takes the context.
        UserSessionInfo session = UserSessionInfo.getInstance(ctx);
        UserInfoBean u = new UserInfoBean();
        u.type = type;
        u.version = session.processTag;
        u.sessionTag = session.getSessionTag();
        u.timestamp = System.currentTimeMillis();
        // -1 marks the bean as unsent until an upload, or a throttled skip, stamps it.
        u.sentTime = -1L;
        u.versionName = session.versionName;
        // flag is 1 only for type 1 and 0 for every other type.
        u.flag = ((type == 1) ? 1 : 0);
        u.foreground = session.isAppForeground();
        u.launchTag = session.launchTag;
        u.timestampA = session.timestampA;
        u.timestampB = session.timestampB;
        u.timestampC = session.timestampC;
        u.timestampD = session.timestampD;
        u.cacheMap = session.getCacheMap();
        u.extraMap = session.getExtraMap();
        u.statusCode = session.getStatusCode();
        u.foregroundState = session.getForegroundState();

        JSONObject extra = CustomFactory.getInstance().getCustomJson();
        // Custom JSON, when present, is stored as text under a decoded key.
        if (extra != null) {
            u.putExtra(StringDecoder._se_v1("").intern(), extra.toString());
        }
        return u;
    }

    public static void setEnabled(boolean f) { enabled = f; }
    /**
     * These static accessors give the inner and anonymous classes access to instance state;
     * isEnabled returns the instance flag initialized, not the static enabled.
     */
    public static boolean isEnabled(UserInfoReporter reporter) {
        return reporter.initialized;
    }
    public static long getLastTime(UserInfoReporter reporter) {
        return reporter.lastTime;
    }

    public static boolean isEnabledStatic() { return enabled; }

    public static void insertBean(UserInfoReporter reporter, UserInfoBean bean) {
        reporter.fillBean(bean);
    }

    public static void saveBean(UserInfoReporter reporter, UserInfoBean bean, boolean skipLimit) {
        reporter.insertRecord(bean, skipLimit);
    }

    public static void processRecordsStatic(UserInfoReporter reporter, boolean flag) {
        reporter.processRecords(flag);
    }

    public void setScene(int s) { this.scene = s; }

    public void scheduleRecheck(long delay) {
        // RescheduleTask runs processing and then calls this again, so the cycle repeats at the
        // same delay with no end condition.
        TaskExecutor.getInstance().postDelayed(new RescheduleTask(delay), delay);
    }

    /** 调度下一次每日上报。 */
    public void scheduleNext() {
        // Example: at 10:00 after the day start, lastTime is the next midnight and the delay is 14
        // h plus 5000 ms, so the task wakes just past the boundary.
        lastTime = CrashUtils.getDayStartMillis() + ONE_DAY_MILLIS;
        TaskExecutor.getInstance().postDelayed(new DailyTask(),
                lastTime - System.currentTimeMillis() + 5000L);
    }

    public void reportScene(int reportType) {
        // The single bean is never written to the table first; uploadBeans with preferRich true
        // skips the interval throttle.
        if (!canReport()) return;
        final UserInfoBean bean = buildUserInfo(context, reportType);
        fillBean(bean);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                uploadBeans(Collections.singletonList(bean), true);
            }
        });
    }

    public void scheduleReport(int type, boolean flush, long delayMs) {
        // 若策略已关闭，仅允许 type=1 / type=3 通过，其他上报直接拦截。
        StrategyManager sm = StrategyManager.getExistingInstance();
        if (sm != null
                && !sm.getStrategy().userInfoEnabled
                && type != 1 && type != 3) {
            LogHelper.debug(StringDecoder._se_v1("").intern());
            return;
        }
        // Only types 1 and 3 advance scene, and they are also the only types that get past the
        // strategy block above.
        if (type == 1 || type == 3) {
            scene++;
        }
        // The timestamp is taken at scheduling time; the bean is stored only when ReportTask runs
        // after delayMs.
        UserInfoBean bean = buildUserInfo(context, type);
        TaskExecutor.getInstance().postDelayed(new ReportTask(bean, flush), delayMs);
    }

    public void scheduleDelayed(long delayMs) {
        // A null bean makes ReportTask skip the insert and only trigger a processing pass.
        TaskExecutor.getInstance().postDelayed(new ReportTask(null, true), delayMs);
    }

    /** 往 bean 里填 uuid。 */
    public final void fillBean(UserInfoBean bean) {
        if (bean == null) return;
        // With no session instance yet, uuid stays unset and no error is raised.
        UserSessionInfo session = UserSessionInfo.peekInstance();
        if (session == null) return;
        bean.uuid = session.getUuid();
    }

    public final void insertRecord(UserInfoBean bean, boolean skipLimit) {
        if (bean == null) return;
        // 未跳过上限且不是 type=1 时，已有记录达到上限则不再写入。
        if (!skipLimit && bean.type != 1) {
            // Counts the rows stored for the current processTag; if queryBeans fails and returns
            // null, the write goes ahead.
            List<UserInfoBean> recent = queryBeans(
                    UserSessionInfo.getInstance(context).processTag);
            if (recent != null && recent.size() >= MAX_BEAN_SAVE_COUNT) {
                LogHelper.info(StringDecoder._se_v1("").intern(), recent.size());
                return;
            }
        }
        ContentValues cv = toContentValues(bean);
        String table = StringDecoder._se_v1("").intern();
        long id = h4_2.a().a(table, cv, null, true);
        // The returned id is copied to the bean only when it is non-negative; otherwise bean.id
        // keeps its earlier value.
        if (id >= 0L) {
            LogHelper.debug(StringDecoder._se_v1("").intern(), table, id);
            bean.id = id;
        }
    }

    public List<UserInfoBean> queryBeans(String processTag) {
        String idColumn = StringDecoder._se_v1("").intern();
        String wherePrefix = StringDecoder._se_v1("").intern();
        Cursor cur = null;
        try {
            String where = null;
            // A blank processTag leaves where null, so the query covers all rows.
            if (!CrashUtils.isBlank(processTag)) {
                where = wherePrefix + processTag + StringDecoder._se_v1("").intern();
            }
            cur = h4_2.a().a(StringDecoder._se_v1("").intern(), null,
                    where, null, null, true);
            // A null cursor returns null, which processRecords treats as an empty list and
            // insertRecord as under the limit.
            if (cur == null) return null;

            StringBuilder idList = new StringBuilder();
            List<UserInfoBean> out = new ArrayList<UserInfoBean>();
            while (cur.moveToNext()) {
                // A row that does not parse is not returned; its id is added to a condition, and
                // the matching rows are passed on below.
                UserInfoBean bean = readBean(cur);
                if (bean != null) {
                    out.add(bean);
                    continue;
                }
                try {
                    long id = cur.getLong(cur.getColumnIndex(idColumn));
                    idList.append(StringDecoder._se_v1("").intern());
                    idList.append(idColumn);
                    idList.append(StringDecoder._se_v1("").intern());
                    idList.append(id);
                } catch (Throwable t) {
                    LogHelper.warn(StringDecoder._se_v1("").intern());
                }
            }
            String ids = idList.toString();
            if (ids.length() > 0) {
                // The first four characters are cut from the joined condition before it goes to
                // h4_2.a().
                ids = ids.substring(4);
                int removed = h4_2.a().a(StringDecoder._se_v1("").intern(),
                        ids, null, null, true);
                LogHelper.warn(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), removed);
            }
            return out;
        } catch (Throwable t) {
            // Any throwable returns null; in every case the finally block closes the cursor.
            if (!LogHelper.warnThrowable(t)) t.printStackTrace();
            return null;
        } finally {
            if (cur != null) cur.close();
        }
    }

    public UserInfoBean readBean(Cursor cur) {
        if (cur == null) return null;
        try {
            String colName = StringDecoder._se_v1("").intern();
            // A missing column gives index -1, so the read throws and this method returns null
            // through the catch.
            byte[] blob = cur.getBlob(cur.getColumnIndex(colName));
            if (blob == null) return null;
            long id = cur.getLong(cur.getColumnIndex(StringDecoder._se_v1("").intern()));
            // The id from the row replaces any id inside the parcelled blob.
            UserInfoBean b = CrashUtils.unparcelFromBytes(blob, UserInfoBean.CREATOR);
            if (b != null) {
                b.id = id;
            }
            return b;
        } catch (Throwable t) {
            if (!LogHelper.warnThrowable(t)) t.printStackTrace();
            return null;
        }
    }

    public void saveBeanIds(List<UserInfoBean> beans) {
        // A null or empty list returns before any call is made.
        if (beans == null || beans.size() == 0) return;
        StringBuilder whereBuilder = new StringBuilder();
        for (int i = 0; i < beans.size() && i < MAX_BATCH_SIZE; i++) {
            UserInfoBean b = beans.get(i);
            whereBuilder.append(StringDecoder._se_v1("").intern());
            whereBuilder.append(b.id);
        }
        String where = whereBuilder.toString();
        if (where.length() > 0) {
            where = where.substring(4);
        }
        whereBuilder.setLength(0);
        try {
            // Uses the same h4_2.a() call with a condition that queryBeans uses for unreadable
            // rows, and logs the count it returns.
            int removed = h4_2.a().a(StringDecoder._se_v1("").intern(),
                    where, null, null, true);
            LogHelper.debug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), removed);
        } catch (Throwable t) {
            if (!LogHelper.warnThrowable(t)) t.printStackTrace();
        }
    }

    public void uploadBeans(final List<UserInfoBean> beans, final boolean preferRich) {
        // In custom mode the upload stops before any bean is changed or stamped.
        if (AppInfoConfig.isCustomEnabled()) {
            LogHelper.warn(StringDecoder._se_v1("").intern());
            return;
        }
        // When throttled, beans are stamped as sent and written back, so the next processRecords
        // pass drops them through moveExpired without uploading them.
        if (!shouldUpload(preferRich)) {
            // 不上报，仅记录发送时间;
            long now = System.currentTimeMillis();
            for (UserInfoBean b : beans) {
                b.sentTime = now;
                insertRecord(b, true);
            }
            LogHelper.warn(StringDecoder._se_v1("").intern());
            return;
        }
        UsageTracker.getInstance().reportUsageIfDue();

        // When scene is exactly 1, the event count is 1; for every other value, including 0, it is
        // 2.
        int eventCount = (scene == 1) ? 1 : 2;
        ReportData reportData = ze_2.a(beans, eventCount);
        if (reportData == null) {
            LogHelper.warn(StringDecoder._se_v1("").intern());
            return;
        }
        byte[] payload = ze_2.a(reportData);
        if (payload == null) {
            LogHelper.warn(StringDecoder._se_v1("").intern());
            return;
        }

        // A null request at this step, or at either step above, stops the upload and leaves the
        // beans unsent.
        UploadRequest userPacket = ze_2.a(context,
                840, true, payload);
        if (userPacket == null) {
            LogHelper.warn(StringDecoder._se_v1("").intern());
            return;
        }

        // Only success is handled. After a failure, stored beans keep sentTime -1 for the next
        // pass; a bean from reportScene was never stored, so nothing of it is kept.
        UploadListener listener = new UploadListener() {
            @Override public void onUploadStart(int type) { }
            @Override public void onUploadFinished(int type, ReportHeader header,
                    long bytesReceived, long bytesSent, boolean success,
                    String url, String responseData, long errorCode) {
                if (success) {
                    LogHelper.debug("");
                    long sentTime = System.currentTimeMillis();
                    for (UserInfoBean b : beans) {
                        b.sentTime = sentTime;
                        saveBean(UserInfoReporter.this, b, true);
                    }
                }
            }
        };

        // The StrategyManager is dereferenced without a check; callers in this class reach here
        // only after canReport has seen a non-null manager.
        String url = StrategyManager.getExistingInstance().getStrategy().primaryChannel;
        String path = StrategyBean.requestPath;

        UserSessionInfo session = UserSessionInfo.getInstance(context);
        // An initialized session sends a JSON body to URLs built from the channel; otherwise the
        // serialized packet is compressed and sent to the strategy's channel and path.
        if (session.isInitialized()) {
            LogHelper.info(StringDecoder._se_v1("").intern());
            JSONObject json = buildFullReport(userPacket, reportData);

            zh sched = zh.d();
            byte[] body = json.toString().getBytes();
            String baseUrl = UploadHelper.getBaseUrl();
            String pathPrefix = StringDecoder._se_v1("").intern();
            String channel = session.getChannel();
            String pathSuffix = StringDecoder._se_v1("").intern();
            // The primary and fallback URLs share the same prefix, channel and suffix and differ
            // only in their base.
            sched.a(
                    1001, body,
                    baseUrl + pathPrefix + channel + pathSuffix,
                    UploadHelper.fallbackUrl + pathPrefix + session.getChannel() + pathSuffix,
                    listener, scene == 1, true);
        } else {
            LogHelper.info(StringDecoder._se_v1("").intern());
            byte[] rawPayload = ze_2.a((Object) userPacket);

            zh.d().a(
                    1001, CrashUtils.compressBytes(rawPayload, 2), url, path,
                    listener, scene == 1, false);
        }

    }

    public final boolean isSameDay(long ts, long day) {
        // Example: for day D, D+3600000 is true, D-1 is false, and D+86400000 is still true
        // because the upper bound is inclusive.
        return ts >= day && (ts - day) <= ONE_DAY_MILLIS;
    }

    public final boolean shouldUpload(boolean preferRich) {
        // 配置明确关闭时不上报。
        ReportKeys config = HandlerChain.SingletonHolder.getInstance()
                .getConfig(StringDecoder._se_v1("").intern());
        if (config != null && config instanceof UserInfoConfig
                && !((UserInfoConfig) config).isEnabled()) {
            LogHelper.debug(StringDecoder._se_v1("").intern());
            return false;
        }

        if (!enabled) return true; // 关闭节流;
        if (preferRich) return true; // 不受上报间隔限制。

        // The marker file holds the time of the last throttled upload as text, written with a
        // 1024-byte limit.
        File file = new File(context.getFilesDir(), StringDecoder._se_v1("").intern());
        long now = System.currentTimeMillis();
        // On the first run the file is created with now, and the upload is allowed.
        if (!file.exists()) {
            TraceFileUtils.writeToFile(file, String.valueOf(now), 1024L, false);
            return true;
        }

        boolean allowed = false;
        BufferedReader br = CrashUtils.openFileReader(file);
        // If the file cannot be opened, the upload is allowed without rewriting the file.
        if (br == null) {
            return true;
        }
        try {
            String line = br.readLine();
            long stored = Long.valueOf(line.trim()).longValue();
            // Example: stored at 09:00 with interval 300000. At 09:03 the gap is 180000, so the
            // upload is refused; at 09:06 it is allowed and the file is set to now.
            if (!isSameDay(now, stored) || (now - stored) >= interval) {
                allowed = true;
                TraceFileUtils.writeToFile(file, String.valueOf(now), 1024L, false);
            }
        } catch (Throwable t) {
            // A null or non-numeric first line throws; the file is reset to now, and the upload is
            // allowed.
            try {
                LogHelper.error(t);
                TraceFileUtils.writeToFile(file, String.valueOf(now), 1024L, false);
            } finally {
                try { br.close(); } catch (Exception e) {
                    LogHelper.logThrowable(LogState.WARN, e);
                }
            }
            // 读取失败时按允许上报处理。
            return true;
        }
        try { br.close(); } catch (Exception e) {
            LogHelper.warnThrowable(e);
        }
        return allowed;
    }

    public void setInterval(long value) {
        // Only values from 1 to 604799999 ms are kept and persisted; zero, negative or week-long
        // values are ignored.
        if (0L < value && value < ONE_WEEK_MILLIS) {
            interval = value;
            CrashUtils.putConfigString("", String.valueOf(value));
        }
    }

    /** ContentValues for storing a UserInfoBean. */
    public ContentValues toContentValues(UserInfoBean bean) {
        if (bean == null) return null;
        try {
            ContentValues cv = new ContentValues();
            // The id goes in only when it is positive, so a new bean is written without an id.
            if (bean.id > 0L) {
                cv.put(StringDecoder._se_v1("").intern(), bean.id);
            }
            cv.put(StringDecoder._se_v1("").intern(), bean.timestamp);
            cv.put(StringDecoder._se_v1("").intern(), bean.sentTime);
            cv.put(StringDecoder._se_v1("").intern(), bean.type);
            cv.put(StringDecoder._se_v1("").intern(), bean.version);
            // The whole bean is parcelled into a blob; readBean restores beans from this blob, not
            // from the separate columns.
            cv.put(StringDecoder._se_v1("").intern(), CrashUtils.parcelableToBytes(bean));
            return cv;
        } catch (Throwable t) {
            if (!LogHelper.warnThrowable(t)) t.printStackTrace();
            return null;
        }
    }

    /** Builds the top-level JSONObject of the user info report. */
    public JSONObject buildFullReport(UploadRequest base, ReportData reportData) {
        UserSessionInfo session = UserSessionInfo.getInstance(context);
        JSONObject result = new JSONObject();
        try {
            UserMeta userMeta = new UserMeta();
            userMeta.uin = session.getSessionTag();
            userMeta.buildNumber = session.alias;
            userMeta.appKey = StringDecoder._se_v1("").intern();
            userMeta.appId = session.getChannel();
            userMeta.appVersion = session.versionName;
            userMeta.sdkVersion = session.defaultName;
            userMeta.setModel(session.getOrCreateAppId());
            userMeta.setUniqueID(session.getSdkId());
            userMeta.setAppVersionMode(AppInfoConfig.getUserMeta().getAppVersionMode());
            // The factory object replaces result; if any step throws, whatever result holds at
            // that moment is returned.
            result = JsonFactory.create(context, StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), userMeta);
            result.put(StringDecoder._se_v1("").intern(), 3);

            // The nested user-info object built by buildReportJson is attached under a decoded
            // key.
            JSONObject userInfo = buildReportJson(base, reportData);
            result.put(StringDecoder._se_v1("").intern(), userInfo);
            LogHelper.info(StringDecoder._se_v1("").intern(),
                    result.opt(StringDecoder._se_v1("").intern()),
                    userInfo.opt(StringDecoder._se_v1("").intern()));
        } catch (Throwable t) {
            LogHelper.error(t);
        }
        return result;
    }

    public final JSONObject buildReportJson(UploadRequest base, ReportData reportData) {
        JSONObject json = JsonFactory.createWithType(JsonFactory.DEFAULT_TYPE);
        try {
            // scene == 1 here matches the flag passed to the upload call.
            json.put(StringDecoder._se_v1("").intern(), scene == 1);
            json.put(StringDecoder._se_v1("").intern(), CrashTaskScheduler.getInstance().toJsonArray());
            // If peekInstance returns null, the exception is caught and the fields added so far
            // are returned.
            json.put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().getAppChannel());
            json.put(StringDecoder._se_v1("").intern(), reportData.scene);
            json.put(StringDecoder._se_v1("").intern(),
                    reportData.extras.get(StringDecoder._se_v1("").intern()));
            json.put(StringDecoder._se_v1("").intern(), base.uploadTime);
            json.put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().pendingFlag);
            json.put(StringDecoder._se_v1("").intern(), reportData.timestamp);
            // The stored id is included only while UsageTracker is enabled.
            if (UsageTracker.getInstance().isEnabled()) {
                json.put(StringDecoder._se_v1("").intern(), UsageTracker.getInstance().loadStoredId());
            }
            json.put(StringDecoder._se_v1("").intern(), buildJsonArray(reportData));

            JSONObject customJson = CustomFactory.getInstance().getCustomJson();
            if (customJson != null) {
                json.put(StringDecoder._se_v1("").intern(), customJson);
            }
        } catch (Throwable t) {
            LogHelper.error(t);
        }
        return json;
    }

    public final JSONObject buildJsonArray(ReportData data) {
        JSONObject wrapper = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Each ReportBundle becomes one entry; if data.bundles throws, the wrapper comes back
            // without the array.
            for (ReportBundle bundle : data.bundles) {
                JSONObject entry = new JSONObject();
                entry.put(StringDecoder._se_v1("").intern(), bundle.timestamp);
                entry.put(StringDecoder._se_v1("").intern(), bundle.level);
                entry.put(StringDecoder._se_v1("").intern(), bundle.title);
                entry.put(StringDecoder._se_v1("").intern(), bundle.subtitle);
                array.put(entry);
            }
            wrapper.put("", array);
        } catch (Throwable t) {
            LogHelper.error(t);
        }
        return wrapper;
    }

    @Override
    public void onValueChanged(String key, boolean immediately) {
        try {
            UserSessionInfo.getInstance(
                    AppContextHolder.getContext()).putCacheValue(StringDecoder._se_v1("").intern(), key);
        } catch (Throwable t) {
            LogHelper.error(t);
        }
        // With immediately set, a type 9 bean is uploaded at once through reportScene, bypassing
        // the table and the interval throttle.
        if (immediately) {
            reportScene(9);
        }
    }

    public final boolean canReport() {
        // Returns false when uninitialized or when no scheduler or StrategyManager exists; a
        // manager without a strategy yet allows the upload, and otherwise scheduler.a(1001)
        // decides.
        if (!initialized) return false;

        zh scheduler = zh.d();
        if (scheduler == null) {
            return false;
        }
        StrategyManager sm = StrategyManager.getExistingInstance();
        if (sm == null) return false;
        if (!sm.hasStrategy()) return true;
        return scheduler.a(1001);
    }

    public void postReport(final boolean retry) {
        TaskExecutor executor = TaskExecutor.getInstance();
        // With no executor, the request is dropped without any processing pass.
        if (executor == null) return;
        executor.post(new Runnable() {
            @Override public void run() {
                try {
                    // Exceptions are logged here so a failed pass does not propagate into the
                    // executor.
                    processRecordsStatic(UserInfoReporter.this, retry);
                } catch (Throwable t) {
                    LogHelper.warnThrowable(t);
                }
            }
        });
    }

    /**
     * Synchronized so that two posted passes on this instance do not read and upload the same rows
     * at the same time.
     */
    public final synchronized void processRecords(boolean retry) {
        if (!canReport()) return;
        String processTag = UserSessionInfo.getInstance(context).processTag;

        ArrayList<UserInfoBean> expired = new ArrayList<UserInfoBean>();

        List<UserInfoBean> queried = queryBeans(processTag);
        boolean allowed = true;
        List<UserInfoBean> final_list;
        // A failed query becomes an empty list, so nothing is uploaded and nothing is removed.
        if (queried == null) {
            final_list = new ArrayList<UserInfoBean>();
        } else {
            trimOldest(queried, expired);
            moveExpired(queried, expired);
            // Burst guard: more than 15 type 1, 3 or 4 beans in the last 10 minutes blocks the
            // upload, but the cleanup below still runs.
            int recent = countRecent(queried, 600000L);
            if (recent > 15) {
                LogHelper.warn(StringDecoder._se_v1("").intern(), recent);
                allowed = false;
            }
            final_list = queried;
        }

        // Removal of trimmed and stale rows happens before the upload decision, whatever that
        // decision is.
        if (expired.size() > 0) {
            saveBeanIds(expired);
        }

        if (!allowed || final_list.size() == 0) {
            LogHelper.debug(StringDecoder._se_v1("").intern());
            return;
        }
        LogHelper.debug(StringDecoder._se_v1("").intern(), final_list.size());
        // retry is passed on as preferRich, so true bypasses the interval throttle.
        uploadBeans(final_list, retry);
    }

    // ------------------------------------------------------------------ inner tasks --

    public class ReportTask implements Runnable {
        /**
         * A null bean makes the task only flush; a non-null bean is stored first.
         */
        public UserInfoBean bean;
        public boolean flush;
        public ReportTask(UserInfoBean b, boolean f) { this.bean = b; this.flush = f; }

        @Override
        public void run() {
            // Uses the instance initialized flag; an uninitialized reporter drops the task.
            if (!UserInfoReporter.isEnabled(UserInfoReporter.this)) return;
            try {
                if (bean != null) {
                    fillBean(bean);
                    LogHelper.debug(StringDecoder._se_v1("").intern());
                    // skipLimit false: non-type-1 beans are rejected once 20 rows exist for the
                    // processTag.
                    insertRecord(bean, false);
                }
                if (flush) {
                    // A flush posts a pass with retry false, so the interval throttle applies.
                    postReport(false);
                }
            } catch (Throwable t) {
                if (!LogHelper.warnThrowable(t)) t.printStackTrace();
            }
        }
    }

    public class RescheduleTask implements Runnable {
        public long delay;
        public RescheduleTask(long d) { this.delay = d; }
        @Override
        public void run() {
            // Runs a throttled pass and then re-posts itself with the same delay.
            postReport(false);
            scheduleRecheck(delay);
        }
    }

    public class DailyTask implements Runnable {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // If woken before lastTime, it re-posts itself for the remaining time plus 5000 ms.
            if (now < getLastTime(UserInfoReporter.this)) {
                TaskExecutor.getInstance().postDelayed(new DailyTask(),
                        lastTime - now + 5000L);
            } else {
                // Type 3 gets past the strategy block and increments scene; scheduleNext then sets
                // up the following day.
                scheduleReport(3, false, 0L);
                scheduleNext();
            }
        }
    }
}
