package com.chat.uikit.wallet.entity;

/** A channel that takes manual recharges: its id, type, masked account and name. */
public class WalletManualChannel {
    public String channel_id;
    public String channel_type;
    public String account_mask;
    public String display_name;
}
