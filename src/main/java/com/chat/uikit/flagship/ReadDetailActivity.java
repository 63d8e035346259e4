/*
 * Shows, page by page, who has read one message, with each reader's display name and read time.
 * initPresenter takes the message id, channel id and channel type from the launching intent. Every
 * onResume restarts from page 1, and the adapter's load-more listener fetches later pages through
 * the same loadReceipts path. The loading flag keeps one request in flight, and a 90-second
 * main-thread timeout turns a hanging request into the error state. loadFailed lets a tap on the
 * empty text retry. Names come from local group member and personal channel caches before falling
 * back to the server's name.
 */
package com.chat.uikit.flagship;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.message.MessageManager2;
import com.chat.uikit.message.MsgReceiptPerson;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;

import app.net.SimpleCallback;

import app.util3.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.module.LoadMoreModule;

import databinding.BlacklistBinding;

/**
 * 消息已读详情。
 * <p>
 * 使用 {@link MessageManager2#getReceiptPersons} 分页拉取已读用户列表（含 read_at 时间戳）。
 * 使用 {@link AvatarView} 渲染头像，{@link BaseQuickAdapter} 实现分页加载。
 */
public class ReadDetailActivity
        extends WKBaseActivity<BlacklistBinding> {

    /**
     * If messageId or channelId is empty, loadReceipts shows the empty text and sends no request.
     */
    private String messageId;
    private String channelId;
    /**
     * getDisplayName compares this with 2 to decide whether to look up group member names.
     */
    private int    channelType;

    private ReceiptAdapter adapter;
    /**
     * Next page to request, starting at 1. It is reset to 1 on a full reload and advanced only
     * after a page of 20 kept items.
     */
    private int  page          = 1;
    /**
     * True while a request is outstanding. loadReceipts returns at once while it is set, so a
     * resume during a load-more starts no second request.
     */
    private boolean loading    = false;
    /**
     * Set by any failure or timeout and cleared when a request starts. Tapping the empty text
     * retries only while it is set.
     */
    private boolean loadFailed = false;

    /**
     * 90 * 1000 = 90000 ms that a request may run before onTimeout shows the error state.
     */
    private static final int LOAD_TIMEOUT_MS = 90 * 1000;
    /**
     * Posts on the main looper so the timeout runs on the UI thread. The pending task is removed
     * on success, on failure, when the call throws, and in onDestroy.
     */
    private final Handler  handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = this::onTimeout;

    /** 解析展示名：群成员信息 → 个人频道信息 → 服务端返回的名称 → uid(兜底) */
    private String getDisplayName(String uid, String fallbackName) {
        // A null uid yields an empty name without touching the caches.
        if (uid == null) return "";
        // Any exception from the cache lookups is swallowed, so the server name or the uid can
        // still be used.
        try {
            // 1) 群聊中查频道成员（channelType 2 = 群聊）
            if (channelType == 2 && !TextUtils.isEmpty(channelId)) {
                WKChannelMember member = WKIM.getInstance().getChannelMembersManager()
                        .getMember(channelId, (byte) 2, uid);
                // For a member the order is remark, memberRemark, then memberName. A member with
                // all three empty falls through to the personal channel lookup.
                if (member != null) {
                    if (!TextUtils.isEmpty(member.remark)) return member.remark;
                    if (!TextUtils.isEmpty(member.memberRemark)) return member.memberRemark;
                    if (!TextUtils.isEmpty(member.memberName)) return member.memberName;
                }
            }
            // 2) 查个人频道（备注 → 名称；channelType 1 = 个人）
            WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(uid, (byte) 1);
            if (channel != null) {
                if (!TextUtils.isEmpty(channel.channelRemark)) return channel.channelRemark;
                if (!TextUtils.isEmpty(channel.channelName)) return channel.channelName;
            }
        } catch (Exception ignored) {}
        // 3) 本地无缓存或发生异常：使用 server 返回的名称
        if (!TextUtils.isEmpty(fallbackName)) return fallbackName;
        // 4) 最终兜底 uid
        return uid;
    }

    private void loadMore() {
        loadReceipts(false);
    }

    /**
     * Bound to the empty text, which shows either the empty message or the failure message. Only
     * the failed state reloads, and it reloads from page 1.
     */
    private void onRetryClick(View v) {
        if (loadFailed) {
            loadReceipts(true);
        }
    }

    private void onTimeout() {
        // Acts only if the request is still pending when the 90 seconds elapse.
        if (loading) {
            loading = false;
            showError(null);
        }
    }

    private void loadReceipts(boolean clearOld) {
        if (loading) return;
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(channelId)) {
            wkVBinding.emptyTv.setVisibility(View.VISIBLE);
            wkVBinding.emptyTv.setText(R.string.read_list_empty);
            return;
        }
        // A full reload restarts from page 1 and hides the list until data arrives. A load-more
        // keeps the visible rows.
        if (clearOld) {
            page = 1;
        }
        loading = true;
        loadFailed = false;
        // Armed before the request so onTimeout can end a hanging load.
        handler.postDelayed(timeoutTask, LOAD_TIMEOUT_MS);

        wkVBinding.progressBar.setVisibility(View.VISIBLE);
        if (clearOld) {
            wkVBinding.recyclerView.setVisibility(View.GONE);
        }
        wkVBinding.emptyTv.setVisibility(View.GONE);

        try {
            MessageManager2.getInstance().getReceiptPersons(messageId, page, 20, new SimpleCallback<List<MsgReceiptPerson>>() {
                @Override
                public void onSuccess(List<MsgReceiptPerson> receipts) {
                    loading = false;
                    handler.removeCallbacks(timeoutTask);
                    try {
                        wkVBinding.progressBar.setVisibility(View.GONE);
                        wkVBinding.recyclerView.setVisibility(View.VISIBLE);

                        // Entries with an empty uid are dropped. A null read_at becomes an empty
                        // string, so the row shows no time.
                        List<ReceiptItem> items = new ArrayList<>();
                        if (receipts != null) {
                            for (Object obj : receipts) {
                                if (!(obj instanceof MsgReceiptPerson)) continue;
                                MsgReceiptPerson r = (MsgReceiptPerson) obj;
                                if (TextUtils.isEmpty(r.uid)) continue;
                                items.add(new ReceiptItem(r.uid,
                                        getDisplayName(r.uid, r.name),
                                        r.read_at != null ? r.read_at : ""));
                            }
                        }

                        // A reload replaces the rows; a load-more appends them.
                        if (clearOld) {
                            adapter.setList(items);
                        } else {
                            adapter.addData(items);
                        }

                        // Page size is 20, checked on the kept items. For example, 7 items ends
                        // paging, while exactly 20 marks the load complete and moves page from 1
                        // to 2 for the next request.
                        if (items.size() < 20) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                            page++;
                        }

                        // Checked on the whole adapter, so an empty later page still leaves
                        // earlier rows visible.
                        if (adapter.getData().isEmpty()) {
                            wkVBinding.emptyTv.setVisibility(View.VISIBLE);
                            wkVBinding.emptyTv.setText(R.string.read_list_empty);
                        } else {
                            wkVBinding.emptyTv.setVisibility(View.GONE);
                        }
                    } catch (Throwable t) {
                        Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
                        // An error while building the rows is shown as a load failure.
                        showError(null);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    loading = false;
                    handler.removeCallbacks(timeoutTask);
                    try {
                        // Marks the failure so the empty text becomes a retry target.
                        loadFailed = true;
                        wkVBinding.progressBar.setVisibility(View.GONE);

                        // Only a load-more reports failure to the load-more module; a full reload
                        // relies on the empty-text state below instead.
                        if (!clearOld) {
                            adapter.getLoadMoreModule().loadMoreFail();
                        }

                        // The server message is toasted when present; otherwise the generic
                        // failure text is shown.
                        String errMsg = TextUtils.isEmpty(msg) ? getString(R.string.read_list_load_failed) : msg;
                        ToastHelper.getInstance().showToast(errMsg);

                        // With no rows, the list is hidden and the tap-to-retry text is shown. If
                        // rows are already loaded they stay visible, and only the toast reports
                        // the failure.
                        if (adapter.getData().isEmpty()) {
                            wkVBinding.recyclerView.setVisibility(View.GONE);
                            wkVBinding.emptyTv.setVisibility(View.VISIBLE);
                            wkVBinding.emptyTv.setText(R.string.read_list_load_failed_tap_retry);
                        } else {
                            wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable t) {
                        Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
                    }
                }
            });
        } catch (Throwable t) {
            // Covers getReceiptPersons throwing. The flag and timeout are cleared here so the next
            // call is not blocked by loading and the timeout does not fire later.
            loading = false;
            handler.removeCallbacks(timeoutTask);
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
            showError(null);
        }
    }

    /**
     * Full-screen error used by the timeout and by thrown exceptions. Unlike onFailure, it hides
     * the list even when rows are loaded. A null msg shows the generic failure text.
     */
    private void showError(String msg) {
        try {
            loadFailed = true;
            wkVBinding.progressBar.setVisibility(View.GONE);
            wkVBinding.recyclerView.setVisibility(View.GONE);
            wkVBinding.emptyTv.setVisibility(View.VISIBLE);
            wkVBinding.emptyTv.setText(R.string.read_list_load_failed_tap_retry);
            String errMsg = TextUtils.isEmpty(msg) ? getString(R.string.read_list_load_failed) : msg;
            ToastHelper.getInstance().showToast(errMsg);
        } catch (Throwable t) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
    }

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView view) {
        view.setText(R.string.title_message_read_detail);
    }

    @Override
    protected void initPresenter() {
        messageId   = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        channelId   = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        channelType = getIntent().getIntExtra(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    protected void initView() {
        adapter = new ReceiptAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);

        // Reaching the end of the list triggers loadMore, which fetches the current page without
        // clearing rows.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        wkVBinding.emptyTv.setOnClickListener(this::onRetryClick);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timeout so it cannot touch the views after the activity is gone.
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after creation, reloads from page 1, so returning
        // to the screen refreshes the list.
        loadReceipts(true);
    }

    /**
     * Immutable row model: the uid for the avatar, the resolved display name, and the read time
     * text.
     */
    static class ReceiptItem {
        final String userId;
        final String userName;
        final String readAt;

        ReceiptItem(String userId, String userName, String readAt) {
            this.userId   = userId;
            this.userName = userName;
            this.readAt   = readAt;
        }
    }

    static class ReceiptAdapter extends BaseQuickAdapter<ReceiptItem, BaseViewHolder> implements LoadMoreModule {

        ReceiptAdapter() {
            super(R.layout.item_msg_read);
        }

        @Override
        protected void convert(BaseViewHolder holder, ReceiptItem item) {
            try {
                AvatarView avatarView = holder.getView(R.id.avatarView);
                if (avatarView != null && !TextUtils.isEmpty(item.userId)) {
                    avatarView.showAvatar(item.userId, (byte) 1);
                }

                holder.setText(R.id.tvName, item.userName != null ? item.userName : "");
                holder.setText(R.id.tvReadTime, item.readAt != null ? item.readAt : "");
            } catch (Throwable t) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
            }
        }
    }
}
