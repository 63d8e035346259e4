// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WKVoiceContent extends WKMediaMessageContent {
    public int seconds;
    public String waveform;

    public WKVoiceContent(String localPath, int seconds) {
        type = 4;
        this.localPath = localPath;
        this.seconds = seconds;
    }

    protected WKVoiceContent(Parcel in) {
        super(in);
        seconds = in.readInt();
        waveform = in.readString();
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("localPath", localPath);
            jsonObject.put("seconds", seconds);
            jsonObject.put("waveform", waveform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        localPath = jsonObject.optString("localPath");
        seconds = jsonObject.optInt("seconds");
        waveform = jsonObject.optString("waveform");
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(seconds);
        dest.writeString(waveform);
    }

    public static final Parcelable.Creator<WKVoiceContent> CREATOR = new Parcelable.Creator<WKVoiceContent>() {
        @Override
        public WKVoiceContent createFromParcel(Parcel source) {
            return new WKVoiceContent(source);
        }

        @Override
        public WKVoiceContent[] newArray(int size) {
            return new WKVoiceContent[size];
        }
    };
}
