/*
 * Declares an empty abstract class with no members and no behavior.
 */
package com.chat.uikit.wallet;

public abstract class WalletBase {
}
