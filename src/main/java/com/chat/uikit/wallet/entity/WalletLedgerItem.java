package com.chat.uikit.wallet.entity;

/** One entry of the wallet's ledger: its business type and its direction. */
public class WalletLedgerItem {
    public String biz_type;
    public String direction;
}
