/*
 * Represents a screenshot notice message of type 20 that carries no payload of its own. decodeMsg
 * ignores its input, encodeMsg yields an empty JSON object, and parcelling only passes the
 * superclass state. Its display text comes from a string resource read through the app-wide
 * context. getSearchableWord returns an empty string, so the notice is never matched by text
 * search.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.bootstrap.AppBootstrap;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.ids.StringRes;

import org.json.JSONObject;

public class WKScreenshotContent extends WKMessageContent {

    public WKScreenshotContent() {
        type = 20;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        return new JSONObject();
    }

    @Override
    public String getDisplayContent() {
        return AppBootstrap.getInstance().getContext().getString(StringRes.screenshotMessage);
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no fields of its own, so only the superclass writes; the Parcel constructor
        // likewise only calls super(in).
        super.writeToParcel(dest, flags);
    }

    protected WKScreenshotContent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<WKScreenshotContent> CREATOR = new Parcelable.Creator<WKScreenshotContent>() {
        @Override
        public WKScreenshotContent createFromParcel(Parcel source) {
            return new WKScreenshotContent(source);
        }

        @Override
        public WKScreenshotContent[] newArray(int size) {
            return new WKScreenshotContent[size];
        }
    };
}
