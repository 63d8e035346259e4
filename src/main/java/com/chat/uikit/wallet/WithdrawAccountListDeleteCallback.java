/*
 * Handles the reply to a delete started from the account list. Failure shows the server's message,
 * and success shows a message and then calls the activity's onResume to reload the list and the
 * delete button state.
 */
package com.chat.uikit.wallet;

import com.alibaba.fastjson.JSONObject;

import app.net.SimpleCallback;

import app.ids.StringRes;

class WithdrawAccountListDeleteCallback implements SimpleCallback {
    final WithdrawAccountActivity owner;

    WithdrawAccountListDeleteCallback(WithdrawAccountActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        handleSuccess((JSONObject) result);
    }

    @Override
    public void onFailure(int code, String msg) {
        owner.showToast(msg);
    }

    public void handleSuccess(JSONObject response) {
        owner.showToast(owner.getString(StringRes.delete_success));
        owner.onResume();
    }
}
