package com.chat.uikit.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import apkmanager.stringen.v1.H7d278fb7;

import com.chat.uikit.R;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one contact, as the wallet home opens it for a result to choose a transfer or red-packet
 * receiver: the user's contacts are the personal channels they follow; a tap answers the chosen
 * uid under the key the home reads and closes the screen.
 */
public class ChooseContactsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<WKChannel> contacts = WKIM.getInstance().getChannelManager().getFollowedChannels((byte) 1);
        List<String> names = new ArrayList<>();
        for (WKChannel contact : contacts) {
            names.add(!TextUtils.isEmpty(contact.channelRemark) ? contact.channelRemark
                    : !TextUtils.isEmpty(contact.channelName) ? contact.channelName : contact.channelID);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra(H7d278fb7._se_v1("").intern(), contacts.get(position).channelID);
            setResult(RESULT_OK, result);
            finish();
        });
        TextView empty = new TextView(this);
        empty.setText(R.string.choose_contacts_empty);
        FrameLayout root = new FrameLayout(this);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        setContentView(root);
    }
}
