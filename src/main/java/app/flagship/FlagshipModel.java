/*
 * Sends three flagship requests through one shared model instance: two fetch count lists and one
 * marks articles read. Each method builds a JSON body and copies only the non-null, non-empty IDs
 * or keys from the given list into an array. It then passes the call built from FlagshipService to
 * the inherited request helper along with the caller's callback. A null list becomes an empty
 * array instead of an error.
 */
package app.flagship;

import apkmanager.stringen.v1.H7d278fb7;

import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import java.util.List;

public class FlagshipModel extends WKBaseModel {
    private FlagshipModel() {
    }

    /**
     * The holder class is first loaded when getInstance runs, so the single instance is created
     * lazily, and class initialization makes sure that happens once.
     */
    private static abstract class InstanceHolder {
        private static final FlagshipModel instance = new FlagshipModel();

        static FlagshipModel get() {
            return instance;
        }
    }

    public static FlagshipModel getInstance() {
        return InstanceHolder.get();
    }

    public void fetchReadCounts(List<String> channelIDs, SimpleCallback callback) {
        JSONObject jo = new JSONObject();
        JSONArray arr = new JSONArray();
        if (channelIDs != null) {
            for (String id : channelIDs) {
                if (id != null && !id.isEmpty()) arr.add(id);
            }
        }
        // The array is put even when it is empty, so the body carries this field on every call.
        jo.put(H7d278fb7._se_v1("").intern(), arr);
        request(WKBaseModel.createService(FlagshipService.class).fetchReadCounts(jo), callback);
    }

    public void fetchLikeCounts(List<String> articleKeys, SimpleCallback callback) {
        JSONObject jo = new JSONObject();
        JSONArray arr = new JSONArray();
        if (articleKeys != null) {
            for (String key : articleKeys) {
                if (key != null && !key.isEmpty()) arr.add(key);
            }
        }
        jo.put(H7d278fb7._se_v1("").intern(), arr);
        request(WKBaseModel.createService(FlagshipService.class).fetchLikeCounts(jo), callback);
    }

    public void markFlagshipRead(String channelID, int channelType, List<String> articleKeys, SimpleCallback callback) {
        JSONObject jo = new JSONObject();
        // A null channel ID is sent as an empty string instead of being left out of the body.
        jo.put(H7d278fb7._se_v1("").intern(), channelID != null ? channelID : "");
        jo.put(H7d278fb7._se_v1("").intern(), channelType);
        JSONArray arr = new JSONArray();
        if (articleKeys != null) {
            for (String key : articleKeys) {
                if (key != null && !key.isEmpty()) arr.add(key);
            }
        }
        jo.put(H7d278fb7._se_v1("").intern(), arr);
        request(WKBaseModel.createService(FlagshipService.class).markRead(jo), callback);
    }
}
