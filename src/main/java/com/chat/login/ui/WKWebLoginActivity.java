/*
 * Shows a screen telling the user how to sign in from a web page, using the web_url from the app
 * config. It fills the URL and tip texts, styles the copy button and plays a 180dp Lottie
 * animation once. The copy button puts that same web_url on the clipboard and shows a toast. The
 * action button fires an event on the shared EventBus with no payload.
 */
package com.chat.login.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.UserConfig;

import app.util3.DensityUtils;
import app.util3.ToastHelper;

import org.telegram.ui.Components.RLottieDrawable;

import res.LoginAnimRes;
import res.StringRes;

import databinding.LoginBinding;

import theme.Defaults;
import endpoint.EventBus;

public class WKWebLoginActivity extends WKBaseActivity<LoginBinding> {
    @Override
    protected LoginBinding getViewBinding() {
        return LoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        wkVBinding.copyBtn.setOnClickListener(this::copyWebUrl);
        // The event is sent with a null argument, so a handler cannot expect any data with it.
        wkVBinding.actionBtn.setOnClickListener(v -> EventBus.getInstance().invoke(StringDecoder._se_v1("").intern(), null));
    }

    @Override
    protected void initView() {
        wkVBinding.webUrlTv.setText(UserConfig.getInstance().getAppConfig().web_url);
        // The format string gets the same URL shown in webUrlTv as its argument, so both texts
        // name the same address.
        wkVBinding.urlTipTv.setText(String.format(getString(StringRes.urlTipFormat),UserConfig.getInstance().getAppConfig().web_url));
        wkVBinding.descTv.setText(String.format(getString(StringRes.descFormat),getString(StringRes.descArg)));
        Defaults.applyStyle(wkVBinding.copyBtn);
        // Width and height are both 180dp converted to pixels for the current screen density.
        RLottieDrawable rLottieDrawable = new RLottieDrawable(this, LoginAnimRes.webLoginAnim, "", DensityUtils.dp2px(180f),  DensityUtils.dp2px(180f), false, null);
        // Auto-repeat is turned off before the animation starts, so it plays through once.
        wkVBinding.animView.setAutoRepeat(false);
        wkVBinding.animView.setAnimation(rLottieDrawable);
        wkVBinding.animView.playAnimation();
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText("");
    }

    private void copyWebUrl(View v){
        ClipboardManager cm = (ClipboardManager) this.getSystemService(StringDecoder._se_v1("").intern());
        // The URL is read again on each click rather than cached in initView, so the copied value
        // follows the current config.
        String web_url = UserConfig.getInstance().getAppConfig().web_url;
        ClipData mData = ClipData.newPlainText(StringDecoder._se_v1("").intern(), web_url);
        cm.setPrimaryClip(mData);
        ToastHelper.getInstance().showToast(getString(StringRes.copied));
    }
}
