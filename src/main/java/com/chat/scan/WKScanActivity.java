package com.chat.scan;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/**
 * The code scanner that the discover list opens. It needs a camera, which the host has none of: a plain
 * stand-in screen that says so.
 */
public class WKScanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.scan_unavailable);
        setContentView(text);
    }
}
