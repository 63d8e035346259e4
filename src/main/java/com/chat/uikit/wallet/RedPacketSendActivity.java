/*
 * Lets the user send a red packet into a one-to-one or group chat. initView reads the channel from
 * the intent, fills the header and wires the amount, count and note inputs so that each edit
 * re-runs updateSendButton. A send goes from trySend through ConfirmGate to validateAndSend, which
 * checks the form, fetches the wallet account to check the password setting and balance, and asks
 * for the transaction password before sendRedPacket issues the request. The submitting flag,
 * isFixedCountMode, maxCount and halfWidth are state read across these steps. On success the form
 * is replaced by a success view whose detail button opens the sent packet by packetId.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import databinding.RedPacketSendBinding;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.StringRes;

import app.net.SimpleCallback;

import wallet.WalletModel;

public class RedPacketSendActivity extends WKBaseActivity<RedPacketSendBinding> {
    private String channelType = StringDecoder._se_v1("").intern();
    private String channelId;
    private String groupId;
    private String channelTitle = "";
    private String packetId;
    /**
     * True when the group count field applies; initView and updateMode force it on for groups, and
     * it also decides which half of the track the switch thumb sits in.
     */
    private boolean isFixedCountMode;
    private boolean isGroupChat;
    /**
     * Upper bound for the packet count; it stays 100 unless loadMaxCount finds a positive member
     * count for the group.
     */
    private int maxCount = 100;
    /**
     * Half the track's inner width, measured after layout; it is zero until then, and moveSwitch
     * does nothing while it is zero.
     */
    private int halfWidth;
    /**
     * Set while a send request is in flight so trySend ignores further taps; both outcomes of the
     * request clear it.
     */
    private boolean submitting;

    @Override
    protected RedPacketSendBinding getViewBinding() {
        return RedPacketSendBinding.inflate(getLayoutInflater());
    }

    @Override
    protected int getRightIvResourceId(ImageView ivRight) {
        return DrawableIds.transactionRecordIcon;
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.redPacketSendTitle);
    }

    @Override
    protected void initView() {
        // A missing channel type falls back to a default, so the later equals checks never see
        // null.
        channelType = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (channelType == null) {
            channelType = StringDecoder._se_v1("").intern();
        }
        channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        groupId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        String extraTitle = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        isGroupChat = StringDecoder._se_v1("").intern().equals(channelType);
        // An empty or absent title extra falls back to the channel's remark or name from the local
        // channel store, and null becomes an empty string so the header never shows "null".
        if (extraTitle == null || extraTitle.isEmpty()) {
            extraTitle = getChannelTitle();
        }
        channelTitle = extraTitle == null ? "" : extraTitle;

        wkVBinding.titleText.setText(getString(isGroupChat ? StringRes.sendToGroupPrefix : StringRes.sendToUserPrefix) + StringDecoder._se_v1("").intern() + channelTitle);

        // Group avatars use groupId with channel type 2 and person avatars use channelId with type
        // 1; with no channelId the avatar is left unset.
        if (isGroupChat) {
            wkVBinding.channelAvatar.setChannel(groupId, (byte) 2);
        } else if (channelId != null) {
            wkVBinding.channelAvatar.setChannel(channelId, (byte) 1);
        }

        // The mode switch is hidden in every case, and group chats go straight to fixed-count mode
        // with the count row shown and its upper bound loaded.
        wkVBinding.switchTrack.setVisibility(View.GONE);
        if (isGroupChat) {
            isFixedCountMode = true;
            wkVBinding.modeDetailView.setVisibility(View.VISIBLE);
            loadMaxCount();
        } else {
            wkVBinding.modeDetailView.setVisibility(View.GONE);
        }

        if (wkVBinding.noteInput.getText().length() == 0) {
            wkVBinding.noteInput.setText(StringRes.defaultNote);
        }

        // Posted so that the track has been measured before the thumb is sized; a width read now
        // would be zero.
        wkVBinding.switchTrack.post(this::layoutSwitchWidth);
        wkVBinding.randomModeButton.setOnClickListener(this::onRandomModeClick);
        wkVBinding.fixedModeButton.setOnClickListener(this::onFixedModeClick);

        // One watcher is shared by all three inputs, so any edit revalidates the whole form.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        };
        wkVBinding.amountInput.addTextChangedListener(inputWatcher);
        wkVBinding.countInput.addTextChangedListener(inputWatcher);
        wkVBinding.noteInput.addTextChangedListener(inputWatcher);

        wkVBinding.amountInput.requestFocus();

        ViewUtils.applyPressEffect(wkVBinding.sendButton);
        ViewUtils.applyPressEffect(wkVBinding.detailButton);
        ViewUtils.applyPressEffect(wkVBinding.closeButton);
        wkVBinding.sendButton.setOnClickListener(this::onSendClick);
        wkVBinding.detailButton.setOnClickListener(this::openPacketDetail);
        wkVBinding.closeButton.setOnClickListener(this::onCloseClick);

        // Runs once up front so the button starts in the right enabled state before any typing.
        updateSendButton();
        loadBalance();
        animateViewsIn();
    }

    /**
     * Slides each visible section in with a stagger of 80 ms per array position. Hidden views are
     * skipped but keep their slot, so with the switch track gone the count layout still starts at
     * 240 ms.
     */
    private void animateViewsIn() {
        View[] views = {
                wkVBinding.headerLayout,
                wkVBinding.amountLayout,
                wkVBinding.switchTrack,
                wkVBinding.countLayout,
                wkVBinding.noteLayout,
                wkVBinding.footerLayout,
                wkVBinding.sendButton
        };
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view.getVisibility() != View.VISIBLE) continue;
            final int delay = i * 80;
            view.postDelayed(() -> ViewUtils.slideInView(view), delay);
        }
    }

    /**
     * Saves the three inputs and the mode so that a recreated activity can restore the form.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(StringDecoder._se_v1("").intern(), wkVBinding.amountInput.getText().toString());
        outState.putString(StringDecoder._se_v1("").intern(), wkVBinding.countInput.getText().toString());
        outState.putString(StringDecoder._se_v1("").intern(), wkVBinding.noteInput.getText().toString());
        outState.putBoolean(StringDecoder._se_v1("").intern(), isFixedCountMode);
    }

    /**
     * Restores the saved text and mode after initView. updateMode is called with animated false,
     * so it always applies, even when the mode already matches, and it places the thumb without
     * animation or haptics.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wkVBinding.amountInput.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        wkVBinding.countInput.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        wkVBinding.noteInput.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        updateMode(savedInstanceState.getBoolean(StringDecoder._se_v1("").intern(), false), false);
    }

    /**
     * Sizes the thumb to half the track's inner width and places it without animation. For a 300
     * px track with 10 px padding on each side, the thumb becomes 140 px wide. Nothing happens
     * while the track has no width.
     */
    private void layoutSwitchWidth() {
        ViewGroup.LayoutParams params = wkVBinding.switchThumb.getLayoutParams();
        halfWidth = (wkVBinding.switchTrack.getWidth() - wkVBinding.switchTrack.getPaddingLeft() - wkVBinding.switchTrack.getPaddingRight()) / 2;
        if (halfWidth > 0) {
            params.width = halfWidth;
            wkVBinding.switchThumb.setLayoutParams(params);
            moveSwitch(false);
        }
    }

    private void onRandomModeClick(View view) {
        updateMode(false, true);
    }

    private void onFixedModeClick(View view) {
        updateMode(true, true);
    }

    private void onSendClick(View view) {
        trySend();
    }

    private void openPacketDetail(View view) {
        Intent intent = new Intent(this, RedPacketDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), packetId);
        startActivity(intent);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Moves the thumb to offset halfWidth for fixed mode or to 0 for random mode, animating over
     * 200 ms only when asked.
     */
    private void moveSwitch(boolean animated) {
        if (halfWidth <= 0) return;
        float target = isFixedCountMode ? halfWidth : 0;
        if (animated) {
            wkVBinding.switchThumb.animate()
                    .translationX(target)
                    .setDuration(200)
                    .start();
        } else {
            wkVBinding.switchThumb.setTranslationX(target);
        }
    }

    /**
     * Applies a mode change to the tab colours, the count row, the thumb and the send button.
     */
    private void updateMode(boolean fixed, boolean animated) {
        // Group packets always use the fixed-count mode
        if (isGroupChat) {
            fixed = true;
        }
        // A tap on the mode that is already active does nothing, while non-animated calls, such as
        // the one from state restore, always reapply.
        if (isFixedCountMode == fixed && animated) return;
        isFixedCountMode = fixed;
        wkVBinding.randomModeButton.setTextColor(ContextCompat.getColor(this, fixed ? ColorIds.tabInactive : ColorIds.tabActive));
        wkVBinding.fixedModeButton.setTextColor(ContextCompat.getColor(this, isFixedCountMode ? ColorIds.tabActive : ColorIds.tabInactive));
        if (isGroupChat) {
            ViewUtils.setActive(wkVBinding.modeDetailView, fixed);
        } else {
            wkVBinding.modeDetailView.setVisibility(View.GONE);
        }
        moveSwitch(animated);
        // Haptic feedback plays only for user taps, which are the animated calls.
        if (animated) {
            FeedbackHelper.playHaptic(this);
        }
        // The form is revalidated because the count rule applies only in group fixed mode.
        updateSendButton();
    }

    /**
     * Shows the wallet balance once the account arrives; a null account or a failure leaves the
     * balance text as it was.
     */
    private void loadBalance() {
        WalletModel.getInstance().getWalletAccount(new SimpleCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount data) {
                if (data != null) {
                    wkVBinding.balanceText.setVisibility(View.VISIBLE);
                    wkVBinding.balanceText.setText(getString(StringRes.balanceFormat, WalletLedgerFormatter.formatAmountCents(data.balance_cents)));
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Takes the group's member count from the member store, then from the channel's remote extra
     * map when that gives nothing, and falls back to 100 if neither yields a positive number.
     * Lookup exceptions are swallowed so that the fallback still applies.
     */
    private void loadMaxCount() {
        int count = 0;
        try {
            count = WKIM.getInstance().getChannelMembersManager().getMemberCount(groupId, (byte) 2);
        } catch (Exception ignored) {
        }
        if (count <= 0) {
            try {
                WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(groupId, (byte) 2);
                if (channel != null && channel.remoteExtraMap != null) {
                    Object memberCount = channel.remoteExtraMap.get(StringDecoder._se_v1("").intern());
                    // Only an Integer value is taken; any other value type leaves the count at
                    // zero, which leads to the fallback of 100.
                    if (memberCount instanceof Integer) {
                        count = (Integer) memberCount;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        maxCount = count > 0 ? count : 100;
        wkVBinding.maxCountHint.setText(getString(StringRes.redPacketMaxCountHint, maxCount));
    }

    /**
     * Enables sending when the amount parses to more than zero cents. In group fixed mode the
     * count must also lie in 1..maxCount and be no greater than the amount in cents, which gives
     * each recipient at least one cent. For example, 500 cents with count 3 passes, while 2 cents
     * with count 3 fails.
     */
    private void updateSendButton() {
        long amountCents = parseAmount();
        boolean amountValid = amountCents > 0;
        wkVBinding.totalAmountText.setText(StringDecoder._se_v1("").intern() + (amountValid ? WalletLedgerFormatter.formatAmountCents(amountCents) : StringDecoder._se_v1("").intern()));
        boolean canSubmit = amountValid;
        if (canSubmit && isGroupChat && isFixedCountMode) {
            int count = parseCount();
            canSubmit = count >= 1 && count <= maxCount && amountCents >= count;
        }
        // The button is only updated when its state flips, so the 150 ms fade does not restart on
        // every keystroke.
        if (wkVBinding.sendButton.isEnabled() != canSubmit) {
            wkVBinding.sendButton.setEnabled(canSubmit);
            wkVBinding.sendButton.animate().alpha(canSubmit ? 1.0f : 0.45f).setDuration(150).start();
        }
    }

    private long parseAmount() {
        return WalletLedgerFormatter.parseAmountToCents(wkVBinding.amountInput.getText().toString());
    }

    /**
     * Empty or non-numeric text gives -1, which fails every count range check.
     */
    private int parseCount() {
        try {
            return Integer.parseInt(wkVBinding.countInput.getText().toString().trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Prefers a non-empty remark over the channel name, and returns an empty string when the
     * channel is missing, neither field is usable or the lookup throws.
     */
    private String getChannelTitle() {
        try {
            WKChannel channel = isGroupChat
                    ? WKIM.getInstance().getChannelManager().getChannel(groupId, (byte) 2)
                    : WKIM.getInstance().getChannelManager().getChannel(channelId, (byte) 1);
            if (channel != null) {
                if (channel.channelRemark != null && !channel.channelRemark.isEmpty()) {
                    return channel.channelRemark;
                }
                if (channel.channelName != null) {
                    return channel.channelName;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Taps are ignored while a request is running, and validateAndSend runs only through
     * ConfirmGate's confirmation.
     */
    private void trySend() {
        if (submitting) return;
        ConfirmGate.runIfConfirmed(this, this::validateAndSend);
    }

    /**
     * Checks the form in order: the amount; then, in group fixed mode, the count range and the
     * amount per recipient; then a trimmed note of at most 200 characters. At the first failure it
     * hides any loading indicator and shows a toast.
     */
    private void validateAndSend() {
        long amountCents = parseAmount();
        if (amountCents <= 0) {
            LoadingHelper.hideLoading(this);
            showToast(getString(StringRes.invalidAmount));
            return;
        }

        String packetType;
        // Single-chat and random-mode sends use a count of 1, and the packet type string differs
        // between the group fixed path and the other path.
        int count = 1;
        if (isGroupChat && isFixedCountMode) {
            count = parseCount();
            if (count < 1 || count > maxCount) {
                LoadingHelper.hideLoading(this);
                showToast(getString(StringRes.countOutOfRange, maxCount));
                return;
            }
            if (amountCents < count) {
                LoadingHelper.hideLoading(this);
                showToast(getString(StringRes.amountBelowCount));
                return;
            }
            packetType = StringDecoder._se_v1("").intern();
        } else {
            packetType = StringDecoder._se_v1("").intern();
        }

        final String note = wkVBinding.noteInput.getText().toString().trim();
        if (note.length() > 200) {
            LoadingHelper.hideLoading(this);
            showToast(getString(StringRes.noteTooLong));
            return;
        }

        // Copied into finals so the account callback and the password lambda can capture them.
        final long finalAmountCents = amountCents;
        final int finalCount = count;
        final String finalPacketType = packetType;

        WalletModel.getInstance().getWalletAccount(new SimpleCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount account) {
                // When the account has no transaction password, the user is sent to
                // TxPasswordActivity instead of sending.
                if (account == null || !account.has_tx_password) {
                    showToast(getString(StringRes.txPasswordNotSet));
                    Intent intent = new Intent(RedPacketSendActivity.this, TxPasswordActivity.class);
                    intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    startActivity(intent);
                    return;
                }
                // The balance is checked against the freshly fetched account, not against the
                // value shown by loadBalance.
                if (finalAmountCents > account.balance_cents) {
                    LoadingHelper.hideLoading(RedPacketSendActivity.this);
                    showToast(getString(StringRes.insufficientBalance));
                    return;
                }
                // The password is asked for only after both checks pass, and the entered password
                // is passed on to sendRedPacket.
                PasswordDialog.show(RedPacketSendActivity.this, getString(StringRes.enterTxPassword), password ->
                        sendRedPacket(finalAmountCents, finalCount, finalPacketType, note, password));
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Locks the button and shows progress, then builds a request key from the target and packet
     * fields. It sends either the group request or the single-chat request, using the id that
     * WalletModel.getOrCreateUuid returns for that key.
     */
    private void sendRedPacket(long amountCents, int count, String packetType, String note, String password) {
        submitting = true;
        wkVBinding.sendButton.setEnabled(false);
        wkVBinding.sendButton.setAlpha(0.45f);
        wkVBinding.progressBar.setVisibility(View.VISIBLE);
        // The request id stored under this key is reused until the send succeeds
        final String requestKey;
        // The group key includes the packet type and count, while the single-chat key holds only
        // the target, amount and note, so changing any of these fields gives a different key.
        if (StringDecoder._se_v1("").intern().equals(channelType)) {
            requestKey = StringDecoder._se_v1("").intern() + groupId + StringDecoder._se_v1("").intern() + packetType + StringDecoder._se_v1("").intern() + amountCents + StringDecoder._se_v1("").intern() + count + StringDecoder._se_v1("").intern() + note;
        } else {
            requestKey = StringDecoder._se_v1("").intern() + channelId + StringDecoder._se_v1("").intern() + amountCents + StringDecoder._se_v1("").intern() + note;
        }

        SimpleCallback<WalletRedPacket> callback = new SimpleCallback<WalletRedPacket>() {
            @Override
            public void onSuccess(WalletRedPacket data) {
                // Removing the key after success ends the reuse of this request's id.
                WalletModel.removeUuid(requestKey);
                submitting = false;
                wkVBinding.sendButton.setEnabled(true);
                wkVBinding.progressBar.setVisibility(View.GONE);
                wkVBinding.formContainer.setVisibility(View.GONE);
                wkVBinding.successContainer.setVisibility(View.VISIBLE);
                // Stored for the detail button, which passes it to RedPacketDetailActivity.
                packetId = data.packet_id;
                ViewUtils.setAmountViews(
                        wkVBinding.successAmountText,
                        wkVBinding.successCountText,
                        WalletLedgerFormatter.formatAmountCents(amountCents),
                        wkVBinding.detailButton,
                        wkVBinding.closeButton);

                FeedbackHelper.showSuccessFeedback(RedPacketSendActivity.this);
                // Runs the dismissal step 250 ms after the success feedback starts.
                wkVBinding.successAmountText.postDelayed(() -> FeedbackHelper.onSuccessDismissed(RedPacketSendActivity.this), 250);
            }

            @Override
            public void onFailure(int code, String message) {
                submitting = false;
                wkVBinding.sendButton.setEnabled(true);
                wkVBinding.sendButton.setAlpha(1f);
                // After re-enabling, updateSendButton reapplies the state the current form
                // actually allows.
                updateSendButton();
                wkVBinding.progressBar.setVisibility(View.GONE);
                LoadingHelper.hideLoading(RedPacketSendActivity.this);
                showToast(message);
            }
        };

        if (StringDecoder._se_v1("").intern().equals(channelType)) {
            WalletModel.getInstance().sendRedPacket(groupId, packetType, amountCents, count, password, note, WalletModel.getOrCreateUuid(requestKey), callback);
        } else {
            WalletModel.getInstance().sendSingleRedPacket(channelId, amountCents, password, note, WalletModel.getOrCreateUuid(requestKey), callback);
        }
    }

    /**
     * The title bar's right icon opens the transaction records.
     */
    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        startActivity(new Intent(this, TransactionRecordActivity.class));
    }
}
