/*
 * Builds the main tab screen: a ViewPager2 of fragment pages driven by a row of bottom-bar tabs,
 * one tab per entry in titles. Swiping is off, so pages change through select(), which moves the
 * pager and marks the chosen tab, while the page callback keeps the marks in step with any other
 * page change. The notification permission is prompted at creation, and onResume lets the helper
 * act after the user returns from the settings.
 */
package com.chat.uikit;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.chat.uikit.workplace.fragment.WorkplaceFragment;

import fragments.PageFragmentAdapter;

import notification.NotificationPermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher, and the screen that notifications open: the app's tabs as pages, with a bottom
 * bar to switch between them. As the main screen it prompts for the notification permission, and
 * on coming back from the settings shows the guide the prompt left pending.
 */
public class TabActivity extends AppCompatActivity {
    /**
     * Tab labels, matched by index to the fragment list built in onCreate; both need the same
     * length and order.
     */
    private final int[] titles = {R.string.tab_workplace};
    PageFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_tab_layout);
        List<Object> tabs = new ArrayList<>(Arrays.asList(new WorkplaceFragment()));
        ViewPager2 pager = findViewById(R.id.tabContent);
        adapter = new PageFragmentAdapter(this, tabs);
        pager.setAdapter(adapter);
        pager.setUserInputEnabled(false);
        LinearLayout bar = findViewById(R.id.tabBar);
        for (int i = 0; i < titles.length; i++) {
            int index = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_tab, bar, false);
            tab.setText(titles[i]);
            tab.setOnClickListener(v -> select(index));
            bar.addView(tab);
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < bar.getChildCount(); i++) {
                    bar.getChildAt(i).setSelected(i == position);
                }
            }
        });
        // Shows the first page and marks its tab at start.
        select(0);
        NotificationPermissionHelper.promptForPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationPermissionHelper.onSettingsReturned(this);
    }

    /**
     * setCurrentItem without smooth scroll jumps straight to the page.
     */
    void select(int index) {
        ((ViewPager2) findViewById(R.id.tabContent)).setCurrentItem(index, false);
        LinearLayout bar = findViewById(R.id.tabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == index);
        }
    }
}
