package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a click on a push notification: tells the app's {@link XGPushBaseReceiver} of the
 * click, then opens the app and closes. The launch report counts its start as a click.
 */
public class TpnsActivity extends Activity {
    public static final String EXTRA_MSG_ID = XGPushBaseReceiver.EXTRA_MSG_ID;

    public static long getMsgIdWithIntent(Intent intent) {
        return intent == null ? -1L : intent.getLongExtra(EXTRA_MSG_ID, -1L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent clicked = new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_CLICKED).setPackage(getPackageName());
        clicked.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, getMsgIdWithIntent(getIntent()));
        clicked.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, (long) XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        sendBroadcast(clicked);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
