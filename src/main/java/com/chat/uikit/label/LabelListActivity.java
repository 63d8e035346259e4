package com.chat.uikit.label;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/**
 * The contact labels screen that the discover list opens. Nothing in the tree says what it lists: a plain
 * screen with its title.
 */
public class LabelListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.label_list_title);
        setContentView(text);
    }
}
