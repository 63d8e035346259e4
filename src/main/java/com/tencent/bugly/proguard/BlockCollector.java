package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** Block records of a looper: how long a message blocked it and what it was. */
public class BlockCollector {

    public static class BlockRecord {
        public long cost;
        public String detail = "";

        public BlockRecord(long cost, String detail) {
            this.cost = cost;
            this.detail = detail;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("cost", cost);
                json.put("detail", detail);
            } catch (JSONException e) {
                app.logging.Logger2.INSTANCE.logThrowable("BlockRecord", e);
            }
            return json;
        }
    }
}
