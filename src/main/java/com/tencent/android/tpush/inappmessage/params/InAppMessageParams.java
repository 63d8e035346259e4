/*
 * Wraps a map of in-app message parameters and reads typed values out of it. Each getter looks up
 * one key and returns the stored value cast to int or String. When the key is absent or maps to
 * null, it returns a default instead: 0, "", or 1 for getIntSetting13. The constructors hand name
 * and layoutName to the superclass and store the map in the inherited params field. After that,
 * nothing writes to it, so all getters read the same map.
 */
package com.tencent.android.tpush.inappmessage.params;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

/**
 * Typed accessors for in-app message parameters; a missing key yields a default value.
 */
public class InAppMessageParams extends BaseInAppMessage {
    /**
     * Title supplied at construction; final, so it stays fixed for the object's lifetime.
     */
    private final String title;

    /**
     * Same as the four-argument constructor with a null layout name.
     */
    public InAppMessageParams(String title, Map<Object, Object> params, String name) {
        this(title, params, name, null);
    }

    /**
     * Keeps the map reference itself rather than a copy, so later changes the caller makes to the
     * map show through every getter. A null map makes each getter throw NullPointerException.
     */
    public InAppMessageParams(String title, Map<Object, Object> params, String name, String layoutName) {
        super(name, layoutName);
        this.title = title;
        this.params = params;
    }
    
    /**
     * The key comes from StringDecoder._se_v1 and is interned before use. get runs once for the
     * null test and again to fetch the value. The (int) cast on an Object unboxes through Integer,
     * so a stored Integer 5 yields 5 and a missing key yields 0. A stored Long or String throws
     * ClassCastException rather than being converted.
     */
    public int getIntSetting1() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting2() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting3() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    /**
     * String getters follow the same two-lookup pattern. A present value is cast to String, and a
     * missing key or a null value gives "".
     */
    public String getStringSetting1() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting2() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public int getIntSetting4() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting5() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public String getStringSetting3() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting4() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public int getIntSetting6() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting7() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting8() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    /**
     * Unlike the other getters, the key here is a boxed Integer. It matches only entries whose key
     * is an Integer equal to index, not the String "2" or a Long. For example, {2:"a"} with index
     * 2 returns "a", and index 3 returns "".
     */
    public String getStringByIndex(int index) {
        return (String) (params.get(Integer.valueOf(index)) != null ? params.get(Integer.valueOf(index)) : "");
    }
    
    public int getIntSetting9() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public String getStringSetting5() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting6() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting7() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    /**
     * A missing key and a stored 0 both return 0, so a caller cannot tell the two apart from the
     * result alone.
     */
    public int getIntSetting10() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public String getStringSetting8() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public int getIntSetting11() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting12() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    /**
     * The only getter whose fallback is 1 rather than 0. A missing key therefore returns 1, while
     * an explicitly stored 0 still returns 0.
     */
    public int getIntSetting13() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 1);
    }
    
    public int getIntSetting14() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public String getStringSetting9() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting10() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting11() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public int getIntSetting15() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public String getStringSetting12() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public int getIntSetting16() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting17() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public int getIntSetting18() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    /**
     * A non-null value that is not a String throws ClassCastException here instead of being turned
     * into text with toString.
     */
    public String getStringSetting13() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting14() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public String getStringSetting15() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public int getIntSetting19() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    public String getStringSetting16() {
        return (String) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : "");
    }
    
    public int getIntSetting20() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
    
    /**
     * As with each int getter, the stored Integer passes through unchanged over the full int
     * range, with no clamping or validation.
     */
    public int getIntSetting21() {
        return (int) (this.params.get(StringDecoder._se_v1("").intern()) != null ? this.params.get(StringDecoder._se_v1("").intern()) : 0);
    }
}
