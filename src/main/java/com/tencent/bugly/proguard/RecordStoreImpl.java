package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The link-data store: the records of the reports seen in this process, kept in memory and,
 * once a delegate is set, in the database through it.
 */
public class RecordStoreImpl implements RecordStore {
    private volatile RecordDelegate delegate;
    private final List<StoredRecord> records = new ArrayList<>();
    private JSONObject lastParams;

    @Override
    public List<StoredRecord> loadFromDB(String packageName, String sessionId) {
        RecordDelegate current = delegate;
        return current == null ? null : current.loadFromDB(packageName, sessionId);
    }

    @Override
    public boolean saveToDB(StoredRecord record) {
        RecordDelegate current = delegate;
        return current != null && current.saveToDB(record);
    }

    @Override
    public RecordDelegate getDelegateInfo() {
        return delegate;
    }

    /** The latest record of the type (and version, when given) made at or before the time and not expired. */
    @Override
    public synchronized StoredRecord queryRecord(String type, String version, long timestamp) {
        for (int i = records.size() - 1; i >= 0; i--) {
            StoredRecord record = records.get(i);
            if (record.type.equals(type) && (version == null || version.isEmpty() || record.version.equals(version))
                    && record.timestamp <= timestamp && (record.expireTime == 0 || timestamp <= record.expireTime)) {
                return record;
            }
        }
        return null;
    }

    @Override
    public void setDelegate(RecordDelegate delegate) {
        this.delegate = delegate;
    }

    /** Keeps the report's record unless it repeats the last one of its type. */
    @Override
    public void onRecord(JSONObject params) {
        StoredRecord record = params == null ? null : StoredRecord.fromJson(params);
        if (record == null || record.isIncomplete()) {
            return;
        }
        synchronized (this) {
            lastParams = params;
            for (Iterator<StoredRecord> it = records.iterator(); it.hasNext(); ) {
                if (record.isDuplicate(it.next())) {
                    return;
                }
            }
            records.add(record);
        }
        saveToDB(record);
    }

    /** Fills the keys a report lacks from the last report recorded. */
    @Override
    public synchronized void fillMissing(JSONObject params, List<String> groupKeys) {
        if (params == null || groupKeys == null || lastParams == null) {
            return;
        }
        for (String key : groupKeys) {
            if (!params.has(key) && lastParams.has(key)) {
                try {
                    params.put(key, lastParams.get(key));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
