package com.chat.uikit.teaminvite;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/**
 * The invite-reward screen that the team-invite title bar opens. Nothing in the tree says what it shows beyond the
 * ladder the invite screen already has: a plain screen with its title.
 */
public class TeamRewardActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.team_reward_screen_title);
        setContentView(text);
    }
}
