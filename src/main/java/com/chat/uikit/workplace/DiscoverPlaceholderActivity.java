package com.chat.uikit.workplace;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.R;

/**
 * The screen a discover entry opens when no screen of its own answers it: the entry's title
 * (the extra the workplace puts) and a line saying the feature is not there yet.
 */
public class DiscoverPlaceholderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.discover_placeholder, title == null ? "" : title));
        setContentView(text);
    }
}
