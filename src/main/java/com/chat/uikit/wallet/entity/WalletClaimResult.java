package com.chat.uikit.wallet.entity;

/** The server's answer to a red packet claim; its callers read nothing from it but its arrival. */
public class WalletClaimResult {
}
