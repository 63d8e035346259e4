/*
 * Turns the push client's broadcasts into typed callbacks: onReceive reads the action and extras
 * of an intent, builds a result object, and calls the matching abstract method. Only four actions
 * are dispatched here: register result, text message, notification clicked and notification shown.
 * The other abstract callbacks are not reached from onReceive. The action and extra names are
 * shared with the senders (XGPushManager, TpnsActivity), so renaming one on either side stops that
 * value from arriving.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's side of the push client: the client broadcasts its results and messages to the app's
 * package with these actions, and the subclass the manifest declares gets them as callbacks.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /**
     * Action names the senders put on their intents; each one selects a single case in onReceive.
     */
    public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCESS_ID = "accessId";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_PUSH_CHANNEL = "pushChannel";
    public static final String EXTRA_ACTION_TYPE = "actionType";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no context, no intent or no action is dropped without any callback.
        if (context == null || intent == null || intent.getAction() == null) return;
        // The message id is read once for every case and is 0 when the extra is absent.
        // TpnsActivity sends -1 when its own intent had no id, so a click can arrive with -1.
        long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0L);
        switch (intent.getAction()) {
            case ACTION_REGISTER_RESULT:
                // Without the extras, the code is -1 and the access id is 0. XGPushManager adds
                // the token only on success, so a failed registration reaches the subclass with a
                // null token.
                onRegisterResult(context, intent.getIntExtra(EXTRA_CODE, -1), new XGPushRegisterResult(
                        intent.getStringExtra(EXTRA_TOKEN), intent.getLongExtra(EXTRA_ACCESS_ID, 0L)));
                break;
            case ACTION_TEXT_MESSAGE:
                // Missing strings arrive as null, and a missing push channel becomes 100.
                onTextMessage(context, new XGPushTextMessage(msgId, intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT),
                        intent.getIntExtra(EXTRA_PUSH_CHANNEL, 100)));
                break;
            case ACTION_NOTIFICATION_CLICKED:
                // TpnsActivity casts the action type to long before sending it, and it must be
                // read as a long here. getLongExtra returns the default 0 for an extra stored as
                // an int.
                onNotificationClickedResult(context, new XGPushClickedResult(msgId, intent.getLongExtra(EXTRA_ACTION_TYPE, 0L)));
                break;
            case ACTION_NOTIFICATION_SHOWED:
                onNotificationShowedResult(context, new XGPushShowedResult(msgId));
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
