package com.chat.uikit.realname;

import android.app.Activity;

/**
 * Stands in, for the wallet branch only, for the real-name status screen
 * src/main/java/com/chat/uikit/realname/RealNameActivity.java, which the real-name work brings into
 * the build; the wallet home opens it by class. Drop this file when that screen builds.
 */
public class RealNameActivity extends Activity {
}
