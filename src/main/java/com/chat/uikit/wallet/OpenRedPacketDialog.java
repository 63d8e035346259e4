/*
 * Shows a received red packet and claims it when its open button is tapped; claim() sends the
 * packet id with a key from WalletModel.getOrCreateUuid, and on success drops that key, tells the
 * listener and closes, while on failure it re-enables the button and toasts the server's message.
 */
package com.chat.uikit.wallet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.chat.uikit.wallet.entity.WalletClaimResult;

import app.ids.StringRes;
import app.net.SimpleCallback;

import databinding.OpenRedPacketBinding;

import wallet.WalletModel;

/**
 * The dialog a received red packet opens: who sent it, the greeting and total; "open" claims it
 * (one idempotency key per packet until the claim answers) and hands the result to the listener.
 */
public class OpenRedPacketDialog extends Dialog {

    public interface OnClaimListener {
        void onClaimed(WalletClaimResult result);
    }

    private final String packetId;
    private final OpenRedPacketBinding binding;
    private OnClaimListener onClaimListener;
    /**
     * Set from the first tap until the server answers; together with the disabled button it keeps
     * a second claim from going out meanwhile.
     */
    private boolean claiming;

    public OpenRedPacketDialog(Context context, String packetId, String senderName, String greeting,
                               String totalYuan, int count, String senderUid) {
        super(context);
        this.packetId = packetId;
        binding = OpenRedPacketBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // A null or empty sender name falls back to the sender's uid.
        binding.senderText.setText(senderName != null && !senderName.isEmpty() ? senderName : senderUid);
        binding.greetingText.setText(greeting == null ? "" : greeting);
        binding.totalText.setText(context.getString(StringRes.redPacketTotalFormat, totalYuan, count));
        binding.openButton.setOnClickListener(v -> claim());
    }

    public void setOnClaimListener(OnClaimListener listener) {
        this.onClaimListener = listener;
    }

    private void claim() {
        if (claiming) {
            return;
        }
        claiming = true;
        binding.openButton.setEnabled(false);
        // The key is fetched by packet id, so a retry after a failure asks for the key of the same
        // packet; only the success path below removes it.
        WalletModel.getInstance().claimRedPacket(packetId, WalletModel.getOrCreateUuid(packetId), new SimpleCallback<WalletClaimResult>() {
            @Override
            public void onSuccess(WalletClaimResult result) {
                WalletModel.removeUuid(packetId);
                claiming = false;
                if (onClaimListener != null) {
                    onClaimListener.onClaimed(result);
                }
                // The listener runs before the dialog closes.
                dismiss();
            }

            @Override
            public void onFailure(int code, String msg) {
                claiming = false;
                binding.openButton.setEnabled(true);
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
