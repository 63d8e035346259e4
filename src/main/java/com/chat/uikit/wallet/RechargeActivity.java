/*
 * Lets the user pick an amount and a payment channel and submit a manual recharge request.
 * initView wires five preset amount buttons, the amount field, and the submit and records buttons,
 * then loads channels from WalletModel. Each channel becomes an inflated row whose tag encodes its
 * type and id. The current choice lives in selectedType and selectedChannelId, and
 * refreshChannelIcons redraws every row's check icon from them. submitRecharge validates the
 * amount and channel, ignores repeat taps through the submitting flag, and on success opens the
 * detail screen for the returned order.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletManualChannel;
import com.chat.uikit.wallet.entity.WalletManualRecharge;

import app.net.SimpleCallback;

import app.ids.DrawableIds;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

import binding.ActivityRechargeBinding;
import binding.AppInfo2;

import wallet.WalletModel;

public class RechargeActivity extends WKBaseActivity<ActivityRechargeBinding> {

    /**
     * Replaced as a whole on each successful load.
     */
    private final List<WalletManualChannel> channels = new ArrayList<>();
    /**
     * Every row added by addChannel, in insertion order, so refreshChannelIcons can reach each
     * check icon.
     */
    private final List<View> channelViews = new ArrayList<>();

    private String selectedType;
    private String selectedChannelId;
    /**
     * Set while a create request is in flight so extra submit taps are ignored; both callbacks
     * clear it.
     */
    private boolean submitting;
    /**
     * True only while applyPreset writes the amount, so the text watcher can tell written text
     * from typing.
     */
    private boolean updatingText;

    @Override
    protected ActivityRechargeBinding getViewBinding() {
        return ActivityRechargeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.recharge_title);
    }

    @Override
    protected void initView() {
        ScreenUtils.adaptView(this, wkVBinding.headerLayout);

        // Preset amount quick-select
        wkVBinding.amountOption1.setOnClickListener(v -> onPreset1Click(v));
        wkVBinding.amountOption2.setOnClickListener(v -> onPreset2Click(v));
        wkVBinding.amountOption3.setOnClickListener(v -> onPreset3Click(v));
        wkVBinding.amountOption4.setOnClickListener(v -> onPreset4Click(v));
        wkVBinding.amountOption5.setOnClickListener(v -> onPreset5Click(v));

        wkVBinding.amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing by hand clears every preset highlight, so no preset stays marked after a
                // manual edit.
                if (!updatingText) {
                    resetTabSelection();
                }
            }
        });

        loadChannels();

        wkVBinding.submitBtn.setOnClickListener(v -> onSubmitClick(v));

        wkVBinding.recordsBtn.setOnClickListener(v -> onRecordsClick(v));
    }

    private void onPreset1Click(View v) {
        applyPreset(v, StringDecoder.xorDecode("").intern());
    }

    private void onPreset2Click(View v) {
        applyPreset(v, StringDecoder.xorDecode("").intern());
    }

    private void onPreset3Click(View v) {
        applyPreset(v, StringDecoder.xorDecode("").intern());
    }

    private void onPreset4Click(View v) {
        applyPreset(v, StringDecoder.xorDecode("").intern());
    }

    private void onPreset5Click(View v) {
        applyPreset(v, StringDecoder.xorDecode("").intern());
    }

    private void onSubmitClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        submitRecharge();
    }

    private void onRecordsClick(View v) {
        startActivity(new Intent(this, RechargeRecordActivity.class));
    }

    private void loadChannels() {
        WalletModel.getInstance().getManualChannels(new SimpleCallback<List<WalletManualChannel>>() {
            @Override
            public void onSuccess(List<WalletManualChannel> result) {
                channels.clear();
                // A null result leaves the list empty, and then no rows are added and no default
                // is chosen.
                if (result != null) channels.addAll(result);
                for (WalletManualChannel c : channels) {
                    String mask = c.account_mask != null ? c.account_mask : "";
                    // Each channel_type chooses an icon and title: two known types get their own
                    // icon and name, and any other type shows a prefix plus its display_name. A
                    // missing account_mask shows as blank.
                    if (StringDecoder.xorDecode("").intern().equals(c.channel_type)) {
                        addChannel(DrawableIds.ic_channel_primary, getString(StringRes.channel_primary_name), mask, StringDecoder.xorDecode("").intern(), c.channel_id, true);
                    } else if (StringDecoder.xorDecode("").intern().equals(c.channel_type)) {
                        addChannel(DrawableIds.ic_channel_secondary, getString(StringRes.channel_secondary_name), mask, StringDecoder.xorDecode("").intern(), c.channel_id, true);
                    } else {
                        addChannel(DrawableIds.ic_channel_other, getString(StringRes.channel_other_prefix) + StringDecoder.xorDecode("").intern() + c.display_name, mask, StringDecoder.xorDecode("").intern(), c.channel_id, true);
                    }
                }
                // Select the first available channel by default
                if (selectedType == null && !channels.isEmpty()) {
                    selectedType = StringDecoder.xorDecode("").intern();
                    selectedChannelId = channels.get(0).channel_id;
                    refreshChannelIcons();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // After a failure, selectedType stays null, so submitting shows the select-channel
                // toast.
                showToast(msg);
            }
        });
    }

    private void addChannel(int icon, String title, String subtitle, String type, String channelId, boolean available) {
        AppInfo2 channelBinding = AppInfo2.inflate(LayoutInflater.from(this));
        channelBinding.iconIv.setImageResource(icon);
        channelBinding.nameTv.setText(title);
        channelBinding.accountTv.setText(subtitle);
        View item = channelBinding.getRoot();
        // The tag is the type, followed by a separator string and the channel id when the id is
        // non-null; refreshChannelIcons compares against exactly this form.
        String channelKey = type + (channelId != null ? StringDecoder.xorDecode("").intern() + channelId : "");
        item.setTag(channelKey);
        // Unavailable rows stay clickable but are dimmed, and onChannelSelected only shows a toast
        // for them.
        if (!available) {
            item.setAlpha(0.5f);
        }
        item.setOnClickListener(v -> onChannelSelected(available, type, channelId, v));
        wkVBinding.channelLayout.addView(item);
        channelViews.add(item);
        // Refreshing after each add gives the new row the correct check icon even before any
        // default is chosen.
        refreshChannelIcons();
    }

    private void onChannelSelected(boolean available, String type, String channelId, View v) {
        if (!available) {
            showToast(getString(StringRes.channel_unavailable));
            return;
        }
        selectedType = type;
        selectedChannelId = channelId;
        refreshChannelIcons();
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        SoftKeyboardUtils.hide(RechargeActivity.this);
    }

    private void refreshChannelIcons() {
        for (View item : channelViews) {
            String tag = (String) item.getTag();
            ImageView icon = item.findViewById(ViewIds.channel_check);
            // A row is checked when its tag equals selectedType outright, or when selectedType is
            // one specific type and the tag equals a prefix plus selectedChannelId, which matches
            // the row built for that channel id.
            boolean isSelected = tag != null && (tag.equals(selectedType) || (StringDecoder.xorDecode("").intern().equals(selectedType) && tag.equals(StringDecoder.xorDecode("").intern() + selectedChannelId)));
            icon.setImageResource(isSelected ? DrawableIds.ic_channel_checked : DrawableIds.ic_channel_unchecked);
        }
    }

    private void applyPreset(View selected, String amount) {
        // The flag brackets setText because setText fires afterTextChanged synchronously.
        // Afterwards the cursor moves to the end, all presets are cleared and only the tapped one
        // is highlighted.
        updatingText = true;
        wkVBinding.amountEt.setText(amount);
        wkVBinding.amountEt.setSelection(amount.length());
        updatingText = false;
        resetTabSelection();
        selected.setSelected(true);
        selected.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void resetTabSelection() {
        wkVBinding.amountOption1.setSelected(false);
        wkVBinding.amountOption2.setSelected(false);
        wkVBinding.amountOption3.setSelected(false);
        wkVBinding.amountOption4.setSelected(false);
        wkVBinding.amountOption5.setSelected(false);
    }

    private void submitRecharge() {
        if (submitting) return;
        // Zero or negative parsed cents are rejected before any request, as is a selection whose
        // type is not the required one or that has no channel id.
        long amountCents = WalletLedgerFormatter.parseAmountToCents(wkVBinding.amountEt.getText().toString());
        if (amountCents <= 0) {
            showToast(getString(StringRes.invalid_amount));
            return;
        }
        if (!StringDecoder.xorDecode("").intern().equals(selectedType) || selectedChannelId == null) {
            showToast(getString(StringRes.select_channel));
            return;
        }
        // The flag, the disabled button and the spinner are all undone in both callbacks, so a
        // failed request leaves the screen ready to retry.
        submitting = true;
        wkVBinding.submitBtn.setEnabled(false);
        wkVBinding.progressView.setVisibility(View.VISIBLE);
        // The key combines the channel id and the amount in cents, and it is removed only on
        // success. Resubmitting the same channel and amount after a failure therefore passes the
        // same key to getOrCreateUuid again.
        String requestKey = StringDecoder.xorDecode("").intern() + selectedChannelId + StringDecoder.xorDecode("").intern() + amountCents;
        WalletModel.getInstance().createManualRecharge(selectedChannelId, amountCents, WalletModel.getOrCreateUuid(requestKey), new SimpleCallback<WalletManualRecharge>() {
            @Override
            public void onSuccess(WalletManualRecharge result) {
                WalletModel.removeUuid(requestKey);
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.progressView.setVisibility(View.GONE);
                Intent intent = new Intent(RechargeActivity.this, RechargeDetailActivity.class);
                // The detail screen receives the order number plus a fixed second extra.
                intent.putExtra(StringDecoder.xorDecode("").intern(), result.order_no);
                intent.putExtra(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
                startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.progressView.setVisibility(View.GONE);
                showToast(msg);
            }
        });
    }
}
