/*
 * Holds a transfer's order number, both parties' uids and names, amount as yuan text and cents,
 * status, note and card flag.
 */
package com.chat.uikit.wallet.entity;

/** A transfer between two users. */
public class WalletTransfer {
    public String order_no;
    public String from_uid;
    public String to_uid;
    public String claim_from_name;
    public String claim_to_name;
    public String amount_yuan;
    public long amount_cents;
    public String status;
    public String note;
    public boolean card_pushed;
}
