/*
 * Represents a red-packet chat message of type 2002. decodeMsg copies the packet's identifiers,
 * count, greeting, sender and status out of the message JSON, and encodeMsg builds a JSON object
 * from those fields. The Parcel constructor and writeToParcel carry the fields between Android
 * components. getDisplayContent and getSearchableWord both yield a fixed prefix followed by the
 * greeting, so list previews and text search see the same string. The no-argument constructor only
 * sets the type; the fields are filled later by decodeMsg or by the Parcel constructor.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class WKRedPacketContent extends WKMessageContent {

    public WKRedPacketContent() {
        // Sets the message type code to 2002 for this content; the payload fields stay at their
        // defaults until decodeMsg or direct assignment fills them.
        type = 2002;
    }

    public String packetId;
    public String scope;
    public String packetType;
    public int count;
    public String greeting;
    public String senderUid;
    public String senderName;
    public String status;
    public long expiresAt;

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // The payload may be wrapped in a nested object
        JSONObject object = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
        // optJSONObject yields null when that key is missing or holds a non-object, and in that
        // case the outer object is read as is.
        if (object != null) jsonObject = object;
        // Missing keys do not throw: optString gives an empty string and optInt and optLong give
        // 0, so a sparse payload leaves empty fields rather than failing.
        packetId = jsonObject.optString(StringDecoder._se_v1("").intern());
        scope = jsonObject.optString(StringDecoder._se_v1("").intern());
        packetType = jsonObject.optString(StringDecoder._se_v1("").intern());
        count = jsonObject.optInt(StringDecoder._se_v1("").intern());
        greeting = jsonObject.optString(StringDecoder._se_v1("").intern());
        senderUid = jsonObject.optString(StringDecoder._se_v1("").intern());
        senderName = jsonObject.optString(StringDecoder._se_v1("").intern());
        status = jsonObject.optString(StringDecoder._se_v1("").intern());
        expiresAt = jsonObject.optLong(StringDecoder._se_v1("").intern());
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Passing a null field to put removes its key, so encoded JSON leaves out unset fields
            // instead of writing a null value.
            jsonObject.put(StringDecoder._se_v1("").intern(), packetId);
            jsonObject.put(StringDecoder._se_v1("").intern(), scope);
            jsonObject.put(StringDecoder._se_v1("").intern(), packetType);
            jsonObject.put(StringDecoder._se_v1("").intern(), count);
            jsonObject.put(StringDecoder._se_v1("").intern(), greeting);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderName);
            jsonObject.put(StringDecoder._se_v1("").intern(), status);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned to the caller.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        // A null greeting becomes an empty suffix, so the result is never null and is just the
        // prefix when no greeting was sent.
        return StringDecoder._se_v1("").intern() + (greeting == null ? "" : greeting);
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
        // The superclass state is written first. The Parcel constructor must call super(in) and
        // then read the fields in this exact order and with the same types, or every later value
        // is shifted.
        super.writeToParcel(dest, flags);
        dest.writeString(this.packetId);
        dest.writeString(this.scope);
        dest.writeString(this.packetType);
        dest.writeInt(this.count);
        dest.writeString(this.greeting);
        dest.writeString(this.senderUid);
        dest.writeString(this.senderName);
        dest.writeString(this.status);
        dest.writeLong(this.expiresAt);
    }

    protected WKRedPacketContent(Parcel in) {
        super(in);
        this.packetId = in.readString();
        this.scope = in.readString();
        this.packetType = in.readString();
        this.count = in.readInt();
        this.greeting = in.readString();
        this.senderUid = in.readString();
        this.senderName = in.readString();
        this.status = in.readString();
        this.expiresAt = in.readLong();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<WKRedPacketContent> CREATOR = new Parcelable.Creator<WKRedPacketContent>() {
        @Override
        public WKRedPacketContent createFromParcel(Parcel source) {
            return new WKRedPacketContent(source);
        }

        @Override
        public WKRedPacketContent[] newArray(int size) {
            return new WKRedPacketContent[size];
        }
    };
}
