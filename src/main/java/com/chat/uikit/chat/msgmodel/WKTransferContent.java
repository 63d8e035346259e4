/*
 * Represents a money transfer message of type 2001 between a sender and a recipient. It holds the
 * order number, the amount both in cents and as text, a note and a status. decodeMsg fills the
 * fields from the message JSON, encodeMsg writes them back out, and the Parcel constructor and
 * writeToParcel move them between Android components. getDisplayContent and getSearchableWord both
 * produce a fixed prefix followed by the amount. They prefer the text amount and otherwise format
 * the cents value through WalletLedgerFormatter.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.wallet.WalletLedgerFormatter;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class WKTransferContent extends WKMessageContent {

    public WKTransferContent() {
        type = 2001;
    }

    public String orderNo;
    public String fromUid;
    public String fromName;
    public String toUid;
    public long amountCents;
    public String amountYuan;
    public String note;
    public String status;

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // The payload may be wrapped in a nested object
        JSONObject object = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
        // optJSONObject yields null for a missing or non-object entry, so in that case the outer
        // object is read directly.
        if (object != null) jsonObject = object;
        orderNo = jsonObject.optString(StringDecoder._se_v1("").intern());
        fromUid = jsonObject.optString(StringDecoder._se_v1("").intern());
        fromName = jsonObject.optString(StringDecoder._se_v1("").intern());
        toUid = jsonObject.optString(StringDecoder._se_v1("").intern());
        // optLong gives 0 and optString gives an empty string for missing keys; an empty
        // amountYuan later makes getDisplayContent format amountCents instead.
        amountCents = jsonObject.optLong(StringDecoder._se_v1("").intern());
        amountYuan = jsonObject.optString(StringDecoder._se_v1("").intern());
        note = jsonObject.optString(StringDecoder._se_v1("").intern());
        status = jsonObject.optString(StringDecoder._se_v1("").intern());
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the cents form of the amount goes into this JSON, and a null field passed to
            // put drops its key.
            jsonObject.put(StringDecoder._se_v1("").intern(), orderNo);
            jsonObject.put(StringDecoder._se_v1("").intern(), fromUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), fromName);
            jsonObject.put(StringDecoder._se_v1("").intern(), toUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), amountCents);
            jsonObject.put(StringDecoder._se_v1("").intern(), note);
            jsonObject.put(StringDecoder._se_v1("").intern(), status);
        } catch (JSONException e) {
            // On failure the object still holds the fields that were put before the exception.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        // For example, an empty amountYuan after a decode without that key falls back to
        // formatting amountCents, while a non-empty amountYuan is used as is even if amountCents
        // differs.
        String amount = amountYuan != null && !amountYuan.isEmpty() ? amountYuan : WalletLedgerFormatter.formatAmountCents(amountCents);
        return StringDecoder._se_v1("").intern() + amount;
    }

    @Override
    public String getSearchableWord() {
        return getDisplayContent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both amount forms are parcelled, so an instance keeps its text amount across a Parcel.
        // The Parcel constructor must read these in the same order and types after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.orderNo);
        dest.writeString(this.fromUid);
        dest.writeString(this.fromName);
        dest.writeString(this.toUid);
        dest.writeLong(this.amountCents);
        dest.writeString(this.amountYuan);
        dest.writeString(this.note);
        dest.writeString(this.status);
    }

    protected WKTransferContent(Parcel in) {
        super(in);
        this.orderNo = in.readString();
        this.fromUid = in.readString();
        this.fromName = in.readString();
        this.toUid = in.readString();
        this.amountCents = in.readLong();
        this.amountYuan = in.readString();
        this.note = in.readString();
        this.status = in.readString();
    }

    /**
     * Android uses this to recreate instances from a Parcel via the protected constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<WKTransferContent> CREATOR = new Parcelable.Creator<WKTransferContent>() {
        @Override
        public WKTransferContent createFromParcel(Parcel source) {
            return new WKTransferContent(source);
        }

        @Override
        public WKTransferContent[] newArray(int size) {
            return new WKTransferContent[size];
        }
    };
}
