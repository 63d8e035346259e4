/*
 * Robolectric tests that PageFragmentAdapter shows the fragments it is given as ViewPager2 pages
 * in the activity's fragment manager, that setFragments replaces or refreshes that list, and that
 * each page's item id is its fragment's hashCode.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PageFragmentAdapterTest {

    // a pager shows the given fragments as its pages, also after a new list replaces the old
    @Test
    public void pagerShowsTheGivenFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 400));
        List<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        PageFragmentAdapter adapter = new PageFragmentAdapter(activity, pages);
        pager.setAdapter(adapter);
        // Idling the main looper runs the pending fragment transaction before the manager's
        // fragments are compared.
        ShadowLooper.idleMainLooper();
        assertEquals(pages, activity.getSupportFragmentManager().getFragments());

        List<Fragment> next = new ArrayList<>();
        next.add(new Fragment());
        next.add(new Fragment());
        adapter.setFragments(next);
        pager.setCurrentItem(1, false);
        // An exact 400 by 400 measure and layout makes the pager bind the page that the non-smooth
        // jump to index 1 selected, so that page's fragment gets attached.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        ShadowLooper.idleMainLooper();
        // The first list's fragment is removed and only the shown page's fragment remains;
        // containsItem takes an item id, which here is a fragment's hashCode.
        assertEquals(Collections.singletonList(next.get(1)), activity.getSupportFragmentManager().getFragments());
        assertTrue(adapter.containsItem(next.get(1).hashCode()));
    }

    // the list handed in again after a page was added keeps its pages
    @Test
    public void refreshWithTheSameListKeepsItsPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        PageFragmentAdapter adapter = new PageFragmentAdapter(activity, pages);
        Fragment added = new Fragment();
        pages.add(added);
        // The same list object handed in again after an add still yields a count of 2, and page
        // 1's id is the added fragment's hashCode.
        adapter.setFragments(pages);
        assertEquals(2, adapter.getItemCount());
        assertEquals(added.hashCode(), adapter.getItemId(1));
    }
}
