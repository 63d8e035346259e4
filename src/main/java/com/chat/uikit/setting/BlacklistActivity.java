/*
 * Screen listing blacklisted users, fetched through BlacklistService and reloaded on every
 * onResume. The title's right button opens a name search, and a found user is confirmed in a
 * dialog and added by uid. Tapping a list row asks whether to remove that user. Each successful
 * add or remove shows a success toast and reloads the list, while failures show the server
 * message.
 */
package com.chat.uikit.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.search.SearchUserEntity;
import com.chat.uikit.setting.entity.BlacklistUser;

import app.net.SimpleCallback;

import app.ids.StringRes;

import app.util3.ToastHelper;

import blacklist.BlacklistService;

import search.UserSearchApi;

import adapter.BlacklistAdapter;

import databinding.BlacklistBinding;

import java.util.List;

public class BlacklistActivity extends WKBaseActivity<BlacklistBinding> {

    /**
     * Set in initView and filled by every loadBlacklist result.
     */
    private BlacklistAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.blacklistTitle);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(StringRes.blacklistAdd);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        showSearchDialog();
    }

    @Override
    protected void initView() {
        adapter = new BlacklistAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnItemClickListener((a, v, position) -> onItemClick(a, v, position));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the foreground, not
        // just on first display.
        loadBlacklist();
    }

    private void loadBlacklist() {
        BlacklistService.getInstance().getBlacklist(new SimpleCallback() {
            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            // The adapter receives the list either way, null included. A null or empty result
            // shows the empty-state text, and any other list hides it.
            public void showBlacklist(List list) {
                adapter.setList(list);
                if (list == null || list.isEmpty()) {
                    wkVBinding.emptyTv.setVisibility(View.VISIBLE);
                    wkVBinding.emptyTv.setText(StringRes.blacklistEmpty);
                } else {
                    wkVBinding.emptyTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Object o) {
                showBlacklist((List) o);
            }
        });
    }

    private void showSearchDialog() {
        EditText input = new EditText(this);
        input.setHint(StringRes.searchUserHint);
        new AlertDialog.Builder(this)
                .setTitle(StringRes.blacklistAdd)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> searchUser(input, d, w))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void searchUser(EditText input, DialogInterface d, int w) {
        String name = input.getText().toString().trim();
        // An empty or all-space name returns silently; the dialog has already closed, so nothing
        // is searched.
        if (TextUtils.isEmpty(name)) return;

        UserSearchApi.getInstance().searchUser(name, (code, msg, data) -> onSearchUserResult(code, msg, data));
    }

    private void onSearchUserResult(int code, String msg, SearchUserEntity data) {
        // A user counts as found only with code 200, a non-null entity, exist equal to 1 and
        // non-null inner data. Any other combination shows userNotFound.
        if (code == 200 && data != null && data.exist == 1 && data.data != null) {
            // The confirm message formats the user's name into the blacklistAddConfirm template.
            new AlertDialog.Builder(BlacklistActivity.this)
                    .setTitle(data.data.name)
                    .setMessage(String.format(getString(StringRes.blacklistAddConfirm), data.data.name))
                    .setPositiveButton(android.R.string.ok, (dm, ww) -> addUser(data, dm, ww))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            showToast(getString(StringRes.userNotFound));
        }
    }

    private void addUser(SearchUserEntity data, DialogInterface dm, int ww) {
        BlacklistService.getInstance().addBlacklist(data.data.uid, (code1, msg1) -> onAddUserResult(code1, msg1));
    }

    private void onAddUserResult(int code, String msg) {
        if (code == 200) {
            ToastHelper.getInstance().showSuccess(getString(StringRes.blacklistAdded));
            // The list is reloaded from the service instead of being changed locally, so the shown
            // rows come from a fresh fetch.
            loadBlacklist();
        } else {
            showToast(msg);
        }
    }

    private void onItemClick(BaseQuickAdapter a, View v, int position) {
        BlacklistUser item = (BlacklistUser) a.getItem(position);
        // A null item ends the click without opening a dialog.
        if (item == null) return;

        new AlertDialog.Builder(BlacklistActivity.this)
                .setTitle(item.name)
                .setMessage(String.format(getString(StringRes.blacklistRemoveConfirm), item.name))
                .setPositiveButton(android.R.string.ok, (dm, ww) -> removeUser(item, dm, ww))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void removeUser(BlacklistUser item, DialogInterface dm, int ww) {
        // Removal is keyed by the row's uid, and the list is reloaded only when the service
        // reports code 200.
        BlacklistService.getInstance().removeBlacklist(item.uid, (code, msg) -> onRemoveUserResult(code, msg));
    }

    private void onRemoveUserResult(int code, String msg) {
        if (code == 200) {
            ToastHelper.getInstance().showSuccess(getString(StringRes.blacklistRemoved));
            loadBlacklist();
        } else {
            showToast(msg);
        }
    }
}
