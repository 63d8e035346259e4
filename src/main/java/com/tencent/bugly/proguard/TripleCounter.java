/*
 * Holds three long counters tied to a key prefix and suffix, and moves them between
 * SharedPreferences and JSON. load reads all three counters and save writes all three into an
 * editor. saveIfGreater raises a counter and writes it only when the new value is larger. None of
 * these methods commits the editor, so the caller must call apply or commit. toJson writes the
 * counts under keys built from the prefix alone.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TripleCounter {
  /**
   * Each preference key is this prefix, then a decoded segment, then keySuffix. The JSON keys
   * leave out the suffix.
   */
  public final String keyPrefix;
  
  public final String keySuffix;
  
  public long countA = 0L;
  
  public long countB = 0L;
  
  public long countC = 0L;
    
  public static final String PLACEHOLDER_C = "";

  public static final String PLACEHOLDER_A = "";

  public static final String PLACEHOLDER_B = "";
  
  public TripleCounter(String paramString, String paramString1) {
    this.keyPrefix = paramString;
    this.keySuffix = paramString1;
  }
  
  /**
   * Copies both key parts and all three counts, so the copy starts equal to the source under
   * equals.
   */
  public TripleCounter(TripleCounter paramC) {
    this.keyPrefix = paramC.keyPrefix;
    this.keySuffix = paramC.keySuffix;
    this.countA = paramC.countA;
    this.countB = paramC.countB;
    this.countC = paramC.countC;
  }
  
  public long getCountA() {
    return this.countA;
  }
  
  public long getCountB() {
    return this.countB;
  }
  
  public long getCountC() {
    return this.countC;
  }
  
  public void setCounts(long paramLong1, long paramLong2, long paramLong3) {
    this.countA = paramLong1;
    this.countB = paramLong2;
    this.countC = paramLong3;
  }
  
  public void save(SharedPreferences.Editor paramEditor) {
      paramEditor.putLong(this.keyA(), this.countA);
      paramEditor.putLong(this.keyB(), this.countB);
      paramEditor.putLong(this.keyC(), this.countC);
  }
  
  /**
   * Each counter only moves upward. With countA at 5, passing 3 leaves it at 5 and writes nothing.
   * Passing 7 sets it to 7 and puts 7 into the editor.
   */
  public void saveIfGreater(SharedPreferences.Editor paramEditor, long paramLong1, long paramLong2, long paramLong3) {
    if (paramLong1 > this.countA) {
      this.countA = paramLong1;
      paramEditor.putLong(this.keyA(), this.countA);
    } 
    if (paramLong2 > this.countB) {
      this.countB = paramLong2;
      paramEditor.putLong(this.keyB(), this.countB);
    } 
    if (paramLong3 > this.countC) {
      this.countC = paramLong3;
      paramEditor.putLong(this.keyC(), this.countC);
    } 
  }
  
  /**
   * A missing key reads as 0, which hasAllCounts then treats as absent.
   */
  public void load(SharedPreferences paramSharedPreferences) {
    this.countA = paramSharedPreferences.getLong(this.keyA(), 0L);
    this.countB = paramSharedPreferences.getLong(this.keyB(), 0L);
    this.countC = paramSharedPreferences.getLong(this.keyC(), 0L);
  }
  
  public void toJson(JSONObject paramJSONObject) throws JSONException {
      paramJSONObject.put(StringJoinUtils.concat(this.keyPrefix, StringDecoder._se_v1("").intern()), this.countA);
      paramJSONObject.put(StringJoinUtils.concat(this.keyPrefix, StringDecoder._se_v1("").intern()), this.countB);
      paramJSONObject.put(StringJoinUtils.concat(this.keyPrefix, StringDecoder._se_v1("").intern()), this.countC);
  }
  
  public final String keyA() {
    return this.keyPrefix + StringDecoder._se_v1("").intern() + this.keySuffix;
  }
  
  public final String keyB() {
    return this.keyPrefix + StringDecoder._se_v1("").intern() + this.keySuffix;
  }
  
  public final String keyC() {
    return this.keyPrefix + StringDecoder._se_v1("").intern() + this.keySuffix;
  }
  
  /**
   * Two counters are equal only when all three counts and both key parts match. TextUtils.equals
   * treats two null strings as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true; 
    if (!(o instanceof TripleCounter)) return false; 
    TripleCounter triple = (TripleCounter)o;
    return (this.countA == triple.countA && this.countB == triple.countB && this.countC == triple.countC && TextUtils.equals(this.keyPrefix, triple.keyPrefix) && TextUtils.equals(this.keySuffix, triple.keySuffix));
  }
  
  /**
   * Each counter must be strictly positive. A freshly loaded counter with any key missing returns
   * false.
   */
  public boolean hasAllCounts() {
    return (this.countA > 0L && this.countB > 0L && this.countC > 0L);
  }
}
