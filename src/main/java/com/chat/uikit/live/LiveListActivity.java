package com.chat.uikit.live;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/**
 * The live rooms list that the discover list opens (the live area's own; written here only as far as the
 * workplace needs it): a plain screen with its title.
 */
public class LiveListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.live_list_title);
        setContentView(text);
    }
}
