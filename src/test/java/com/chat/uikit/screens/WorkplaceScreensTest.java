package com.chat.uikit.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.checkin.ui.CheckinCalendarAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.uikit.R;
import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.chat.uikit.checkin.CheckinActivity;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.favorite.FavoriteListActivity;
import com.chat.uikit.favorite.entity.Favorite;
import com.chat.uikit.teaminvite.TeamInviteActivity;
import com.chat.uikit.teaminvite.TeamMembersActivity;
import com.chat.uikit.teaminvite.TeamRecordsActivity;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.chat.uikit.user.UserDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServerRule;

/** The screens the workplace's discover list opens, each from its intent. */
@RunWith(RobolectricTestRunner.class)
public class WorkplaceScreensTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // config, status, calendar and history stop at the hidden header names: the sign button offers a retry
    @Test
    public void checkinLoadsFailAndTheSignButtonOffersARetry() throws Exception {
        CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class).setup().get();
        TextView sign = activity.findViewById(R.id.btnSign);
        String retry = activity.getString(R.string.retry);
        waitUntil(() -> retry.contentEquals(sign.getText()));
        assertTrue(sign.isEnabled());
        waitUntil(() -> activity.findViewById(R.id.historyEmpty).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.calendarEmpty).getVisibility() == View.VISIBLE);
        // a retry reloads everything: loading, then the same stop
        sign.performClick();
        assertEquals(activity.getString(R.string.loading), sign.getText().toString());
        assertTrue(!sign.isEnabled());
        waitUntil(() -> retry.contentEquals(sign.getText()));
    }

    // selecting another day redraws the day selected before as well as the new one
    @Test
    public void checkinCalendarMovesTheSelectionToTheNewDay() {
        CheckinCalendar calendar = new CheckinCalendar();
        calendar.days = new ArrayList<>();
        for (String date : new String[]{"2026-12-01", "2026-12-02"}) {
            CheckinCalendar.Day day = new CheckinCalendar.Day();
            day.date = date;
            calendar.days.add(day);
        }
        CheckinCalendarAdapter adapter = new CheckinCalendarAdapter(day -> { });
        adapter.setCalendar(calendar);
        adapter.setSelectedDate("2026-12-01");
        List<Integer> redrawn = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                redrawn.add(positionStart);
            }
        });
        adapter.setSelectedDate("2026-12-02");
        assertEquals(Arrays.asList(adapter.indexOfDate("2026-12-01"), adapter.indexOfDate("2026-12-02")), redrawn);
    }

    // the list's load stops at the header names (a toast). A kept file is taken for a video when its
    // name ends with one of the video suffixes, which are hidden (empty), so every file is: one already
    // in the media download folder plays at once, as a kept video does
    @Test
    public void favouritesPlayAKeptFileOrVideoThatIsOnDisk() throws Exception {
        ShadowToast.reset();
        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<Favorite, ?> adapter = (BaseQuickAdapter<Favorite, ?>) list.getAdapter();
        assertEquals(0, adapter.getItemCount());

        Favorite file = new Favorite();
        file.favorite_id = "f1";
        file.file_name = "report.pdf";
        file.file_url = server.baseUrl() + "files/report.pdf";
        write(MediaDownloadManager.targetFile(activity, "report.pdf"));
        Favorite video = new Favorite();
        video.favorite_id = "f2";
        video.msg_type = 5;
        video.file_name = "clip.mp4";
        video.file_url = server.baseUrl() + "files/clip.mp4";
        write(MediaDownloadManager.targetFile(activity, "clip.mp4"));
        adapter.setList(Arrays.asList(file, video));

        for (int i = 0; i < 2; i++) {
            adapter.getOnItemClickListener().onItemClick(adapter, list, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        }

        // delete stops at the header names as well: the row stays
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        ShadowToast.reset();
        list.findViewById(R.id.favoriteDeleteTv).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(2, adapter.getItemCount());
    }

    // the invite card's request stops at the header names: the error page with its text
    @Test
    public void teamInviteShowsItsErrorPageWhenTheCardCannotLoad() throws Exception {
        TeamInviteActivity activity = Robolectric.buildActivity(TeamInviteActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contentLayout).getVisibility());
        TextView error = activity.findViewById(R.id.errorTv);
        assertTrue(error.getText().length() > 0);
    }

    // the members list stops at the header names (its error line); a tap on "more" while the first
    // page is on its way is dropped and moves no page on, a filter picked then asks again; the six
    // role filters are all the same hidden key, so every tab shows selected; a member's row opens
    // the user's profile
    @Test
    public void teamMembersLoadFailsAndARowOpensTheProfile() throws Exception {
        TestScheduler io = new TestScheduler(true);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        AtomicInteger scheduled = new AtomicInteger();
        RxJavaPlugins.setScheduleHandler(run -> {
            scheduled.incrementAndGet();
            return run;
        });
        TeamMembersActivity activity;
        try {
            activity = Robolectric.buildActivity(TeamMembersActivity.class).setup().get();
            activity.findViewById(R.id.loadMoreBtn).performClick();
            // a filter picked while the page loads asks for the list again
            int before = scheduled.get();
            ((ViewGroup) activity.findViewById(R.id.filterLayout)).getChildAt(1).performClick();
            assertTrue(scheduled.get() > before);
            io.triggerActions();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
            RxJavaPlugins.setScheduleHandler(null);
        }
        waitUntil(() -> activity.findViewById(R.id.errorTv).getVisibility() == View.VISIBLE);
        java.lang.reflect.Field page = TeamMembersActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        assertEquals(1, page.getInt(activity));
        ViewGroup filters = activity.findViewById(R.id.filterLayout);
        assertEquals(6, filters.getChildCount());
        for (int i = 0; i < filters.getChildCount(); i++) {
            assertTrue(filters.getChildAt(i).isSelected());
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<TeamMember, ?> adapter = (BaseQuickAdapter<TeamMember, ?>) list.getAdapter();
        TeamMember member = new TeamMember();
        member.uid = "u7";
        adapter.setList(Collections.singletonList(member));
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    // the invite records' request stops at the header names: the screen shows its failure line over
    // an empty list
    @Test
    public void teamRecordsLoadFailsAndShowsTheFailure() throws Exception {
        TeamRecordsActivity activity = Robolectric.buildActivity(TeamRecordsActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView error = (TextView) root.getChildAt(0);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().length() > 0);
        assertEquals(0, ((RecyclerView) root.getChildAt(1)).getAdapter().getItemCount());
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
    }
}
