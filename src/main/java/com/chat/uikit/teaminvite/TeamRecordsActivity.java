/*
 * Builds its layout in code, an error line above a full-size list, and requests the invite records
 * once in onCreate. A successful answer replaces the adapter's list; a failure shows the server's
 * message, or a fixed text when that message is empty, and leaves the list as it was.
 */
package com.chat.uikit.teaminvite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.TeamApiService;

import app.net.SimpleCallback;
import app.team.invite.TeamInviteRecordAdapter;

import com.chat.uikit.R;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;

import java.util.List;

/**
 * The invite-records screen that the team-invite screen opens: the user's invite records from the
 * server (TeamApiService), a row each (TeamInviteRecordAdapter); a failed load shows its message.
 */
public class TeamRecordsActivity extends AppCompatActivity {
    /**
     * Created with the activity, so it is bound to the list before the records arrive.
     */
    private final TeamInviteRecordAdapter adapter = new TeamInviteRecordAdapter();
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.team_records_screen_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        errorText = new TextView(this);
        errorText.setGravity(Gravity.CENTER);
        errorText.setPadding(32, 32, 32, 32);
        // Hidden until a load fails; a successful load never shows it.
        errorText.setVisibility(View.GONE);
        root.addView(errorText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        root.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
        TeamApiService.getInstance().getInviteRecords(new SimpleCallback<List<TeamInviteRecord>>() {
            @Override
            public void onSuccess(List<TeamInviteRecord> records) {
                adapter.setList(records);
            }

            @Override
            public void onFailure(int status, String message) {
                // TextUtils.isEmpty treats a null message like an empty one, so both fall back to
                // the string resource.
                errorText.setText(TextUtils.isEmpty(message) ? getString(R.string.team_records_load_failed) : message);
                errorText.setVisibility(View.VISIBLE);
            }
        });
    }
}
