package store2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LongStore {
    private static final LongStore INSTANCE = new LongStore();
    private final Map values = new ConcurrentHashMap();
    private final Map pending = new ConcurrentHashMap();
    private final Set keys = ConcurrentHashMap.newKeySet();

    private LongStore() {}

    public static LongStore getInstance() {
        return INSTANCE;
    }

    /**
     * Loads a map of keys to values into the pending map.
     * @param inputMap The map to load values from.
     */
    public void loadPending(Map inputMap) {
        if (inputMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) inputMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    pending.put((String) entry.getKey(), (Long) entry.getValue());
                }
            }
        }
    }

    /**
     * Puts a long value for a given key directly into the values map.
     * @param key The key.
     * @param value The long value.
     */
    public void putLong(String key, long value) {
        if (key != null) {
            values.put(key, Long.valueOf(value));
        }
    }

    /**
     * Loads a map of keys to values into the primary values map.
     * @param inputMap The map to load values from.
     */
    public void loadValues(Map inputMap) {
        if (inputMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) inputMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put((String) entry.getKey(), (Long) entry.getValue());
                }
            }
        }
    }

    public long getLong(String key, long defaultValue) {
        if (key != null) {
            Long value = (Long) values.get(key);
            if (value != null) {
                return value.longValue();
            }
        }
        return defaultValue;
    }
}
