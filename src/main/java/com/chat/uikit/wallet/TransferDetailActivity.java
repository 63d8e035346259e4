/*
 * Shows one transfer loaded by the id passed in the Intent and lets the user refresh or refund it.
 * fetchDetail loads the transfer and bindTransfer renders names, amount, a status label chosen by
 * comparing against decoded status strings, the hint and progress rows, and the action button. The
 * action button calls acceptTransfer; the cancel button, after a dialog, calls refundTransfer.
 * Both store the returned transfer, rebind it, copy a non-null status into AppMessageStatusCache
 * under the transfer id, and fall back to fetchDetail on failure. Refresh and the refund dialog do
 * nothing until a transfer has been loaded.
 */
package com.chat.uikit.wallet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.UserConfig;
import com.chat.uikit.wallet.entity.WalletTransfer;

import databinding.ActivityTransferDetailBinding;

import msg.AppMessageStatusCache;

import app.net.SimpleCallback;

import res.Dimens;
import app.ids.StringRes;

import wallet.WalletModel;

/**
 * 转账详情页：展示转账双方、金额、状态、备注与订单号。
 */
public class TransferDetailActivity extends WKBaseActivity<ActivityTransferDetailBinding> {

    /**
     * Required; initView closes the screen at once when the extra is missing.
     */
    private String transferId;
    /**
     * Latest transfer returned by any call; null until the first load succeeds, which blocks
     * refresh and the cancel dialog.
     */
    private WalletTransfer transfer;
    /**
     * True while acceptTransfer is outstanding, so repeated taps send only one request.
     */
    private boolean refreshing;

    @Override
    protected ActivityTransferDetailBinding getViewBinding() {
        return ActivityTransferDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.detailTitle);
    }

    @Override
    protected void initView() {
        transferId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (transferId == null) {
            finish();
            return;
        }

        ViewUtils.applyPressFeedback(wkVBinding.actionButton);

        wkVBinding.actionButton.setOnClickListener(this::onRefreshClick);
        wkVBinding.cancelButton.setOnClickListener(this::onCancelClick);

        fetchDetail();
    }

    private void fetchDetail() {
        WalletModel.getInstance().getTransfer(transferId, new SimpleCallback<WalletTransfer>() {
            @Override public void onSuccess(WalletTransfer t) {
                transfer = t;
                bindTransfer(t, false);
            }
            // A failed load closes the screen; because fetchDetail is also the fallback after
            // refresh or refund failures, those can close it too.
            @Override public void onFailure(int code, String msg) {
                showToast(msg);
                finish();
            }
        });
    }

    /** 手动刷新转账状态 */
    private void refreshTransfer() {
        if (refreshing || transfer == null) return;
        refreshing = true;
        wkVBinding.actionButton.setEnabled(false);
        // The button stays disabled until bindTransfer re-enables it, which happens only when the
        // rebound status is actionable for the receiver.
        wkVBinding.actionButton.setText(StringRes.refreshing);

        // The refresh action issues acceptTransfer; its result is bound with refreshed set to
        // true, which shows the progress animation and hint.
        WalletModel.getInstance().acceptTransfer(transferId, new SimpleCallback<WalletTransfer>() {
            @Override public void onSuccess(WalletTransfer t) {
                refreshing = false;
                transfer = t;
                bindTransfer(t, true);
                LoadingHelper.hideLoading(TransferDetailActivity.this);
                // 把最新状态同步到消息状态缓存
                if (t.status != null) {
                    AppMessageStatusCache.INSTANCE.put(transferId, t.status);
                }
            }
            @Override public void onFailure(int code, String msg) {
                // Only the flag is reset here; the button's enabled state and label come back
                // through the rebind done by fetchDetail.
                refreshing = false;
                showToast(msg);
                // 刷新失败时还是拉一次原始状态
                fetchDetail();
            }
        });
    }

    private void onRefreshClick(View v) {
        refreshTransfer();
    }

    /** 退款 */
    private void onCancelClick(View v) {
        showCancelDialog();
    }

    private void showCancelDialog() {
        if (transfer == null) return;
        // The message is formatted with the shortened sender uid from the loaded transfer.
        new AlertDialog.Builder(this)
                .setMessage(getString(StringRes.cancelMessage, shortUid(transfer.from_uid)))
                .setPositiveButton(StringRes.cancelConfirm, (dialog, which) -> cancelTransfer())
                .setNegativeButton(StringRes.cancelNo, null)
                .show();
    }

    private void cancelTransfer() {
        WalletModel.getInstance().refundTransfer(transferId, new SimpleCallback<WalletTransfer>() {
            @Override public void onSuccess(WalletTransfer t) {
                transfer = t;
                bindTransfer(t, false);
                // 把退款后的状态同步到消息状态缓存
                if (t.status != null) {
                    AppMessageStatusCache.INSTANCE.put(transferId, t.status);
                }
            }
            @Override public void onFailure(int code, String msg) {
                showToast(msg);
                fetchDetail();
            }
        });
    }

    // ======== 绑定 ========

    /** @param refreshed true=刷新后调用，显示进度动画与提示 */
    private void bindTransfer(WalletTransfer t, boolean refreshed) {
        String me = UserConfig.getInstance().getUid();
        // Compares the logged-in uid with both ends; a null uid makes the viewer neither, which
        // selects the receiver wording in the status labels.
        boolean isSender = me != null && me.equals(t.from_uid);
        boolean isReceiver = me != null && me.equals(t.to_uid);

        // 头像
        wkVBinding.avatar.setSizeDimen(Dimens.avatarSize);
        if (t.from_uid != null && !t.from_uid.isEmpty()) {
            wkVBinding.avatar.showAvatar(t.from_uid, (byte) 1);
        }
        // Blank claimed names become null so each label falls back to a decoded prefix plus the
        // shortened uid.
        String fromNickname = nonBlankOrNull(t.claim_from_name);
        String toNickname = nonBlankOrNull(t.claim_to_name);
        String uidPrefix = StringDecoder._se_v1("").intern();
        wkVBinding.fromName.setText(fromNickname != null ? fromNickname : uidPrefix + shortUid(t.from_uid));
        wkVBinding.fromText.setText(StringDecoder._se_v1("").intern() + (fromNickname != null ? fromNickname : uidPrefix + shortUid(t.from_uid)));
        wkVBinding.toText.setText(StringDecoder._se_v1("").intern() + (toNickname != null ? toNickname : uidPrefix + shortUid(t.to_uid)));

        // 金额
        String yuan = t.amount_yuan != null ? t.amount_yuan : WalletLedgerFormatter.formatAmountCents(t.amount_cents);
        ViewUtils.setAmountText(wkVBinding.amountText, yuan);

        // 状态
        String status = t.status != null ? t.status : "";
        String pendingStatus = StringDecoder._se_v1("").intern();
        String actionableStatus = StringDecoder._se_v1("").intern();
        // Known statuses get fixed labels, with sender or receiver wording for the pending and
        // actionable ones; any other value, including a null status turned into an empty string,
        // goes through normalizeLabel.
        if (status.equals(pendingStatus)) {
            wkVBinding.statusText.setText(isSender
                    ? getString(StringRes.statusPendingSent)
                    : getString(StringRes.statusPendingReceived));
        } else if (status.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.statusText.setText(StringRes.statusDone);
        } else if (status.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.statusText.setText(StringRes.statusFailed);
        } else if (status.equals(actionableStatus)) {
            wkVBinding.statusText.setText(isSender
                    ? getString(StringRes.statusRefundSent)
                    : getString(StringRes.statusRefundReceived));
        } else {
            wkVBinding.statusText.setText(WalletLedgerFormatter.normalizeLabel(status));
        }

        // 进度条 + 状态提示
        if (refreshed) {
            wkVBinding.progressView.setVisibility(View.VISIBLE);
            wkVBinding.progressView.startAnimation();
            wkVBinding.hintText.setVisibility(View.VISIBLE);
            wkVBinding.hintText.setText(StringRes.hintRefreshed);
        } else if (pendingStatus.equals(status) && isReceiver) {
            wkVBinding.progressView.setVisibility(View.GONE);
            wkVBinding.hintText.setVisibility(View.VISIBLE);
            wkVBinding.hintText.setText(StringRes.hintRefreshed);
        } else if (actionableStatus.equals(status) && isSender) {
            wkVBinding.progressView.setVisibility(View.GONE);
            wkVBinding.hintText.setVisibility(View.VISIBLE);
            wkVBinding.hintText.setText(StringRes.hintRefunding);
        } else {
            // 其它情况：隐藏提示和进度条
            wkVBinding.progressView.setVisibility(View.GONE);
            wkVBinding.hintText.setVisibility(View.GONE);
        }

        // 操作按钮（只对收款人在对应状态下展示）
        boolean actionable = isReceiver && actionableStatus.equals(status);
        wkVBinding.actionButton.setVisibility(actionable ? View.VISIBLE : View.GONE);
        wkVBinding.actionTip.setVisibility(actionable ? View.VISIBLE : View.GONE);
        if (actionable) {
            wkVBinding.actionButton.setEnabled(true);
            wkVBinding.actionButton.setText(StringRes.cancel);
        }

        // 备注 + 订单号
        wkVBinding.noteText.setText(t.note != null ? t.note : "");
        wkVBinding.orderNoText.setText(t.order_no);
    }

    private static String nonBlankOrNull(String s) {
        // Blankness is tested on the trimmed value, but a non-blank string is returned untrimmed.
        return (s == null || s.trim().isEmpty()) ? null : s;
    }

    /**
     * Null gives an empty string; longer uids keep six characters plus a decoded suffix, the same
     * rule TransferActivity uses for its header.
     */
    private static String shortUid(String uid) {
        if (uid == null) return "";
        return uid.length() > 6 ? uid.substring(0, 6) + StringDecoder._se_v1("").intern() : uid;
    }
}
