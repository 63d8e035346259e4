/*
 * Background thread that turns a parameter map into query parameters on a base URI and sends the
 * result with HttpUtil.sendGetRequest, keeping network work off the caller's thread.
 */
package app.adinfo;

import android.net.Uri;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.Iterator;
import java.util.Map;

final class InfoSender extends Thread {

    final Map params;

    InfoSender(AdvertisingIdClient client, Map map) {
        this.params = map;
    }

    @Override
    public final void run() {
        Map map = this.params;
        Uri.Builder buildUpon = Uri.parse(H7d278fb7._se_v1("").intern()).buildUpon();
        Iterator keys = map.keySet().iterator();

        // Keys and values must be Strings; their order follows the map's iteration, which a
        // HashMap leaves unspecified.
        while (keys.hasNext()) {
            String str = (String) keys.next();
            buildUpon.appendQueryParameter(str, (String) map.get(str));
        }

        HttpUtil.sendGetRequest(buildUpon.build().toString());
    }
}
