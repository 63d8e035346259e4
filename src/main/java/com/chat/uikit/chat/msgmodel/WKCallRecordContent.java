/*
 * Holds one call-record chat message (content type 21): an outcome string, an integer call type
 * and a duration in seconds. The message travels as JSON through encodeMsg and decodeMsg, and
 * between components through the Parcel constructor and writeToParcel. getDisplayContent turns
 * these fields into a localized summary line. The summary is either an outcome label or a template
 * filled with the duration from formatDuration.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import app.bootstrap.AppBootstrap;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.ids.StringRes;

import org.json.JSONObject;

public class WKCallRecordContent extends WKMessageContent {

    public static final String RESULT_ENDED = "";
    public static final String RESULT_CANCELLED_OUTGOING = "";
    public static final String RESULT_REJECTED_INCOMING = "";
    public static final String RESULT_MISSED_INCOMING = "";
    public static final String RESULT_CANCELLED_INCOMING = "";
    public static final String RESULT_REJECTED_OUTGOING = "";
    public static final String RESULT_MISSED_OUTGOING = "";

    /**
     * getDisplayContent calls equals on this field, so it is expected to stay non-null; only the
     * constructor argument or a Parcel can replace this default with null.
     */
    public String result = StringDecoder._se_v1("")
            .intern();

    public int callType = 0;
    /**
     * Whole seconds, formatted by formatDuration when the summary shows a duration.
     */
    public long durationSec = 0;

    /**
     * Both constructors set type to 21, the content type this class stands for.
     */
    public WKCallRecordContent() {
        type = 21;
    }

    public WKCallRecordContent(String result, int callType, long durationSec) {
        this.type = 21;
        this.result = result;
        this.callType = callType;
        this.durationSec = durationSec;
    }

    /**
     * Negative input is clamped to 0 before it is split into hours, minutes and seconds. For
     * example, 3725 gives h=1, m=2, s=5 and uses the three-field pattern. 125 gives h=0, m=2, s=5
     * and uses the two-field pattern, so minutes are never folded into hours.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) seconds = 0;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(StringDecoder._se_v1("")
                            .intern(), h, m, s);
        }
        return String.format(StringDecoder._se_v1("")
                .intern(), m, s);
    }

    @Override
    @NonNull
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        // An exception from put is swallowed, so the returned object may be partly filled but is
        // never null.
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), result);
            jsonObject.put(StringDecoder._se_v1("").intern(), callType);
            jsonObject.put(StringDecoder._se_v1("")
                    .intern(), durationSec);
        } catch (Exception ignore) {
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The input may be either the flat body or a wrapper that holds the body as a nested
            // object. When a nested object is present, the fields are read from it instead.
            JSONObject real = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
            if (real != null) jsonObject = real;
            result = jsonObject.optString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                    .intern());
            // Missing keys fall back to 0 for callType and durationSec, which gives a zero-length
            // duration in the summary.
            callType = jsonObject.optInt(StringDecoder._se_v1("").intern(), 0);
            durationSec = jsonObject.optLong(StringDecoder._se_v1("")
                    .intern(), 0);
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        // The text comes from the application Context held by AppBootstrap.
        Context ctx = AppBootstrap.getInstance().getContext();
        String result = this.result;
        // The six outcome checks run in order, and the first match returns its fixed label without
        // any duration.
        if (result.equals(StringDecoder._se_v1("").intern())) {
            return ctx.getString(StringRes.call_record_missed_outgoing);
        }
        if (result.equals(StringDecoder._se_v1("").intern())) {
            return ctx.getString(StringRes.call_record_missed_incoming);
        }
        if (result.equals(StringDecoder._se_v1("").intern())) {
            return ctx.getString(StringRes.call_record_rejected_outgoing);
        }
        if (result.equals(StringDecoder._se_v1("").intern())) {
            return ctx.getString(StringRes.call_record_rejected_incoming);
        }
        if (result.equals(StringDecoder._se_v1("").intern())) {
            return ctx.getString(StringRes.call_record_cancelled_outgoing);
        }
        if (result.equals(StringDecoder._se_v1("").intern())) {
            return ctx.getString(StringRes.call_record_cancelled_incoming);
        }
        // Any other result shows the call duration.
        String dur = formatDuration(durationSec);
        // Only callType 1 selects the alternate ended template; every other value, including the
        // default 0, uses the generic one.
        if (callType == 1) {
            return ctx.getString(StringRes.call_record_ended_type_one,
                            dur);
        }
        return ctx.getString(StringRes.call_record_ended,
                        dur);
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: the base class first, then
     * result, callType and durationSec. Changing the order in one method requires the same change
     * in the other.
     */
    protected WKCallRecordContent(Parcel in) {
        super(in);
        result = in.readString();
        callType = in.readInt();
        durationSec = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(result);
        dest.writeInt(callType);
        dest.writeLong(durationSec);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WKCallRecordContent> CREATOR = new Parcelable.Creator<WKCallRecordContent>() {
        @Override
        public WKCallRecordContent createFromParcel(Parcel in) {
            return new WKCallRecordContent(in);
        }

        @Override
        public WKCallRecordContent[] newArray(int size) {
            return new WKCallRecordContent[size];
        }
    };
}
