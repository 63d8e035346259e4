package com.chat.uikit.contacts;

import android.app.Activity;

/**
 * Stands in, for the wallet branch only, for the contact chooser of the contacts screens (not in the
 * tree yet), which the wallet home opens for a result to pick a transfer or red-packet receiver.
 * It shows nothing and so returns no choice. Drop this file when the contacts screens build.
 */
public class ChooseContactsActivity extends Activity {
}
