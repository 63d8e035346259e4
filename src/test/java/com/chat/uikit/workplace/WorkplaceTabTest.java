package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.scan.WKScanActivity;
import com.chat.uikit.R;
import com.chat.uikit.TabActivity;
import com.chat.uikit.workplace.fragment.WorkplaceFragment;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class WorkplaceTabTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 250 && view.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, view.getVisibility());
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the launcher opens the workplace tab; its four loads stop at the shared client's hidden header
    // names, so it shows the retry page over the locally built discover list, and the list's first tap opens
    // its screen (all entry keys are the same hidden string, so the first branch, the scanner, answers)
    @Test
    public void launcherShowsTheWorkplaceAndTheFirstDiscoverTapOpensItsScreen() throws Exception {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        waitFor(activity.findViewById(R.id.errorView), View.VISIBLE);
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.tabBar)).getChildAt(0).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.bannerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.appRecyclerView).getVisibility());

        RecyclerView discover = activity.findViewById(R.id.discoverRecyclerView);
        // the optional entry (its module is absent from the settings, so on) and the fixed one
        assertEquals(2, discover.getAdapter().getItemCount());
        discover.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        discover.layout(0, 0, 480, 800);
        View first = discover.getLayoutManager().findViewByPosition(0);
        assertNotNull(first);
        // the click throttle measures from boot time; a device has been up longer than its one second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the first tap opens the entry's screen", started);
        assertEquals(WKScanActivity.class.getName(), started.getComponent().getClassName());

        // the tab pages' adapter takes a refreshed list without emptying it, or the caller's old one
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.tabContent);
        fragments.PageFragmentAdapter pages = (fragments.PageFragmentAdapter) pager.getAdapter();
        java.util.List<Object> tabs = new java.util.ArrayList<>(java.util.Collections.singletonList(new WorkplaceFragment()));
        pages.setFragments(tabs);
        pages.setFragments(tabs);
        assertEquals(1, pages.getItemCount());
        pages.setFragments(new java.util.ArrayList<>(tabs));
        assertEquals(1, tabs.size());
        // a page more is shown, and a list a page shorter again lays out on the remaining page
        pages.setFragments(new java.util.ArrayList<>(java.util.Arrays.asList(tabs.get(0), new androidx.fragment.app.Fragment())));
        pager.setCurrentItem(1, false);
        layOut(pager);
        assertEquals(1, pager.getCurrentItem());
        pages.setFragments(new java.util.ArrayList<>(tabs));
        layOut(pager);
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.retryButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.errorView).getVisibility());
        waitFor(activity.findViewById(R.id.errorView), View.VISIBLE);
    }

    // app taps: an app that is off says so; a web app opens its page in the in-app browser (and its
    // open is reported); a banner with no route says so
    @Test
    public void appAndBannerTapsFollowTheirRoutes() throws Exception {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        waitFor(activity.findViewById(R.id.errorView), View.VISIBLE);
        RecyclerView apps = activity.findViewById(R.id.appRecyclerView);
        com.chad.library.adapter.base.BaseQuickAdapter<WorkplaceApp, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<WorkplaceApp, ?>) apps.getAdapter();
        WorkplaceApp off = new WorkplaceApp();
        off.status = 0;
        WorkplaceApp web = new WorkplaceApp();
        web.status = 1;
        web.jump_type = 0;
        web.web_route = "https://app.example/";
        web.app_id = "a1";
        adapter.setList(java.util.Arrays.asList(off, web));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowToast.reset();
        adapter.getOnItemClickListener().onItemClick(adapter, apps, 0);
        assertEquals(activity.getString(R.string.app_unavailable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        adapter.getOnItemClickListener().onItemClick(adapter, apps, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.chat.base.act.WKWebViewActivity.class.getName(), started.getComponent().getClassName());

        androidx.viewpager2.widget.ViewPager2 banners = activity.findViewById(R.id.bannerView);
        app.workplace.adapter.BannerAdapter bannerAdapter = (app.workplace.adapter.BannerAdapter) banners.getAdapter();
        WorkplaceBanner banner = new WorkplaceBanner();
        bannerAdapter.setBanners(java.util.Collections.singletonList(banner));
        banners.setVisibility(View.VISIBLE);
        banners.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 480, 280);
        org.robolectric.shadows.ShadowToast.reset();
        ((RecyclerView) banners.getChildAt(0)).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(activity.getString(R.string.route_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
