package com.tencent.bugly.proguard;

import java.util.List;

import org.json.JSONObject;

/** The link-data store: records kept per upload, with the delegate that holds them (the host's). */
public interface RecordStore {
    List<StoredRecord> loadFromDB(String str, String str2);

    boolean saveToDB(StoredRecord record);

    RecordDelegate getDelegateInfo();

    StoredRecord queryRecord(String type, String version, long timestamp);

    void setDelegate(RecordDelegate delegate);

    void onRecord(JSONObject params);

    void fillMissing(JSONObject params, List<String> groupKeys);
}
