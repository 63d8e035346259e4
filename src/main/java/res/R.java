package res;

/** The resource ids that the withdraw screen reads under the name res.R: each is the id that aapt gives it (com.chat.uikit.R). */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int wallet_amount_exceed_balance = com.chat.uikit.R.string.wallet_amount_exceed_balance;
        public static final int wallet_balance_label = com.chat.uikit.R.string.wallet_balance_label;
        public static final int wallet_next = com.chat.uikit.R.string.wallet_next;
        public static final int wallet_withdraw_enter_amount = com.chat.uikit.R.string.wallet_withdraw_enter_amount;
        public static final int wallet_withdraw_exceed = com.chat.uikit.R.string.wallet_withdraw_exceed;
        public static final int wallet_withdraw_max_hint = com.chat.uikit.R.string.wallet_withdraw_max_hint;
        public static final int wallet_withdraw_need_tx = com.chat.uikit.R.string.wallet_withdraw_need_tx;
        public static final int wallet_withdraw_pick_account = com.chat.uikit.R.string.wallet_withdraw_pick_account;
        public static final int wallet_withdraw_records = com.chat.uikit.R.string.wallet_withdraw_records;
        public static final int wallet_withdraw_submit = com.chat.uikit.R.string.wallet_withdraw_submit;
        public static final int wallet_withdraw_success = com.chat.uikit.R.string.wallet_withdraw_success;
        public static final int wallet_withdraw_title = com.chat.uikit.R.string.wallet_withdraw_title;
        public static final int wallet_withdraw_tx_hint = com.chat.uikit.R.string.wallet_withdraw_tx_hint;
    }

    public static final class color {
        private color() {
        }

        public static final int titleRightText = com.chat.uikit.R.color.titleRightText;
        public static final int white = com.chat.uikit.R.color.white;
        public static final int wkColorItem = com.chat.uikit.R.color.wkColorItem;
        public static final int wkColorLevel1 = com.chat.uikit.R.color.wkColorLevel1;
        public static final int wkColorLevel2 = com.chat.uikit.R.color.wkColorLevel2;
        public static final int wkPrimaryColor = com.chat.uikit.R.color.wkPrimaryColor;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_wallet_channel_alipay = com.chat.uikit.R.drawable.ic_wallet_channel_alipay;
        public static final int ic_wallet_channel_bank = com.chat.uikit.R.drawable.ic_wallet_channel_bank;
        public static final int ic_wallet_channel_crypto = com.chat.uikit.R.drawable.ic_wallet_channel_crypto;
        public static final int ic_wallet_channel_wechat = com.chat.uikit.R.drawable.ic_wallet_channel_wechat;
    }
}
