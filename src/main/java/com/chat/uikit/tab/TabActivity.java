package com.chat.uikit;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.chat.uikit.workplace.fragment.WorkplaceFragment;

import java.util.function.Supplier;

/**
 * The launcher, and the screen that notifications open: a bottom bar over the app's tabs, one
 * shown at a time in the content frame.
 */
public class TabActivity extends AppCompatActivity {
    private final int[] titles = {R.string.tab_workplace};
    private final Supplier<?>[] tabs = {WorkplaceFragment::new};
    private final Fragment[] fragments = new Fragment[tabs.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_tab_layout);
        LinearLayout bar = findViewById(R.id.tabBar);
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_tab, bar, false);
            tab.setText(titles[i]);
            tab.setOnClickListener(v -> select(index));
            bar.addView(tab);
        }
        if (tabs.length > 0) {
            select(0);
        }
    }

    void select(int index) {
        if (fragments[index] == null) {
            fragments[index] = (Fragment) tabs[index].get();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, fragments[index]).commitNow();
        LinearLayout bar = findViewById(R.id.tabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == index);
        }
    }
}
