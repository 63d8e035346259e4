/*
 * Lists the messages that one member sent in one channel and loads them a page at a time as the
 * user scrolls down. initPresenter reads the channel and member ids from the intent. initView
 * builds the adapter with that member's display name and avatar. initListener uses that adapter,
 * so it must run after initView; it wires up paging and item clicks, then asks for the first page.
 * Tapping a result opens the channel at that message.
 */
package com.chat.uikit.chat.search.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.ChannelOpenMsg;
import com.chat.base.entity.GlobalMessage;
import com.chat.base.entity.GlobalSearchReq;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;

import app.ids.StringRes;

import app.util3.ListUtils;

import repository.SearchRepository;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import databinding.ActivitySearchWithMemberBinding;

import ui.adapter.MessageAdapter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import endpoint.EventBus;

import java.util.ArrayList;

/**
 * 指定成员搜索
 */
public class SearchWithMemberActivity extends WKBaseActivity<ActivitySearchWithMemberBinding> {

    /**
     * Both ids come from intent extras. targetId is the member's uid inside channelId, and it is
     * also used as the id of a type 1 channel.
     */
    private String channelId, targetId;
    MessageAdapter adapter;
    /**
     * The page number starts at 1. It goes up before each load-more request and is rolled back
     * when the request fails.
     */
    private int page = 1;

    @Override
    protected ActivitySearchWithMemberBinding getViewBinding() {
        return ActivitySearchWithMemberBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh is off and onRefresh does nothing, so load-more is the only thing that
        // pages.
        wkVBinding.refreshLayout.setEnableRefresh(false);
        wkVBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // If the request fails, searchMessages decrements the page again, so the next
                // swipe retries the same page. For example, a failed page 3 drops back to 2, and
                // the next load-more asks for 3 again.
                page++;
                searchMessages();
            }


        });
        adapter.setOnItemClickListener((adapter1, view, position) -> onResultClick(adapter1, view, position));
        searchMessages();
    }


    /**
     * Each call asks for 20 results of content types 1 and 8 on the current page. The callback
     * stops both indicators because it cannot tell which one was running.
     */
    private void searchMessages() {
        ArrayList<Integer> contentTypes = new ArrayList<>();
        contentTypes.add(1);
        contentTypes.add(8);
        GlobalSearchReq globalSearchReq = new GlobalSearchReq(1, "", channelId, (byte) 2, targetId, "", contentTypes, page, 20, 0L, 0L);
        SearchRepository.INSTANCE.search(globalSearchReq, (code, msg, globalSearch) -> {
            wkVBinding.refreshLayout.finishLoadMore();
            wkVBinding.refreshLayout.finishRefresh();
            if (code != 200) {
                showToast(msg);
                if (page > 1) {
                    page--;
                }
                return null;
            }
            // An empty page after the first disables load-more, which marks the end of the
            // results. An empty first page leaves the list unchanged.
            if (globalSearch == null || ListUtils.isListEmpty(globalSearch.messages)) {
                if (page != 1) wkVBinding.refreshLayout.setEnableLoadMore(false);
                return null;
            }
            // Page 1 replaces the list and later pages append to it.
            if (page == 1) adapter.setList(globalSearch.messages);
            else adapter.addData(globalSearch.messages);
            return null;
        });
    }

    @Override
    protected void initPresenter() {
        channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        targetId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    protected void initView() {
        // The name is the member's remark if it has one, otherwise the member name. Both name and
        // avatar stay empty if the member is not cached.
        WKChannelMember member = WKIM.getInstance().getChannelMembersManager().getMember(channelId, (byte) 2, targetId);
        String name = "", avatar = "";
        if (member != null) {
            name = TextUtils.isEmpty(member.memberRemark) ? member.memberName : member.memberRemark;
        }
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(targetId, (byte) 1);
        if (channel != null) {
            // A personal remark on the contact overrides the member name
            if (!TextUtils.isEmpty(channel.channelRemark)) {
                name = channel.channelRemark;
            }
            avatar = channel.avatarCacheKey;
        }
        // The adapter gets a single name and avatar, so every row shows the same sender.
        adapter = new MessageAdapter(name, avatar);
        initAdapter(wkVBinding.recyclerView, adapter);

    }

    private void onResultClick(BaseQuickAdapter adapter, View view, int position) {
        GlobalMessage message = (GlobalMessage) adapter.getData().get(position);
        if (message != null) {
            // Converts the message's server seq into the local order seq, so the channel can be
            // opened positioned at this message.
            long orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(message.getMessage_seq(), message.getChannel().getChannel_id(), message.getChannel().getChannel_type());
            EventBus.getInstance().invoke("", new ChannelOpenMsg(this, channelId, (byte) 2, orderSeq, false));
        }
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.searchWithMemberTitle);
    }
}
