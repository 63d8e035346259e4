/*
 * Shows the details of one withdrawal, found by an order number passed in the launching intent.
 * initView reads that number and either closes the screen or calls loadWithdrawDetail. Its
 * callback fills the amount, status badge, title, bank line, order number and failure note, then
 * calls refreshDefaultBadge and showWithdraw. refreshDefaultBadge makes a second request for the
 * user's withdrawal accounts to decide whether the account used is the default one. showWithdraw
 * maps the status string onto icons, labels, colors and a timeline row. Every view comes from the
 * shared wkVBinding, and a failed detail request shows a toast and closes the screen.
 */
package com.chat.uikit.wallet;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.StringRes;
import net.ApiCallback;

import binding.WithdrawDetailBinding;

import wallet.WalletModel;

import java.util.Iterator;
import java.util.List;

public class WithdrawDetailActivity extends WKBaseActivity<WithdrawDetailBinding> {
    /**
     * Order number from the intent; it is set once in initView and is the only key sent with the
     * detail request.
     */
    private String orderNo;

    @Override
    protected WithdrawDetailBinding getViewBinding() {
        return WithdrawDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        String stringExtra = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        this.orderNo = stringExtra;
        // Without an order number there is nothing to fetch, so the screen closes rather than show
        // empty fields.
        if (stringExtra == null) {
            finish();
        } else {
            loadWithdrawDetail();
        }
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.withdraw_detail_title);
    }

    private void loadWithdrawDetail() {
        WalletModel.getInstance().getWithdraw(this.orderNo, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleWithdraw((WalletWithdraw) obj);
            }

            public void handleWithdraw(WalletWithdraw withdraw) {
                // The server's preformatted amount is used first; when it is null the amount is
                // rebuilt from amount_cents, and the same string fills both the amount view and
                // the title.
                String amountYuan = withdraw.amount_yuan;
                if (amountYuan == null) {
                    amountYuan = WalletLedgerFormatter.formatAmountCents(withdraw.amount_cents);
                }
                ViewUtils.setAmountText(((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).amountText, amountYuan);
                // The badge gets a localized description and a numeric rank, both taken from the
                // same status string, so they always describe one status.
                WalletLedgerFormatter.applyStatusStyle(((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).statusBadge, WalletLedgerFormatter.getStatusDescription(WithdrawDetailActivity.this, withdraw.status), WalletLedgerFormatter.getStatusRank(withdraw.status));
                ((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).titleText.setText(WithdrawDetailActivity.this.getString(StringRes.withdraw_detail_popup_title, amountYuan));
                String space = StringDecoder._se_v1("").intern();
                // For the bank line the full bank name comes first, and the short name is used
                // when the full one is null or empty.
                String bankName = withdraw.bank_full_name;
                if (bankName == null || bankName.isEmpty()) {
                    bankName = withdraw.bank_name;
                }
                if (bankName != null && !bankName.isEmpty()) {
                    // For example, a bank name plus a mask whose last four characters are
                    // non-empty gives name, space, account label, space, those four characters; an
                    // empty result leaves the bare bank name.
                    String lastFourChars = WalletLedgerFormatter.lastFourChars(withdraw.account_mask);
                    if (!lastFourChars.isEmpty()) {
                        bankName = bankName + space + WithdrawDetailActivity.this.getString(StringRes.account_label) + space + lastFourChars;
                    }
                } else {
                    // With no bank name at all, the line joins the normalized channel type, holder
                    // name and account mask with a separator, and null parts become empty text so
                    // the word null never appears.
                    String separator = StringDecoder._se_v1("").intern();
                    bankName = WalletLedgerFormatter.normalizeDirectionKey(withdraw.channel_type) + separator + (withdraw.holder_name == null ? "" : withdraw.holder_name) + separator + (withdraw.account_mask == null ? "" : withdraw.account_mask);
                }
                ((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).bankText.setText(bankName);
                // This starts its own accounts request, so the default badge may appear after the
                // rest of the page is already filled.
                WithdrawDetailActivity.this.refreshDefaultBadge(withdraw.account_id);
                WithdrawDetailActivity.this.showWithdraw(withdraw);
                ((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).orderNoText.setText(withdraw.order_no);
                String failReason = withdraw.fail_reason;
                // Visibility values 0 and 8 are View.VISIBLE and View.GONE, so the note takes no
                // space when there is no fail reason.
                boolean hasFailReason = failReason != null && !failReason.isEmpty();
                ((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).failReasonText.setVisibility(hasFailReason ? 0 : 8);
                if (hasFailReason) {
                    ((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).failReasonText.setText(WithdrawDetailActivity.this.getString(StringRes.fail_reason) + space + withdraw.fail_reason + StringDecoder._se_v1("").intern() + WithdrawDetailActivity.this.getString(StringRes.please_contact_customer_service));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed detail request leaves nothing to show, so the message is shown as a
                // toast and the screen closes.
                WithdrawDetailActivity.this.showToast(message);
                WithdrawDetailActivity.this.finish();
            }
        });
    }

    /**
     * Sets the status icon, creation time, result icon, status label, description and timeline
     * from withdraw.status; a null status becomes empty text, so the equals calls below never run
     * on null.
     */
    private void showWithdraw(WalletWithdraw withdraw) {
        String status = withdraw.status;
        String timelineText = "";
        if (status == null) {
            status = "";
        }
        int timelineIcon = DrawableIds.ic_withdraw_pending;
        ((WithdrawDetailBinding) this.wkVBinding).statusIcon.setImageResource(timelineIcon);
        ((WithdrawDetailBinding) this.wkVBinding).createdAtView.setText(withdraw.created_at > 0 ? WalletLedgerFormatter.formatTimestamp(withdraw.created_at) : "");
        String finishedStatus = StringDecoder._se_v1("").intern();
        String queuedStatus = StringDecoder._se_v1("").intern();
        String reviewStatus = StringDecoder._se_v1("").intern();
        String processingStatus = StringDecoder._se_v1("").intern();
        int resultIcon;
        String description;
        boolean failed;
        // The three in-progress statuses share the pending icon; only processingStatus gets the
        // processing description, while review and queued both read as reviewing.
        if (status.equals(reviewStatus) || status.equals(processingStatus) || status.equals(queuedStatus)) {
            description = processingStatus.equals(status) ? getString(StringRes.withdraw_desc_processing) : getString(StringRes.withdraw_desc_reviewing);
            resultIcon = timelineIcon;
            failed = false;
        } else if (status.equals(StringDecoder._se_v1("").intern())
                || status.equals(StringDecoder._se_v1("").intern())
                || status.equals(StringDecoder._se_v1("").intern())
                || status.equals(StringDecoder._se_v1("").intern())) {
            // Statuses matched by the four comparisons above count as failures: they get the
            // failed icon, the server's fail reason (or empty text) as description, and the
            // failure color below.
            resultIcon = DrawableIds.ic_withdraw_failed;
            String failReason = withdraw.fail_reason;
            description = failReason == null ? "" : failReason;
            failed = true;
        } else {
            // Any status that falls in neither group is shown as completed.
            resultIcon = DrawableIds.ic_withdraw_done;
            description = getString(StringRes.withdraw_desc_done);
            failed = false;
        }
        ((WithdrawDetailBinding) this.wkVBinding).resultIcon.setImageResource(resultIcon);
        // All in-progress statuses show the same reviewing label; every other status shows its own
        // normalized text.
        String statusLabel = !queuedStatus.equals(status) && !processingStatus.equals(status) && !reviewStatus.equals(status)
                ? WalletLedgerFormatter.normalizeLabel(status) : getString(StringRes.withdraw_reviewing);
        ((WithdrawDetailBinding) this.wkVBinding).statusText.setText(statusLabel);
        ((WithdrawDetailBinding) this.wkVBinding).statusText.setTextColor(ContextCompat.getColor(this, failed ? ColorIds.baseColor : ColorIds.systemColor));
        ((WithdrawDetailBinding) this.wkVBinding).descriptionText.setText(description);
        // Timeline row: review keeps the pending icon with reviewing text, processing and queued
        // switch the icon to done with complete text, and every other status uses the idle icon.
        if (status.equals(reviewStatus)) {
            timelineText = getString(StringRes.withdraw_progress_reviewing);
        } else if (status.equals(processingStatus) || status.equals(queuedStatus)) {
            timelineIcon = DrawableIds.ic_withdraw_done;
            timelineText = getString(StringRes.withdraw_progress_complete);
        } else {
            timelineIcon = DrawableIds.ic_withdraw_step_idle;
            // a failed withdrawal leaves the timeline text empty
            if (!failed) {
                timelineText = getString(StringRes.withdraw_progress_complete);
            }
        }
        ((WithdrawDetailBinding) this.wkVBinding).timelineIcon.setImageResource(timelineIcon);
        ((WithdrawDetailBinding) this.wkVBinding).timelineText.setText(timelineText);
    }

    /**
     * Shows the default badge only when the withdrawal's account id appears in the fetched account
     * list with is_default set; a missing id, a null list, no match or a failed request all hide
     * it.
     */
    private void refreshDefaultBadge(String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            ((WithdrawDetailBinding) this.wkVBinding).defaultBadge.setVisibility(8);
        } else {
            WalletModel.getInstance().getWithdrawAccounts(new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleAccounts((List) obj);
                }

                @Override
                public void onFailure(int code, String message) {
                    ((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).defaultBadge.setVisibility(8);
                }

                public void handleAccounts(List<WalletWithdrawAccount> list) {
                    boolean isDefault = false;
                    if (list != null) {
                        Iterator<WalletWithdrawAccount> it = list.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                WalletWithdrawAccount next = it.next();
                                // The search stops at the first entry that matches both the id and
                                // the default flag; a matching id on a non-default entry keeps the
                                // search going.
                                if (accountId.equals(next.account_id) && next.is_default) {
                                    isDefault = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    ((WithdrawDetailBinding) WithdrawDetailActivity.this.wkVBinding).defaultBadge.setVisibility(isDefault ? 0 : 8);
                }
            });
        }
    }
}
