/*
 * Reports the result of the forgotten-password request from TxPasswordActivity as a toast: the
 * server's message on failure, or a fixed hint string on success.
 */
package com.chat.uikit.wallet;

import com.alibaba.fastjson.JSONObject;

import app.net.SimpleCallback;

import app.ids.StringRes;

class ForgetPasswordCallback implements SimpleCallback<JSONObject> {
    private final TxPasswordActivity owner;

    ForgetPasswordCallback(TxPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String msg) {
        owner.showToast(msg);
    }

    @Override
    public void onSuccess(JSONObject response) {
        owner.showToast(owner.getString(StringRes.forgetPasswordHint));
    }
}
