package com.tencent.bugly.proguard;

import java.util.List;

public interface RecordStore {
    List<UploadRecord> loadFromDB(String str, String str2);

    boolean saveToDB(UploadRecord uploadRecord);
}
