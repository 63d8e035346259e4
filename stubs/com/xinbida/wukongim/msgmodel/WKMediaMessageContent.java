// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

/** Content with an attachment: the local file and, once uploaded, its url. */
public abstract class WKMediaMessageContent extends WKMessageContent {
    public String url;
    public String localPath;

    public WKMediaMessageContent() {
    }

    protected WKMediaMessageContent(Parcel in) {
        super(in);
        url = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(localPath);
    }
}
