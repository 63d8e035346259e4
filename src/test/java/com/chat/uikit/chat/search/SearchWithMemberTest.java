/*
 * Drives the member-search screen under Robolectric against an ApiServerRule server that starts
 * once for the whole class. Before launch it saves a contact remark into the IM channel store, so
 * the row binder can later show it. It then waits for the first search to fail, and fires the
 * refresh layout's load-more listener by reflection to check that the private page counter does
 * not move. Last, it puts one message straight into the adapter and forces a layout pass, so that
 * a row binds and its name and content views can be read.
 */
package com.chat.uikit.chat.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.entity.GlobalMessage;
import com.chat.uikit.R;
import com.chat.uikit.chat.search.member.SearchWithMemberActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class SearchWithMemberTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // the search stops at the shared client's hidden header names (a toast); a found message shows
    // with the member's name from the IM's contact remark and its text decoded as the IM decodes it
    @Test
    public void oneMembersMessagesAreSearchedAndShown() throws Exception {
        // The uid "u2" matches the message's from_uid set below, which ties the saved remark "Bob"
        // to the row that is checked at the end.
        WKChannel contact = new WKChannel("u2", (byte) 1);
        contact.channelRemark = "Bob";
        WKIM.getInstance().getChannelManager().saveOrUpdateChannel(contact);
        Intent intent = new Intent().putExtra(StringDecoder.xorDecode(""), "u2");
        ShadowToast.reset();
        SearchWithMemberActivity activity = Robolectric.buildActivity(SearchWithMemberActivity.class, intent).setup().get();
        // This polls for up to 250 rounds of 20 ms, about 5 s in all. Each round idles the main
        // looper so that callbacks posted from the network thread run, and the loop ends at the
        // first toast.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());

        // a next page that fails is asked for again on the next load
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // mLoadMoreListener is private in SmartRefreshLayout, so reflection reaches the listener
        // the activity registered and calls it directly instead of simulating a drag gesture.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ShadowToast.reset();
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Field page = SearchWithMemberActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        // The private counter is read by reflection and must still equal 1 after the failed load.
        assertEquals(1, page.getInt(activity));

        GlobalMessage message = new GlobalMessage();
        message.from_uid = "u2";
        message.type = 1;
        message.timestamp = 1_700_000_000L;
        message.payload = JSONObject.parseObject("{\"type\":1,\"content\":\"hello\"}");
        // the IM SDK knows its text type itself; its stand-in learns it as a registered kind
        WKIM.getInstance().getMsgManager().registerContentMsg(WKTextContent.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((BaseQuickAdapter<GlobalMessage, ?>) list.getAdapter()).setList(Collections.singletonList(message));
        // RecyclerView creates and binds ViewHolders only during layout; without this measure and
        // layout, findViewById on the list finds no row views. The width is exactly 480 and the
        // height at most 800, so the single row fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        // findViewById returns the first matching descendant, which here is the one bound row.
        assertEquals("Bob", ((TextView) list.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("hello", ((TextView) list.findViewById(R.id.contentTv)).getText().toString());
    }
}
