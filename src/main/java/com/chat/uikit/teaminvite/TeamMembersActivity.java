/*
 * Lists team members one page at a time, filtered by a role tab and a search keyword. Changing
 * either one resets page to 1 and calls loadMembers(true), which replaces the list, while the
 * load-more button increments page and calls loadMembers(false) to append. loading and
 * latestRequest are shared by these paths: each request takes a new number, and its callback is
 * ignored unless that number is still the latest, so a refresh started during a load wins over the
 * older response. Tapping a member that has a uid opens their detail page.
 */
package com.chat.uikit.teaminvite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.chat.uikit.user.UserDetailActivity;
import com.chat.uikit.wallet.ViewUtils;

import app.net.SimpleCallback;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import res.StringIds;

import app.team.invite.TeamMemberAdapter;

import api.TeamApiService;

import databinding.TeamMembersBinding;

import java.util.List;

/**
 * 团队成员列表页，可按角色筛选和搜索。
 */
public class TeamMembersActivity extends WKBaseActivity<TeamMembersBinding> {

    /**
     * Request keys for each role filter, paired by index with filterLabels; both arrays must keep
     * the same length and order, since tab i uses label i and key i.
     */
    private static final String[] filterKeys = new String[]{
            StringDecoder.xorDecode("").intern(),
            StringDecoder.xorDecode("").intern(),
            StringDecoder.xorDecode("").intern(),
            StringDecoder.xorDecode("").intern(),
            StringDecoder.xorDecode("").intern(),
            StringDecoder.xorDecode("").intern()
    };

    private static final int[] filterLabels = new int[]{
            StringIds.lower_team_members_filter_all,
            StringIds.lower_team_members_filter_agent,
            StringIds.lower_team_members_filter_leader,
            StringIds.lower_team_members_filter_deputy,
            StringIds.lower_team_members_filter_director,
            StringIds.lower_team_members_filter_general
    };

    private TeamMemberAdapter memberAdapter;
    /** 当前角色筛选 */
    private String roleFilter = StringDecoder.xorDecode("").intern();
    /** 当前搜索关键字 */
    private String keyword = "";
    private int page = 1;
    /**
     * True from the start of a request until its current callback runs; it blocks load-more but
     * not refresh.
     */
    private boolean loading = false;
    /**
     * Sequence number of the newest request; each callback compares its captured number against it
     * to drop stale responses.
     */
    private int latestRequest = 0;

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringIds.lower_team_members_title);
    }

    @Override
    protected TeamMembersBinding getViewBinding() {
        return TeamMembersBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        memberAdapter = new TeamMemberAdapter();
        initAdapter(wkVBinding.recyclerView, memberAdapter);

        memberAdapter.setOnItemClickListener((ca, v, pos) -> {
            TeamMember item = memberAdapter.getItem(pos);
            if (item == null || TextUtils.isEmpty(item.uid)) {
                return;
            }
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra(StringDecoder.xorDecode("").intern(), item.uid);
            startActivity(intent);
        });

        addFilterTabs();
        wkVBinding.searchEt.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
                return true;
            }
            return false;
        });
        wkVBinding.searchBtn.setOnClickListener(v -> onSearch());
        // Ignored while a load is in flight, so double taps cannot skip a page. page is advanced
        // before the request and rolled back if the request fails.
        wkVBinding.loadMoreBtn.setOnClickListener(v -> {
            if (loading) {
                return;
            }
            page++;
            loadMembers(false);
        });
        loadMembers(true);
    }

    @Override
    protected void initListener() {
    }

    /** 动态创建角色筛选 Tab */
    private void addFilterTabs() {
        // updateFilterTabs indexes filterKeys by child position, so filterLayout must hold only
        // these tabs, in this order. The padding values are raw pixels, while the text size is in
        // sp.
        for (int i = 0; i < filterKeys.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(filterLabels[i]);
            tab.setTextSize(13);
            tab.setPadding(28, 14, 28, 14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMarginEnd(16);
            tab.setLayoutParams(lp);
            tab.setTag(i);
            final int index = i;
            tab.setOnClickListener(v -> onFilterSelected(index, v));
            wkVBinding.filterLayout.addView(tab);
        }
        updateFilterTabs();
    }

    private void onSearch() {
        // 按关键字重新搜索成员
        keyword = wkVBinding.searchEt.getText() == null ? ""
                : wkVBinding.searchEt.getText().toString().trim();
        page = 1;
        loadMembers(true);
    }

    private void onFilterSelected(int index, View v) {
        roleFilter = filterKeys[index];
        page = 1;
        updateFilterTabs();
        loadMembers(true);
    }

    /** 拉取成员列表 */
    private void loadMembers(boolean refresh) {
        // Load-more calls are dropped while a load is busy, but a refresh always goes ahead and
        // supersedes any pending response through latestRequest.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        final int request = ++latestRequest;
        if (refresh) {
            wkVBinding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
            wkVBinding.recyclerView.setVisibility(View.GONE);
            wkVBinding.emptyView.setVisibility(View.GONE);
            wkVBinding.errorTv.setVisibility(View.GONE);
            wkVBinding.loadMoreBtn.setVisibility(View.GONE);
        }
        TeamApiService.getInstance().getTeamMembers(roleFilter, keyword, page, new SimpleCallback() {

            @Override
            public void onSuccess(Object result) {
                if (request != latestRequest) {
                    return;
                }
                loading = false;
                wkVBinding.loadingLayout.getRoot().setVisibility(View.GONE);
                wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                List<TeamMember> list = (List<TeamMember>) result;
                // A refresh replaces the adapter contents and load-more appends to them; the empty
                // view follows the adapter's whole list, not just this page.
                if (refresh) {
                    memberAdapter.setList(list);
                } else {
                    memberAdapter.addData(list);
                }
                wkVBinding.emptyView.setVisibility(
                        memberAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // A page of 20 or more items keeps the load-more button visible, and anything
                // fewer, or a null list, hides it.
                wkVBinding.loadMoreBtn.setVisibility(
                        list != null && list.size() >= 20 ? View.VISIBLE : View.GONE);
                if (refresh) {
                    ViewUtils.animateIn(wkVBinding.recyclerView);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (request != latestRequest) {
                    return;
                }
                loading = false;
                wkVBinding.loadingLayout.getRoot().setVisibility(View.GONE);
                wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                // The inline error appears only when a refresh fails with nothing to show;
                // otherwise the message is toasted and the current list stays.
                if (refresh && memberAdapter.getData().isEmpty()) {
                    wkVBinding.errorTv.setVisibility(View.VISIBLE);
                    wkVBinding.errorTv.setText(TextUtils.isEmpty(msg)
                            ? getString(
                            StringIds.lower_team_invite_load_failed)
                            : msg);
                    return;
                }
                showToast(msg);
                // Undoes the load-more increment: a failed request for page 3 puts page back to 2,
                // so the next tap asks for page 3 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /** 刷新 Tab 高亮态 */
    private void updateFilterTabs() {
        for (int i = 0; i < wkVBinding.filterLayout.getChildCount(); i++) {
            View child = wkVBinding.filterLayout.getChildAt(i);
            if (child instanceof TextView) {
                // A tab is highlighted when the key at its position equals roleFilter, so two
                // slots with equal keys would both be highlighted.
                boolean selected = filterKeys[i].equals(roleFilter);
                child.setSelected(selected);
                child.setBackgroundResource(selected
                        ? DrawableIds.lower_team_filter_selected_bg
                        : DrawableIds.lower_team_filter_normal_bg);
                ((TextView) child).setTextColor(ContextCompat.getColor(this,
                        selected ? android.R.color.white
                                : ColorIds.lower_team_filter_text));
            }
        }
    }
}
