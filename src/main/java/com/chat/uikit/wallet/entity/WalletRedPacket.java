package com.chat.uikit.wallet.entity;

import java.util.List;

/** A red packet: who sent it, its total and count, its status and the claims made on it. */
public class WalletRedPacket {
    public String packet_id;
    public String sender_uid;
    public String total_yuan;
    public int count;
    public String status;
    public List<WalletClaim> claims;
}
