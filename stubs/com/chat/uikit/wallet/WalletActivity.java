package com.chat.uikit.wallet;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/**
 * Stands in for the wallet's home screen (src/main/java/com/chat/uikit/wallet/WalletActivity.java),
 * which the check-in screen opens and which does not build yet: its title only. Drop this file
 * once the wallet's own screen builds.
 */
public class WalletActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.checkin_wallet);
        setContentView(text);
    }
}
