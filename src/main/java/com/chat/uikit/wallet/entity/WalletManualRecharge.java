package com.chat.uikit.wallet.entity;

/** A manual recharge order: amount, status, the payee it is paid to and its proof state. */
public class WalletManualRecharge {
    public String order_no;
    public String amount_yuan;
    public long amount_cents;
    public String status;
    public String channel_type;
    public String display_name;
    public String payee_name;
    public String account_mask;
    public String qr_image;
    public String reject_reason;
    public long created_at;
    public long expires_at;
}
