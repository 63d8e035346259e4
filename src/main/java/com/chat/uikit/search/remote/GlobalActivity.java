package com.chat.uikit.search.remote;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/**
 * The global search screen that the discover list opens. Nothing in the tree says how it searches: a plain
 * screen with its title.
 */
public class GlobalActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.global_search_title);
        setContentView(text);
    }
}
