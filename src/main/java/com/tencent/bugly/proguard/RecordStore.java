package com.tencent.bugly.proguard;

import java.util.List;

import org.json.JSONObject;

public interface RecordStore {
    List<StoredRecord> loadFromDB(String str, String str2);

    boolean saveToDB(StoredRecord uploadRecord);

    RecordDelegate getDelegateInfo();

    void setDelegate(RecordDelegate delegate);

    /** The kept record of the type and version for the time, or null. */
    StoredRecord queryRecord(String type, String version, long timestamp);

    void onRecord(JSONObject params);

    void fillMissing(JSONObject params, List<String> groupKeys);
}
