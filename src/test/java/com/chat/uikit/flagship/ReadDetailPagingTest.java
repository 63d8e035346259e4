package com.chat.uikit.flagship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.uikit.R;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class ReadDetailPagingTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // loading the next page keeps the readers already shown on screen; only a fresh load hides them
    @Test
    public void theListStaysWhileTheNextPageLoads() throws Exception {
        Intent intent = new Intent().putExtra(StringDecoder.xorDecode(""), "m1");
        ReadDetailActivity activity = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 250 && activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the first page's request stops at the shared client's hidden header names: nothing to show
        assertEquals(View.GONE, list.getVisibility());

        BaseQuickAdapter<ReadDetailActivity.ReceiptItem, ?> adapter =
                (BaseQuickAdapter<ReadDetailActivity.ReceiptItem, ?>) list.getAdapter();
        adapter.setList(Arrays.asList(new ReadDetailActivity.ReceiptItem("u1", "Ann", "10:00")));
        list.setVisibility(View.VISIBLE);
        adapter.getLoadMoreModule().loadMoreToLoading();
        // the module posts the listener call: run the main thread's tasks one at a time until the page loads
        View progress = activity.findViewById(R.id.progressBar);
        for (int i = 0; i < 20 && progress.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
