/*
 * Serializes up to five optional string fields into a two-level JSON object. toJson copies each
 * field that is neither null nor empty into an inner object, each under its own decoded key, then
 * nests that inner object under one more decoded key in a new root object, which it returns.
 */
package com.tencent.tpns.baseapi.core.guid;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload {

    public String primary;

    public String secondary;

    public String tertiary;

    public String quaternary;

    public String quinary;

    private JSONObject params;

    public JSONObject toJson() throws JSONException {
        // A new inner object is built on every call, so a field cleared since the last call does
        // not linger in the result.
        params = new JSONObject();
        if (!Util.isNullOrEmptyString(primary))
            params.put(StringDecoder.xorDecode("").intern(), primary);
        if (!Util.isNullOrEmptyString(secondary))
            params.put(StringDecoder.xorDecode("").intern(), secondary);
        if (!Util.isNullOrEmptyString(tertiary))
            params.put(StringDecoder.xorDecode("").intern(), tertiary);
        if (!Util.isNullOrEmptyString(quaternary))
            params.put(StringDecoder.xorDecode("").intern(), quaternary);
        if (!Util.isNullOrEmptyString(quinary))
            params.put(StringDecoder.xorDecode("")
                    .intern(), quinary);
        JSONObject root = new JSONObject();
        root.put(StringDecoder.xorDecode("")
                .intern(), params);
        return root;
    }

}
