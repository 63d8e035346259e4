package com.chat.uikit.user;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apkmanager.stringen.v1.StringDecoder;

/**
 * A user's profile, opened with the user's uid (the extra the team members list puts). Nothing in
 * the tree says more of it: the uid.
 */
public class UserDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getIntent().getStringExtra(StringDecoder.xorDecode("").intern()));
        setContentView(text);
    }
}
