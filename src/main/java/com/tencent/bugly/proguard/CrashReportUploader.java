/*
 * Uploads crash records and records the outcome of each upload. A single crash goes through
 * uploadCrash, which builds a JSON report with buildReportData and a file attachment with
 * buildAttachment, wraps them in a ReportData and hands an UploadTask to the scheduler; the task
 * posts the file through UploadProxy, and its UploadCallback handles the outcome. A batch goes
 * through uploadCrashBatch, which turns the whole list into one request and dispatches it with a
 * listener. Both paths end in reportUploadResult, which queues result records in
 * ReportCacheManager, and handleUploadResult, which updates each bean and passes it on to
 * n3_2.l().a. The remaining build helpers each fill one nested JSON section from bean fields and
 * UserSessionInfo state.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and nested types, with no instance state, so every call works from its
 * arguments and the shared singletons it reads.
 */
public class CrashReportUploader {

    /**
     * Carries one crash's upload. All fields are set once at construction and read later by
     * UploadCallback, which keeps a reference to this task.
     */
    public static class UploadTask implements Runnable {

        public final CrashDetailBean bean;
        public final UploadProxy proxy;
        public final ReportData data;
        /**
         * Chooses the scheduling branch in uploadCrash. In onSuccess it also decides whether the
         * ReportCounter step runs, which happens only when this is false.
         */
        public final boolean immediate;
        public final Context context;

        public UploadTask(CrashDetailBean bean, UploadProxy proxy, ReportData reportData, boolean immediate, Context context) {
            this.bean = bean;
            this.proxy = proxy;
            this.data = reportData;
            this.immediate = immediate;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // zh.d() may return null. In that case both the start notification here and the
                // finish notification in the callback are skipped, because the callback receives
                // this same reference.
                zh dispatcher = zh.d();
                if (dispatcher != null) {
                    UploadListener listener = dispatcher.c;
                    if (listener != null) {
                        listener.onUploadStart(this.bean.c);
                    }
                }
                // Taken before the file is posted. The callback subtracts it from the time the
                // outcome arrives and passes the elapsed milliseconds to reportUploadResult.
                long start = System.currentTimeMillis();
                // The upload URL for argument 1 and the MD5 parameters computed from the report
                // data are joined as-is, so any separator between them must come from the strings
                // themselves.
                StringBuilder uploadUrl = new StringBuilder(this.proxy.getFileUploadUrl(1) + this.proxy.getMD5Params(this.data));
                // reportFile returns nothing useful here. The outcome arrives only through the
                // callback, which carries this task, the start time and the dispatcher.
                this.proxy.reportFile(this.data, uploadUrl.toString(), new UploadCallback(this, start, dispatcher));
            } catch (Throwable e) {
                LogHelper.error(e);
            }
        }

        /**
         * Turns the proxy's outcome into the shared bookkeeping. onSuccess and onFailure run the
         * same steps with opposite success flags, while onBlocked and onCached only write a log
         * line.
         */
        public static class UploadCallback implements IReporter.ReportCallback {
            public final UploadTask task;
            public final long startTime;
            public final zh scheduler;

            public UploadCallback(UploadTask task, long startTime, zh scheduler) {
                this.task = task;
                this.startTime = startTime;
                this.scheduler = scheduler;
            }

            @Override
            public void onSuccess(int i, int i2) {
                LogHelper.info(new StringBuilder().append(this.task.bean.w).append(StringDecoder._se_v1("").intern()).toString());
                // When UserSessionInfo's pendingFlag is set, all result handling is skipped: no
                // result record is queued, the bean is left as it is and the listener is not
                // called. Only the log line above runs.
                if (!UserSessionInfo.peekInstance().pendingFlag) {
                    long elapsed = System.currentTimeMillis() - this.startTime;
                    // The single bean is wrapped in a list because reportUploadResult and
                    // handleUploadResult are shared with the batch path, which passes whole lists.
                    List<CrashDetailBean> simpleList = new ArrayList<>();
                    simpleList.add(this.task.bean);
                    CrashReportUploader.reportUploadResult(simpleList, true, elapsed, this.task.immediate ? "" : "", StringDecoder._se_v1("").intern());
                    CrashReportUploader.handleUploadResult(true, simpleList);
                    // ReportCounter.reportAll runs only for deferred tasks whose bean.c is 0, 1 or
                    // 3, and it is passed bean.e. For example, a deferred upload with c equal to
                    // 2, or any immediate upload, skips this step.
                    if (!this.task.immediate && (this.task.bean.c == 0 || this.task.bean.c == 1 || this.task.bean.c == 3)) {
                        ReportCounter.getInstance().reportAll(this.task.context, this.task.bean.e);
                    }
                    if (this.scheduler != null) {
                        UploadListener listener = this.scheduler.c;
                        if (listener != null) {
                            // The listener gets a null response, the callback's second int in the
                            // sent slot, 0 in the received slot, and a success flag of true.
                            listener.onUploadFinished(this.task.bean.c, null, i2, 0L, true, StringDecoder._se_v1("").intern(), this.task.bean.w, this.task.bean.A);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, String str, int i2, int i3) {
                // Here i is the failure code and str its message. str also becomes the reason
                // passed to reportUploadResult below.
                LogHelper.info(new StringBuilder().append(this.task.bean.w).append(StringDecoder._se_v1("").intern()).append(i).append(StringDecoder._se_v1("").intern()).append(str).toString());
                if (!UserSessionInfo.peekInstance().pendingFlag) {
                    long elapsed = System.currentTimeMillis() - this.startTime;
                    List<CrashDetailBean> simpleList = new ArrayList<>();
                    simpleList.add(this.task.bean);
                    CrashReportUploader.reportUploadResult(simpleList, false, elapsed, this.task.immediate ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern(), str);
                    CrashReportUploader.handleUploadResult(false, simpleList);
                    if (this.scheduler != null) {
                        UploadListener listener = this.scheduler.c;
                        if (listener != null) {
                            // The reason handed to the listener is a fixed prefix followed by the
                            // code i and the message str. Both the sent and received slots get 0.
                            listener.onUploadFinished(this.task.bean.c, null, 0L, 0L, false, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(i).append("").append(str).toString(), this.task.bean.w, this.task.bean.A);
                        }
                    }
                }
            }

            @Override
            public void onBlocked(int limit) {
                LogHelper.info(new StringBuilder().append(this.task.bean.w).append(StringDecoder._se_v1("").intern()).toString());
            }

            @Override // com.tencent.bugly.common.reporter.IReporter.ReportCallback
            public void onCached() {
                LogHelper.info(new StringBuilder().append(this.task.bean.w).append(StringDecoder._se_v1("").intern()).toString());
            }
        }
    }

    /**
     * Sends a whole list as one request, unlike uploadCrash, which sends one task per bean. Each
     * of the three build steps (package, bytes, request) can return null. Any null stops the
     * upload with a warning and without calling the listener, so no result is recorded for those
     * beans.
     */
    public static void uploadCrashBatch(Context context, StrategyManager strategyManager, int requestType, zh dispatcher, List<CrashDetailBean> crashList, long timeout, boolean immediate, boolean uploadFlag) {
        try {
            // The address comes from the current strategy, with StrategyBean's static default
            // passed alongside it as the second address.
            String url = strategyManager.getStrategy().secondaryChannel;
            String defaultUrl = StrategyBean.defaultSecondaryChannel;
            ItemListStruct uploadPackage = m3_2.a(context, crashList, UserSessionInfo.peekInstance());
            if (uploadPackage == null) {
                LogHelper.warn("");
                return;
            }
            byte[] payload = ze_2.a(uploadPackage);
            if (payload == null) {
                LogHelper.warn("");
                return;
            }
            UploadRequest request = ze_2.a(context, 830, immediate, payload);
            if (request == null) {
                LogHelper.warn("");
                return;
            }
            // Captured only after the request is built, so the elapsed time recorded covers
            // dispatch and response but not serialization. It is declared final so the listener
            // can capture it.
            final long startTime = System.currentTimeMillis();
            // The listener records the outcome for every bean in crashList with one shared elapsed
            // time and reason. It reads the same list object that was passed in, so the list
            // should not be changed before the outcome arrives.
            UploadListener listener = new UploadListener() {
                @Override
                public void onUploadFinished(int crashType, ReportHeader response, long sent, long received, boolean success, String reason, String tag, long time) {
                    long elapsed = System.currentTimeMillis() - startTime;
                    CrashReportUploader.reportUploadResult(crashList, success, elapsed, immediate ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern(), reason);
                    CrashReportUploader.handleUploadResult(success, crashList);
                }

                @Override
                public void onUploadStart(int crashType) {
                }
            };
            // Only immediate uploads pass the timeout and uploadFlag. Deferred uploads use the
            // other overload with false in place of both.
            if (immediate) {
                dispatcher.a(requestType, request, url, defaultUrl, listener, timeout, uploadFlag);
                return;
            }
            dispatcher.a(requestType, request, url, defaultUrl, listener, false);
        } catch (Throwable e) {
            // The error is logged through its toString text. The stack trace is printed to stderr
            // only when LogHelper.logThrowable reports that it did not log it.
            LogHelper.error("", new Object[]{e.toString()});
            if (!LogHelper.logThrowable(LogState.ERROR, e)) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list does nothing. Each bean gets its own task. The try block surrounds the
     * whole loop, so an exception while queuing one bean stops the beans after it.
     */
    public static void uploadCrashList(Context context, zh scheduler, List<CrashDetailBean> list, long timeout, boolean immediate) {
        try {
            if (list != null && !list.isEmpty()) {
                for (CrashDetailBean bean : list) {
                    uploadCrash(context, scheduler, bean, timeout, immediate);
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }

    /**
     * Builds everything the upload needs before scheduling, so the JSON and attachment reflect the
     * bean's fields and the session state at call time, not at send time. UserSessionInfo.instance
     * is read directly under the class lock and is expected to be set already.
     */
    public static void uploadCrash(Context context, zh scheduler, CrashDetailBean bean, long timeout, boolean immediate) {
        UploadProxy uploadProxy = new UploadProxy(context, UserSessionInfo.peekInstance().getChannel());
        JSONObject buildReportJson = buildReportData(context, bean);
        UserSessionInfo sessionInfo;
        synchronized (UserSessionInfo.class) {
            sessionInfo = UserSessionInfo.instance;
        }
        // The session tag, the constant 1 and a fixed label sit alongside the JSON built above.
        // The attachment is added afterwards with updateAttachment.
        ReportData reportData = new ReportData(sessionInfo.getSessionTag(), 1, StringDecoder._se_v1("").intern(), buildReportJson);
        reportData.updateAttachment(buildAttachment(context, bean));
        UploadTask uploadTask = new UploadTask(bean, uploadProxy, reportData, immediate, context);
        if (immediate) {
            // Immediate uploads pass true, true and the caller's timeout. Deferred uploads below
            // pass false, false and 0, so the timeout argument is ignored for them.
            scheduler.a(uploadTask, true, true, timeout);
            return;
        }
        scheduler.a(uploadTask, false, false, 0L);
    }

    /**
     * For each bean it logs the old values, increments bean.u, sets bean.g to the outcome and logs
     * the new values. For example, a bean with u equal to 2 ends with u equal to 3 and g false
     * after a failed upload. A null or empty list skips all bean work.
     */
    public static void handleUploadResult(boolean success, List<CrashDetailBean> list) {
        if (list != null && list.size() > 0) {
            Object[] args = new Object[1];
            args[0] = Boolean.valueOf(success);
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);
            for (CrashDetailBean bean : list) {
                Object[] beforeArgs = new Object[4];
                beforeArgs[0] = bean.d;
                beforeArgs[1] = Integer.valueOf(bean.u);
                beforeArgs[2] = bean.g;
                beforeArgs[3] = bean.s;
                LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), beforeArgs);
                bean.u++;
                bean.g = success;
                Object[] afterArgs = new Object[4];
                afterArgs[0] = bean.d;
                afterArgs[1] = Integer.valueOf(bean.u);
                afterArgs[2] = bean.g;
                afterArgs[3] = bean.s;
                LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), afterArgs);
            }
            // A second pass, so every bean in the list already carries its updated values before
            // any of them is handed to n3_2.l().a.
            for (CrashDetailBean bean : list) {
                n3_2.l().a(bean);
            }
            Object[] countArgs = new Object[1];
            countArgs[0] = Integer.valueOf(list.size());
            LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), countArgs);
        }
        // This sits outside the list check, so a failure writes this info line even when the list
        // is null or empty.
        if (!success) {
            Object[] emptyArgs = new Object[0];
            LogHelper.infoFormatted(StringDecoder._se_v1("").intern(), emptyArgs);
        }
    }

    /**
     * Queues one PendingReport per bean, built from bean.d, a type name, bean.A, the outcome, the
     * elapsed time, the tag str and the reason. The tag is chosen by the caller from its immediate
     * flag.
     */
    public static void reportUploadResult(List<CrashDetailBean> list, boolean success, long elapsed, String str, String reason) {
        if (list != null && !list.isEmpty()) {
            List<ReportCacheManager.PendingReport> reports = new ArrayList<>();
            for (CrashDetailBean bean : list) {
                // The type name is looked up in m3_2.o by bean.c. Beans whose lookup is null or
                // empty are left out of the batch without any log.
                String typeName = m3_2.o.get(bean.c);
                if (!TextUtils.isEmpty(typeName)) {
                    reports.add(new ReportCacheManager.PendingReport(bean.d, typeName, bean.A, success, elapsed, str, reason));
                }
            }
            // saveReports is called even when every bean was filtered out, and then it receives an
            // empty list. It is skipped only for a null or empty input list.
            ReportCacheManager.InstanceHolder.getInstance().saveReports(reports);
        }
    }

    /**
     * Copies payload, message and code from each CrashFileEntry that m3_2.a returns with the flag
     * true into a new item, keeping their order. If no entries are returned, the attachment has no
     * items.
     */
    public static ReportAttachment buildAttachment(Context context, CrashDetailBean bean) {
        ReportAttachment attachment = new ReportAttachment();
        for (CrashFileEntry simplePacket : m3_2.a(bean, UserSessionInfo.peekInstance(), context, true)) {
            ReportAttachment.AttachmentItem attachmentItem = new ReportAttachment.AttachmentItem();
            attachmentItem.payload = simplePacket.payload;
            attachmentItem.message = simplePacket.message;
            attachmentItem.code = simplePacket.code;
            attachment.items.add(attachmentItem);
        }
        return attachment;
    }

    /**
     * Returns whatever was built before a failure. If anything before JsonFactory.create throws,
     * an empty object is returned. The inner try means a failure in the second block still keeps
     * the top-level fields already written.
     */
    public static JSONObject buildReportData(Context context, CrashDetailBean bean) {
        UserSessionInfo sessionInfo = UserSessionInfo.getInstance(context);
        JSONObject result = new JSONObject();
        try {
            UserMeta userMeta = new UserMeta();
            // A null bean.v becomes an empty string. The other UserMeta fields are copied as they
            // are.
            userMeta.uin = bean.v == null ? "" : bean.v;
            userMeta.buildNumber = bean.m;
            userMeta.appId = sessionInfo.getChannel();
            userMeta.appVersion = bean.l;
            userMeta.sdkVersion = bean.k;
            userMeta.setModel(bean.j);
            userMeta.setUniqueID(bean.i);
            userMeta.setAppVersionMode(AppInfoConfig.getUserMeta().getAppVersionMode());
            // Both sections are built before the envelope exists. Each helper catches its own
            // errors and so returns an object, possibly only partly filled.
            JSONObject crashInfo = buildCrashInfo(bean);
            JSONObject extraInfo = buildExtraJson(bean);
            // result is replaced by the factory's object here. The key passed to it depends on
            // bean.c, as chosen by getCrashTypeKey.
            result = JsonFactory.create(context, getCrashTypeKey(bean), StringDecoder._se_v1("").intern(), userMeta);
            // bean.A is written twice: once divided by 1000 with integer division, which truncates
            // (123456 becomes 123), and once unchanged on the next line.
            result.put(StringDecoder._se_v1("").intern(), bean.A / 1000L);
            result.put(StringDecoder._se_v1("").intern(), bean.A);
            result.put(StringDecoder._se_v1("").intern(), sessionInfo.appSignature);
            result.put(StringDecoder._se_v1("").intern(), crashInfo);
            result.put(StringDecoder._se_v1("").intern(), extraInfo);
            result.put(StringDecoder._se_v1("").intern(), bean.d);
            result.put(StringDecoder._se_v1("").intern(), bean.e);
            // bean.e is written under a second key only when it differs from the current
            // SessionIdUtil id. TextUtils.equals treats two nulls as equal, so two nulls skip this
            // write.
            if (!TextUtils.equals(SessionIdUtil.getId(), bean.e)) {
                result.put(StringDecoder._se_v1("").intern(), bean.e);
            }
            try {
                // getJSONObject throws JSONException when the named section is missing. The inner
                // catch then skips this step and all later ones in the block, while the fields
                // written above remain.
                result.getJSONObject(StringDecoder._se_v1("").intern()).put(StringDecoder._se_v1("").intern(), RomInfoProvider.getNetworkName(context));
                JSONObject targetJson = result.getJSONObject(StringDecoder._se_v1("").intern());
                String tagKey = StringDecoder._se_v1("").intern();
                UserSessionInfo currentInfo;
                // The singleton is read under the class lock, as in uploadCrash, but here with no
                // null check before getVersionTag.
                synchronized (UserSessionInfo.class) {
                    currentInfo = UserSessionInfo.instance;
                }
                targetJson.put(tagKey, currentInfo.getVersionTag());
                result.getJSONObject(StringDecoder._se_v1("").intern()).put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().getNativePropertiesValue());
                result.getJSONObject(StringDecoder._se_v1("").intern()).put(StringDecoder._se_v1("").intern(), "");
                result.getJSONObject(StringDecoder._se_v1("").intern()).put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().getDataVersion());
                result.getJSONObject(StringDecoder._se_v1("").intern()).put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().getLaunchCount());
                result.getJSONObject(StringDecoder._se_v1("").intern()).put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().getLastSession());
                // Uses opt, which returns null instead of throwing when the key is absent, so this
                // log line cannot fail because crashInfo lacks that field.
                LogHelper.info(new StringBuilder().append(bean.w).append(StringDecoder._se_v1("").intern()).append(bean.d).append(StringDecoder._se_v1("").intern()).append(crashInfo.opt(StringDecoder._se_v1("").intern())).toString());
            } catch (Throwable e) {
                LogHelper.error(e);
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return result;
    }

    /**
     * The three keys are decoded once and reused. firstPairJson and secondPairJson share the same
     * two keys: the first holds bean.P and bean.M, the second holds bean.Q and bean.N.
     */
    public static JSONObject buildCrashInfo(CrashDetailBean bean) {
        final String userDataKey = StringDecoder._se_v1("").intern();
        final String secondKey = StringDecoder._se_v1("").intern();
        final String firstKey = StringDecoder._se_v1("").intern();
        JSONObject crashDataJson = new JSONObject();
        try {
            JSONObject secondPairJson = new JSONObject();
            JSONObject firstPairJson = new JSONObject();
            JSONObject fieldsJson = new JSONObject();
            fieldsJson.put(StringDecoder._se_v1("").intern(), bean.L);
            fieldsJson.put(StringDecoder._se_v1("").intern(), bean.O);
            fieldsJson.put(StringDecoder._se_v1("").intern(), bean.T);
            fieldsJson.put(StringDecoder._se_v1("").intern(), bean.U);
            fieldsJson.put(StringDecoder._se_v1("").intern(), bean.V);
            fieldsJson.put(StringDecoder._se_v1("").intern(), bean.R);
            fieldsJson.put(StringDecoder._se_v1("").intern(), bean.S);
            firstPairJson.put(firstKey, bean.P);
            firstPairJson.put(secondKey, bean.M);
            secondPairJson.put(firstKey, bean.Q);
            secondPairJson.put(secondKey, bean.N);
            crashDataJson.put(StringDecoder._se_v1("").intern(), buildAppInfo(bean));
            crashDataJson.put(StringDecoder._se_v1("").intern(), "");
            crashDataJson.put(StringDecoder._se_v1("").intern(), new JSONObject(buildUserMap(bean)));
            crashDataJson.put(StringDecoder._se_v1("").intern(), buildProcessInfo(bean));
            crashDataJson.put(StringDecoder._se_v1("").intern(), buildSplitArray(bean));
            crashDataJson.put(StringDecoder._se_v1("").intern(), bean.J);
            crashDataJson.put(StringDecoder._se_v1("").intern(), bean.n);
            crashDataJson.put(StringDecoder._se_v1("").intern(), fieldsJson);
            crashDataJson.put(StringDecoder._se_v1("").intern(), firstPairJson);
            crashDataJson.put(StringDecoder._se_v1("").intern(), secondPairJson);
            // bean.b0 is truncated to whole thousands by integer division, like bean.A in
            // buildReportData.
            crashDataJson.put(StringDecoder._se_v1("").intern(), bean.b0 / 1000L);
            crashDataJson.put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().getRooted());
            crashDataJson.put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().pendingInit);
            crashDataJson.put(StringDecoder._se_v1("").intern(), bean.h);
            crashDataJson.put(StringDecoder._se_v1("").intern(), bean.c0);
            crashDataJson.put(StringDecoder._se_v1("").intern(), UserSessionInfo.peekInstance().pendingFlag);
            crashDataJson.put(StringDecoder._se_v1("").intern(), bean.p);
            try {
                // bean.q0 is parsed as JSON only when it is non-empty and bean.c is 3. A parse
                // failure is logged and skips the user-data step below, but fillJsonReport still
                // runs.
                if (!TextUtils.isEmpty(bean.q0) && bean.c == 3) {
                    crashDataJson.put(StringDecoder._se_v1("").intern(), new JSONObject(bean.q0));
                }
                // The h0 entry under userDataKey is included only when the map exists, holds that
                // key and UsageTracker is enabled.
                if (bean.h0 != null && bean.h0.containsKey(userDataKey) && UsageTracker.getInstance().isEnabled()) {
                    crashDataJson.put(StringDecoder._se_v1("").intern(), bean.h0.get(userDataKey));
                }
            } catch (Throwable e) {
                LogHelper.error(e);
            }
            // Called last, so it sees every key set above, including the optional ones.
            CrashJsonUtil.fillJsonReport(crashDataJson, bean);
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return crashDataJson;
    }

    /**
     * Picks one of three keys from bean.c: 0 or 1 gives the first, 3 gives the second, and any
     * other value, including 2 or a negative number, gives the third.
     */
    public static String getCrashTypeKey(CrashDetailBean bean) {
        if (bean.c == 0 || bean.c == 1) {
            return StringDecoder._se_v1("").intern();
        }
        if (bean.c == 3) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * For each i0 entry whose key matches ignoring case, the value is split using String.split,
     * which takes a regular expression. Piece 0 is skipped and later pieces are read in pairs (i,
     * i+1), each pair becoming one object. Splits with two or fewer pieces add nothing. For
     * example, five pieces give pairs (1,2) and (3,4).
     */
    public static JSONArray buildSplitArray(CrashDetailBean bean) {
        JSONArray processInfoArray = new JSONArray();
        try {
            if (bean.i0 != null && bean.i0.size() > 0) {
                for (Map.Entry<String, String> entry : bean.i0.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                        String[] splitTag = (entry.getValue()).split(StringDecoder._se_v1("").intern());
                        if (splitTag != null && splitTag.length > 2) {
                            for (int i = 1; i < splitTag.length; i += 2) {
                                JSONObject pairJson = new JSONObject();
                                pairJson.put(StringDecoder._se_v1("").intern(), splitTag[i]);
                                pairJson.put(StringDecoder._se_v1("").intern(), splitTag[i + 1]);
                                processInfoArray.put(pairJson);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return processInfoArray;
    }

    /**
     * A null or empty input gives an empty string. At least two pieces gives the first piece.
     * Otherwise the input is returned unchanged. String.split drops trailing empty pieces, so text
     * ending in a single separator counts as one piece and comes back whole.
     */
    public static String parseBeforeSeparator(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] split = str.split(StringDecoder._se_v1("").intern());
        if (split != null && split.length >= 2) {
            return split[0];
        }
        return str;
    }

    /**
     * Returns the second piece with every literal occurrence of another fixed string removed
     * (replace does not use regex). Pieces after the second are ignored. Inputs with fewer than
     * two pieces behave as in parseBeforeSeparator.
     */
    public static String parseAfterSeparator(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] split = str.split(StringDecoder._se_v1("").intern());
        if (split != null && split.length >= 2) {
            return split[1].replace(StringDecoder._se_v1("").intern(), "");
        }
        return str;
    }

    /**
     * Combines bean.z with the two halves of bean.K, split by the same separator rules as
     * parseBeforeSeparator and parseAfterSeparator.
     */
    public static JSONObject buildExceptionInfo(CrashDetailBean bean) {
        JSONObject exInfo = new JSONObject();
        try {
            exInfo.put(StringDecoder._se_v1("").intern(), bean.z);
            exInfo.put(StringDecoder._se_v1("").intern(), parseBeforeSeparator(bean.K));
            exInfo.put(StringDecoder._se_v1("").intern(), parseAfterSeparator(bean.K));
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return exInfo;
    }

    /**
     * Copies h0 with every key given the same fixed prefix, so the entry count matches h0. A null
     * or empty h0 gives an empty map.
     */
    public static Map<String, String> buildUserMap(CrashDetailBean bean) {
        Map<String, String> processInfo = new HashMap<>();
        try {
            if (!(bean.h0 == null || bean.h0.size() <= 0)) {
                for (Map.Entry<String, String> entry : bean.h0.entrySet()) {
                    String keyPrefix = StringDecoder._se_v1("").intern();
                    processInfo.put(keyPrefix + entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return processInfo;
    }

    /**
     * m3_2.d derives the first field from the bean. The other three fields are copied straight
     * from bean.w, bean.x and bean.y.
     */
    public static JSONObject buildAppInfo(CrashDetailBean bean) {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put(StringDecoder._se_v1("").intern(), m3_2.d(bean));
            appInfo.put(StringDecoder._se_v1("").intern(), bean.w);
            appInfo.put(StringDecoder._se_v1("").intern(), bean.x);
            appInfo.put(StringDecoder._se_v1("").intern(), bean.y);
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return appInfo;
    }

    public static JSONObject buildProcessInfo(CrashDetailBean bean) {
        JSONObject processInfo = new JSONObject();
        try {
            processInfo.put(StringDecoder._se_v1("").intern(), bean.m0);
            processInfo.put(StringDecoder._se_v1("").intern(), bean.n0);
            // When the config lookup has no value, the default empty string is used.
            processInfo.put(StringDecoder._se_v1("").intern(), CrashUtils.getConfigString(StringDecoder._se_v1("").intern(), ""));
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return processInfo;
    }

    /**
     * Later puts replace earlier ones with the same key. The six session fields are written first,
     * then schema pairs, then non-empty config entries, so config values win on a clash.
     * JSONException is not caught here, and the caller buildAttachmentMap handles it.
     */
    public static JSONArray buildUserDataArray() throws JSONException {
        JSONArray processInfoArray = new JSONArray();
        UserSessionInfo sessionInfo = UserSessionInfo.peekInstance();
        HashMap<String, String> fieldMap = new HashMap<>();
        String stringK = StringDecoder._se_v1("").intern();
        // Values are turned into strings by concatenation with an empty string, so a null
        // appSignature becomes the text "null", not a JSON null.
        fieldMap.put(stringK, sessionInfo.getDataVersion() + "");
        stringK = StringDecoder._se_v1("").intern();
        fieldMap.put(stringK, "");
        stringK = StringDecoder._se_v1("").intern();
        fieldMap.put(stringK, sessionInfo.isLegacyEnabled() + "");
        stringK = StringDecoder._se_v1("").intern();
        fieldMap.put(stringK, sessionInfo.firstLaunch + "");
        stringK = StringDecoder._se_v1("").intern();
        fieldMap.put(stringK, sessionInfo.pendingInit + "");
        stringK = StringDecoder._se_v1("").intern();
        fieldMap.put(stringK, sessionInfo.appSignature + "");
        List<TableSchema> schemas = vc_2.d;
        if (schemas != null) {
            // Only schemas with both keyColumn and indexName set contribute, mapping keyColumn to
            // indexName.
            for (TableSchema schema : schemas) {
                if (!(schema.keyColumn == null || schema.indexName == null)) {
                    fieldMap.put(schema.keyColumn, schema.indexName);
                }
            }
        }
        Map<String, String> configData = sessionInfo.getConfigMap();
        if (configData != null) {
            for (Map.Entry<String, String> entry : configData.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    fieldMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Output order follows HashMap iteration, not insertion order, so the array order is not
        // stable across runs.
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            JSONObject entryJson = new JSONObject();
            stringK = StringDecoder._se_v1("").intern();
            entryJson.put(stringK, entry.getKey());
            stringK = StringDecoder._se_v1("").intern();
            entryJson.put(stringK, entry.getValue());
            processInfoArray.put(entryJson);
        }
        return processInfoArray;
    }

    public static JSONArray buildCustomArray(CrashDetailBean bean) {
        JSONArray customArray = new JSONArray();
        try {
            if (bean.I != null) {
                for (Map.Entry<String, String> entry : bean.I.entrySet()) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put(StringDecoder._se_v1("").intern(), entry.getValue());
                    itemJson.put(StringDecoder._se_v1("").intern(), parseBeforeSeparator(entry.getKey()));
                    itemJson.put(StringDecoder._se_v1("").intern(), parseAfterSeparator(entry.getKey()));
                    customArray.put(itemJson);
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return customArray;
    }

    public static JSONObject buildAttachmentMap(CrashDetailBean bean) {
        JSONObject attachmentJson = new JSONObject();
        try {
            // Unlike buildAttachment, this calls m3_2.a with the flag false and turns the returned
            // map into key/value objects. A null map still produces an empty array.
            Map<String, String> params = m3_2.a(bean, UserSessionInfo.peekInstance(), false);
            JSONArray paramArray = new JSONArray();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    JSONObject paramJson = new JSONObject();
                    paramJson.put(StringDecoder._se_v1("").intern(), entry.getKey());
                    paramJson.put(StringDecoder._se_v1("").intern(), entry.getValue());
                    paramArray.put(paramJson);
                }
            }
            attachmentJson.put(StringDecoder._se_v1("").intern(), paramArray);
            // If buildUserDataArray throws, this field and the one after it are skipped, but the
            // parameter array written above remains.
            attachmentJson.put(StringDecoder._se_v1("").intern(), buildUserDataArray());
            attachmentJson.put(StringDecoder._se_v1("").intern(), "");
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return attachmentJson;
    }

    /**
     * Each sub-builder catches its own errors, so all three sections are normally present even
     * when some of their fields are missing.
     */
    public static JSONObject buildExtraJson(CrashDetailBean bean) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put(StringDecoder._se_v1("").intern(), buildCustomArray(bean));
            extraJson.put(StringDecoder._se_v1("").intern(), buildExceptionInfo(bean));
            extraJson.put(StringDecoder._se_v1("").intern(), buildAttachmentMap(bean));
        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return extraJson;
    }
}
