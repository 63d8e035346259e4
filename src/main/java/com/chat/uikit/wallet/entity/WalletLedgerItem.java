package com.chat.uikit.wallet.entity;

/** One entry of the wallet's ledger: its business type and its direction. */
public class WalletLedgerItem {
    public String biz_type;
    public String direction;
    public String order_no;
    public String amount_yuan;
    public long amount_cents;
    public String note;
    public String status;
    public long created_at;
}
