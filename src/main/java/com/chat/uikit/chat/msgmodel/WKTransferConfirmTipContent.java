/*
 * Represents a tip message of type 2004 saying that a transfer was confirmed. It holds the order
 * number, the amount as display text, and the sender and confirmer identities. It is built
 * directly through the six-argument constructor or filled from JSON by decodeMsg, which takes the
 * amount as text or, failing that, formats a cents value through WalletLedgerFormatter.
 * getDisplayContent picks between two string resources by comparing the confirmer with the
 * logged-in user from UserConfig. getSearchableWord returns an empty string, so the tip stays out
 * of text search.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UserConfig;
import app.bootstrap.AppBootstrap;
import com.chat.uikit.wallet.WalletLedgerFormatter;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.ids.StringRes;

import org.json.JSONObject;

public class WKTransferConfirmTipContent extends WKMessageContent {

    public WKTransferConfirmTipContent() {
        type = 2004;
    }

    public String orderNo;
    public String amountYuan;
    public String senderUid;
    public String senderName;
    public String confirmerUid;
    public String confirmerName;

    public WKTransferConfirmTipContent(
            String orderNo,
            String amountYuan,
            String senderUid,
            String senderName,
            String confirmerUid,
            String confirmerName
    ) {
        // Sets the same type code as the no-argument constructor, since this constructor does not
        // chain to it.
        type = 2004;
        this.orderNo = orderNo;
        this.amountYuan = amountYuan;
        this.senderUid = senderUid;
        this.senderName = senderName;
        this.confirmerUid = confirmerUid;
        this.confirmerName = confirmerName;
    }

    /**
     * Treats null and the empty string alike. optString gives an empty string for a missing key,
     * so both cases reach the same fallback.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // A null input leaves every field as it was and still returns this instance.
        if (jsonObject != null) {
            // The payload may be wrapped in a nested object
            JSONObject object = jsonObject.optJSONObject(StringDecoder._se_v1("").intern());
            if (object != null) jsonObject = object;
            orderNo = jsonObject.optString(StringDecoder._se_v1("").intern());
            amountYuan = jsonObject.optString(StringDecoder._se_v1("").intern());
            // If the text amount is empty and the cents key exists, the formatted cents value
            // replaces it. If the key is absent or formatting throws, amountYuan stays empty.
            if (isEmpty(amountYuan)) {
                // Fall back to formatting the amount given in cents
                String centsKey = StringDecoder._se_v1("").intern();
                // has is checked first because optLong would give 0 for a missing key, and that 0
                // would be formatted as if it were a real zero amount.
                if (jsonObject.has(centsKey)) {
                    try {
                        amountYuan = WalletLedgerFormatter.formatAmountCents(jsonObject.optLong(centsKey));
                    } catch (Exception ignored) {
                    }
                }
            }
            senderUid = jsonObject.optString(StringDecoder._se_v1("").intern());
            senderName = jsonObject.optString(StringDecoder._se_v1("").intern());
            confirmerUid = jsonObject.optString(StringDecoder._se_v1("").intern());
            confirmerName = jsonObject.optString(StringDecoder._se_v1("").intern());
        }
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the text form of the amount is written. Any exception during put is swallowed,
            // and whatever was added before it is returned.
            jsonObject.put(StringDecoder._se_v1("").intern(), orderNo);
            jsonObject.put(StringDecoder._se_v1("").intern(), amountYuan);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), senderName);
            jsonObject.put(StringDecoder._se_v1("").intern(), confirmerUid);
            jsonObject.put(StringDecoder._se_v1("").intern(), confirmerName);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        Context ctx = AppBootstrap.getInstance().getContext();
        String myUid = UserConfig.getInstance().getUid();
        // A null or empty amount is passed as an empty string, so the resource formatting never
        // receives null.
        String amt = !isEmpty(amountYuan) ? amountYuan : "";
        // Both ids must be non-null and equal to get the self-confirmed text; a missing uid on
        // either side falls through to the other-party text.
        if (confirmerUid != null && myUid != null && confirmerUid.equals(myUid)) {
            return ctx.getString(StringRes.transferConfirmedBySelf, amt);
        }
        // The confirmer is named by display name, else by uid, else by an empty string; for
        // example, an empty confirmerName with confirmerUid "u7" shows "u7".
        String who = !isEmpty(confirmerName) ? confirmerName : (confirmerUid != null ? confirmerUid : "");
        return ctx.getString(StringRes.transferConfirmedByOther, who, amt);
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
        super.writeToParcel(dest, flags);
        // These fields follow the superclass state, and the Parcel constructor reads them back in
        // the same order, so the two lists must change together.
        dest.writeString(orderNo);
        dest.writeString(amountYuan);
        dest.writeString(senderUid);
        dest.writeString(senderName);
        dest.writeString(confirmerUid);
        dest.writeString(confirmerName);
    }

    protected WKTransferConfirmTipContent(Parcel in) {
        super(in);
        orderNo = in.readString();
        amountYuan = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
        confirmerUid = in.readString();
        confirmerName = in.readString();
    }

    public static final Parcelable.Creator<WKTransferConfirmTipContent> CREATOR = new Parcelable.Creator<WKTransferConfirmTipContent>() {
        @Override
        public WKTransferConfirmTipContent createFromParcel(Parcel source) {
            return new WKTransferConfirmTipContent(source);
        }

        @Override
        public WKTransferConfirmTipContent[] newArray(int size) {
            return new WKTransferConfirmTipContent[size];
        }
    };
}
