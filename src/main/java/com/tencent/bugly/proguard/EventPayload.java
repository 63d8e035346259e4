/*
 * Builds JSON reports from named groups of name/count pairs. Groups are kept in a map keyed by
 * their name. toJsonObject writes each group's primary pairs under that group's key, while
 * toWrappedJsonObject merges the secondary pairs of every group into one array, each tagged with
 * its group key. Both walk the map and pass each non-null group to a fill helper that writes into
 * a shared JSON container. A JSON error inside a helper is logged, and the rest of the output is
 * still returned.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload extends BaseRecord implements Serializable {
    public static final java.lang.String TAG = "";
    public static final java.lang.String JSON_KEY = "";
    public final int version;

    /**
     * Null groups are skipped, and a second group with the same name replaces the first.
     */
    public void addEntry(ReportGroup entry) {
        if (entry != null)
            entries.put(entry.getName(), entry);
    }

    public Map<String, ReportGroup> getEntries() {
        return entries;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Keyed by ReportGroup.getName(). Because this is a HashMap, the order of groups in either
     * JSON form is not fixed.
     */
    public final Map<String, ReportGroup> entries;
    public int kind;
    /**
     * Only stored here; neither JSON form nor toString includes it.
     */
    public List<TaggedRecord> items;

    public EventPayload(int kind1, int version1) {
        entries = new HashMap<>();
        kind = kind1;
        version = version1;
    }

    /**
     * Appends one object per secondary pair to items2, holding the pair's name, its count and
     * tag2, so pairs from different groups can share one array.
     */
    public final void fillJsonArray(String tag2, ReportGroup entry2, JSONArray items2) {
        List<NameCountPair> secondary = entry2.getSecondaryThreads();
        // A group with no secondary pairs adds nothing.
        if (secondary == null) return;
        try {
            Iterator<NameCountPair> iterator = secondary.iterator();

            while (iterator.hasNext()) {
                NameCountPair item2 = iterator.next();
                JSONObject item3 = new JSONObject();
                item3.put(H7d278fb7._se_v1("").intern(), item2.getName());
                item3.put(H7d278fb7._se_v1("").intern(), item2.getCount());
                item3.put(H7d278fb7._se_v1("").intern(), tag2);
                // If a put fails part way through, the objects already appended stay in items2.
                items2.put(item3);
            }
        } catch (JSONException e) {
            java.lang.String msg = new StringBuilder(H7d278fb7._se_v1("").intern()).append(e.getMessage()).toString();
            BuglyLog.error(H7d278fb7._se_v1("").intern(), msg);
        }
    }

    /**
     * Writes the group's primary pairs under tag as an array of one-key objects; for a group
     * "main" with pairs (a,2) and (b,1), the result is "main": [{"a":2},{"b":1}].
     */
    public final void fillJsonObject(String tag, ReportGroup entry, JSONObject items) {
        JSONArray values = new JSONArray();

        try {
            // Only JSONException is caught here, so a null primary list is not absorbed.
            List<NameCountPair> primary = entry.getPrimaryThreads();

            Iterator<NameCountPair> iterator = primary.iterator();
            while (iterator.hasNext()) {
                NameCountPair item2 = iterator.next();
                JSONObject t = new JSONObject();
                t.put(item2.getName(), item2.getCount());
                values.put(t);
            }

            // The put comes only after the loop, so a failure while building leaves tag absent
            // rather than half filled.
            items.put(tag, values);
        } catch (JSONException e) {
            java.lang.String msg = new StringBuilder(H7d278fb7._se_v1("").intern()).append(e.getMessage()).toString();
            BuglyLog.error(H7d278fb7._se_v1("").intern(), msg);
        }
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setItems(List<TaggedRecord> items1) {
        items = items1;
    }

    public List<TaggedRecord> getItems() {
        return items;
    }

    public JSONObject toJsonObject() {
        JSONObject values = new JSONObject();
        Iterator<String> iterator = entries.keySet().iterator();

        while (iterator.hasNext()) {
            java.lang.String key = iterator.next();
            ReportGroup item = entries.get(key);
            if (item != null)
                fillJsonObject(key, item, values);
        }

        return values;
    }

    public int getKind() {
        return kind;
    }

    public JSONObject toWrappedJsonObject() {
        JSONObject obj = new JSONObject();
        JSONArray items = new JSONArray();
        Iterator<String> iterator = entries.keySet().iterator();

        while (iterator.hasNext()) {
            java.lang.String key = iterator.next();
            ReportGroup entry = entries.get(key);
            if (entry != null)
                fillJsonArray(key, entry, items);
        }

        try {
            // The wrapper holds the merged array under a single key, even when the array is empty.
            obj.put(H7d278fb7._se_v1("").intern(), items);
        } catch (JSONException e) {
            java.lang.String msg = new StringBuilder(H7d278fb7._se_v1("").intern()).append(e.getMessage()).toString();
            BuglyLog.error(H7d278fb7._se_v1("").intern(), msg);
        }

        return obj;
    }

    @Override
    public String toString() {
        // Joins kind, version and both JSON forms between fixed literal pieces, and each call
        // rebuilds both JSON forms.
        StringBuilder sb = new StringBuilder(H7d278fb7._se_v1("").intern());
        sb.append(kind);
        sb.append(H7d278fb7._se_v1("").intern());
        sb.append(version);
        sb.append(H7d278fb7._se_v1("").intern());
        sb.append(toJsonObject());
        sb.append(H7d278fb7._se_v1("").intern());
        sb.append(toWrappedJsonObject());
        sb.append(H7d278fb7._se_v1("").intern());
        return sb.toString();
    }

}
