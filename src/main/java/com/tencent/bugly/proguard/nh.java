/*
 * Extends SamplingConfig with eight tunable numbers and flags plus a list of strings, each with a
 * default. The copy constructor and clone() go through copyFrom, which copies these fields when
 * the source is also an nh. fillJson first lets the superclass read the JSON, then overwrites only
 * the fields whose keys are present. Last, b(json) appends entries from a JSON array to the list.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class nh extends SamplingConfig {
    public static final String w = "";
    public boolean s = true;
    public double t = 1.0d;
    public double p = 200.0d;
    public double q = 200.0d;
    public double n = 500.0d;
    public double u = 1.0d;
    public double r = 50.0d;
    public double o = 50.0d;
    /**
     * Anonymous ArrayList subclass seeded with four decoded entries; each new nh gets its own
     * list.
     */
    public List<String> v = new ArrayList<String>() {
        {
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
        }
    };

    public nh() {
        super(StringDecoder._se_v1("").intern(), false, 1000, 0.5f, 0.0f, 100);
    }

    public nh(nh other) {
        super(other);
        copyFrom(other);
    }

    @Override
    public nh clone() {
        return new nh(this);
    }

    @Override
    public String getCategory() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void copyFrom(SamplingConfig config) {
        super.copyFrom(config);
        if (config instanceof nh) {
            nh other = (nh) config;
            this.n = other.n;
            this.p = other.p;
            this.q = other.q;
            this.r = other.r;
            this.o = other.o;
            // The list is copied by reference, so a clone shares it with its source, and entries
            // appended through b(json) on either one show up in both.
            this.v = other.v;
            this.s = other.s;
            this.t = other.t;
            this.u = other.u;
        }
    }

    @Override
    public void fillJson(JSONObject json) {
        String uKey = StringDecoder._se_v1("").intern();
        String tKey = StringDecoder._se_v1("").intern();
        String sKey = StringDecoder._se_v1("").intern();
        String rKey = StringDecoder._se_v1("").intern();
        String qKey = StringDecoder._se_v1("").intern();
        String oKey = StringDecoder._se_v1("").intern();
        String pKey = StringDecoder._se_v1("").intern();
        String nKey = StringDecoder._se_v1("").intern();
        // A null JSON object is ignored entirely, including the superclass read.
        if (json != null) {
            super.fillJson(json);
            try {
                if (json.has(nKey)) {
                    // getDouble and getBoolean throw on values of the wrong type, and the catch
                    // then skips every later key. For example, a bad value under pKey leaves n
                    // updated, o, q, r, s, t and u unchanged, and the list not extended.
                    this.n = json.getDouble(nKey);
                }
                if (json.has(pKey)) {
                    this.p = json.getDouble(pKey);
                }
                if (json.has(oKey)) {
                    this.o = json.getDouble(oKey);
                }
                if (json.has(qKey)) {
                    this.q = json.getDouble(qKey);
                }
                if (json.has(rKey)) {
                    this.r = json.getDouble(rKey);
                }
                if (json.has(sKey)) {
                    this.s = json.getBoolean(sKey);
                }
                if (json.has(tKey)) {
                    // optDouble does not throw: a present but non-numeric value sets t (or u) to
                    // 1.0.
                    this.t = json.optDouble(tKey, 1.0d);
                }
                if (json.has(uKey)) {
                    this.u = json.optDouble(uKey, 1.0d);
                }
                // The list is read only if every earlier read succeeded.
                b(json);
            } catch (Throwable throwable) {
                app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
            }
        }
    }

    /**
     * Appends rather than replaces, and duplicates are kept. The four defaults plus an array of
     * two strings give six entries.
     */
    public final void b(JSONObject json) {
        String key = StringDecoder._se_v1("").intern();
        if (json.has(key)) {
            try {
                JSONArray array = json.getJSONArray(key);
                // If a later getString throws, the entries appended before it stay in the list.
                for (int i = 0; i < array.length(); i++) {
                    this.v.add(array.getString(i));
                }
            } catch (Throwable throwable) {
                app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
            }
        }
    }
}
