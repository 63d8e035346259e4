package com.chat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.TextView;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.login.ui.WKWebLoginActivity;
import com.chat.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    // the screen shows the web client's address from the app's settings; copying it stops at the
    // clipboard service's hidden name (no service answers, so the copy throws)
    @Test
    public void webLoginShowsTheWebAddressAndItsCopyStopsAtTheHiddenServiceName() {
        WKSharedPreferencesUtil.getInstance().putString("wk_app_config", "{\"web_url\":\"https://web.example\"}");
        WKWebLoginActivity activity = Robolectric.buildActivity(WKWebLoginActivity.class).setup().get();
        assertEquals("https://web.example", ((TextView) activity.findViewById(R.id.webUrlTv)).getText().toString());
        assertEquals(activity.getString(R.string.web_login_url_tip, "https://web.example"),
                ((TextView) activity.findViewById(R.id.urlTipTv)).getText().toString());
        assertThrows(NullPointerException.class, () -> activity.findViewById(R.id.copyBtn).performClick());
    }
}
