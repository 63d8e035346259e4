package com.chat.uikit.wallet.entity;

/** One claim on a red packet: who took how much, and when. */
public class WalletClaim {
    public String claimer_uid;
    public String claimer_name;
    public long amount_cents;
    public long claimed_at;
}
