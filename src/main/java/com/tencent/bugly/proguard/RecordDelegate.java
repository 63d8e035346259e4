package com.tencent.bugly.proguard;

import java.util.List;

/** Where the link-data store keeps its records (the monitor database, LinkDataDBCacheMngImpl). */
public interface RecordDelegate {
    List<StoredRecord> loadFromDB(String packageName, String sessionId);

    boolean saveToDB(StoredRecord record);
}
