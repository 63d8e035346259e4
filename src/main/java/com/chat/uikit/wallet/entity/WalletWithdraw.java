package com.chat.uikit.wallet.entity;

/** A withdrawal order and the account it pays out to. */
public class WalletWithdraw {
    public String order_no;
    public String amount_yuan;
    public long amount_cents;
    public String status;
    public String bank_name;
    public String bank_full_name;
    public String account_mask;
    public String channel_type;
    public String holder_name;
    public String account_id;
    public String fail_reason;
    public long created_at;
}
