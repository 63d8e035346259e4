/*
 * Obtains the remote monitoring config. a(...) refreshes the shared requestState from userMeta,
 * then uses shouldRequest to choose between fetching and reusing the stored Record. The resulting
 * JSON goes to configParser, which fills the PluginCombination cache. The HTTP client is built on
 * first use from the URL that setUrl stores in requestState.tag. fetchConfig stores a new Record
 * for every result code except 3.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.rmonitor.base.config.PluginCombination;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class RemoteConfigFetcher implements com.tencent.rmonitor.base.config.c_2 {
  public static final String EMPTY = "";
  public RemoteConfigRequest httpClient;
  public UserMeta userMeta;

  /**
   * Request state sent with each fetch and compared with the stored record's meta in
   * shouldRequest.
   */
  public final UserMetaRecord requestState = new UserMetaRecord();
  public final RecordSource configStore;
  public final JsonFilter configParser;

  /**
   * Leaves httpClient null so getHttpClient builds it from the URL on first use.
   */
  public RemoteConfigFetcher() {
    httpClient = null;
    configStore = new StrategyStore();
    configParser = new JsonFilterImpl();
  }

  public RemoteConfigFetcher(RemoteConfigRequest httpClient,
      @NotNull RecordSource strategyReader,
      @NotNull JsonFilter strategyParser) {

    this.httpClient = httpClient;
    this.configStore = strategyReader;
    this.configParser = strategyParser;
  }

  /**
   * Returns the cached client if there is one. Otherwise it builds one from requestState.tag, so
   * setUrl must be called first. A null or malformed URL makes new URL throw, which is logged; the
   * method then returns null and tries again on the next call.
   */
  public final RemoteConfigRequest getHttpClient() {
    if (httpClient != null) {
      return httpClient;
    }
    try {
      // create new task
      URL endpoint = new URL(requestState.tag);
      httpClient = new RemoteConfigUpload(endpoint);
    } catch (Throwable e) {
      String tag = StringDecoder._se_v1("").intern();
      app.logging.Logger2.INSTANCE.logThrowable(tag, e);
    }
    return httpClient;
  }

  @Nullable
  public final JSONObject fetchConfig(RemoteConfigRequest uploadTask, Record record) {
    JSONObject json = null;

    String tag = StringDecoder._se_v1("").intern();
    String msg = StringDecoder._se_v1("").intern();
    app.logging.Logger2.INSTANCE.d(tag, msg);

    // Carries the previous record's control message with the request, or an empty string when
    // there is no record.
    requestState.extra = record == null ? "" : record.getControlConfig().message;
    // The request state is handed to the task before a() and b() are read for the result code and
    // the returned ControlConfig.
    uploadTask.a(requestState);

    int code = uploadTask.a();
    ControlConfig controlConfig = uploadTask.b();
    if (code == 1) {
      json = controlConfig.json;
    } else if (record != null) {
      json = record.getControlConfig().json;
    }
    if (code != 3) {
      boolean isSuccessful = code == 1;
      record = new Record(requestState, controlConfig, isSuccessful);
      configStore.offerRecord(record);
    }

    return json;
  }

  public void setUserMeta(UserMeta xlog) {
    userMeta = xlog;
  }

  /**
   * Applies only the stored config, with no network request; any Throwable is logged and not
   * rethrown.
   */
  public void parseCachedConfig(@NotNull PluginCombination moduleConfigCache) {
    String tag = StringDecoder._se_v1("").intern();
    try {
      Record record = configStore.getRecord();

      JSONObject json = record == null ? null : record.getControlConfig().json;

      if (json != null) {
        configParser.filter(json, moduleConfigCache);
      }

      String msg = StringDecoder._se_v1("").intern();
      app.logging.Logger2.INSTANCE.d(tag, msg);

    } catch (Throwable e) {
      String msg = StringDecoder._se_v1("").intern();
      app.logging.Logger2.INSTANCE.e(tag, msg);
    }
  }

  /**
   * When there is no client or shouldRequest declines, the stored JSON is reused. dumpConfigs runs
   * in every case, even when no config was found.
   */
  @Override
  public void a(@NotNull PluginCombination moduleConfigCache,
                final com.tencent.rmonitor.base.config.c_2.a_2 strategySource) {
    requestState.fillFromUserMeta(userMeta);
    RemoteConfigRequest uploadTask = getHttpClient();
    Record record = configStore.getRecord();

    JSONObject configObject = null;
    if (uploadTask == null || !shouldRequest(record, strategySource)) {
      configObject = record == null ? null : record.getControlConfig().json;
      app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern());

    } else {
      configObject = fetchConfig(uploadTask, record);
    }

    if (configObject != null) {
      configParser.filter(configObject, moduleConfigCache);
    }
    moduleConfigCache.dumpConfigs(StringDecoder._se_v1("").intern());
  }

  public void setUrl(String url) {
    requestState.tag = url;
  }

  /**
   * Checks run in this order. If AppInfoConfig.shouldReport() is true, there is no request. Source
   * c or no stored record forces a request, and so does changed user meta. Otherwise the interval
   * decides.
   */
  public final boolean shouldRequest(Record record, com.tencent.rmonitor.base.config.c_2.a_2 strategySource) {
    boolean forbid = AppInfoConfig.shouldReport();
    String tag = StringDecoder._se_v1("").intern();
    if (forbid) {
      app.logging.Logger2.INSTANCE.d(tag,
          StringDecoder._se_v1("").intern());
      return false;
    }

    boolean shouldExpireOldConfig =
        strategySource == com.tencent.rmonitor.base.config.c_2.a_2.c || record == null;

    if (shouldExpireOldConfig) {
      String msg = StringDecoder._se_v1("").intern();
      app.logging.Logger2.INSTANCE.d(tag, msg);
      return true;
    }

    String msg;
    if (record.isMetaChanged(requestState)) {
      msg = StringDecoder._se_v1("").intern();
      app.logging.Logger2.INSTANCE.d(tag, msg);
      if (app.logging.Logger2.verboseEnabled) {
        msg = new StringBuilder(StringDecoder._se_v1("").intern())
            .append(record.getUserMetaRecord().toJson())
            .append(StringDecoder._se_v1("").intern())
            .append(requestState.toJson())
            .toString();
        app.logging.Logger2.INSTANCE.v(tag, msg);
      }
      return true;
    }

    ControlConfig controlConfig = record.getControlConfig();
    long updateTime = controlConfig.updateTime;
    long defaultInterval = controlConfig.intervalMs;
    // Example: updateTime 10,000 and interval 60,000; at now 40,000 the elapsed time is 30,000,
    // too soon, so the result is false; at now 75,000 it is 65,000, so the result is true.
    // Math.abs makes a clock set backwards count by distance too.
    long elapsedTime = Math.abs(System.currentTimeMillis() - updateTime);
    boolean updateTooSoon = elapsedTime < defaultInterval;

    msg = updateTooSoon ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
    app.logging.Logger2.INSTANCE.d(tag, msg);

    return !updateTooSoon;
  }
}
