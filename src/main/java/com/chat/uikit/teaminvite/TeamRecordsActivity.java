package com.chat.uikit.teaminvite;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/**
 * The invite-records screen that the team-invite screen opens. Nothing in the tree says how it loads its records:
 * a plain screen with its title.
 */
public class TeamRecordsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.team_records_screen_title);
        setContentView(text);
    }
}
