/*
 * Asks the package manager for this app's own entry with meta-data included, reads one key from
 * that bundle and turns any value into text; a missing package, an absent bundle or an absent key
 * all give an empty string, never null.
 */
package app.util3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel, from the manifest's "channel" meta-data.
 */
public class ChannelResolver {
    static final String META_KEY = "channel";

    private static final ChannelResolver INSTANCE = new ChannelResolver();

    private ChannelResolver() {
    }

    public static ChannelResolver getInstance() {
        return INSTANCE;
    }

    public String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // The bundle is null when the manifest declares no meta-data at all; String.valueOf
            // lets a non-string value still come back as text.
            Object channel = meta == null ? null : meta.get(META_KEY);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
