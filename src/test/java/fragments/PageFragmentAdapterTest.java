package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageFragmentAdapterTest {

    // each page is its fragment, keyed by the fragment; a created page is known by its id
    @Test
    public void pagesAreTheGivenFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        List<Fragment> pages = new ArrayList<>();
        pages.add(first);
        pages.add(second);
        PageFragmentAdapter adapter = new PageFragmentAdapter(activity, pages);
        assertEquals(2, adapter.getItemCount());
        assertSame(second, adapter.createFragment(1));
        assertTrue(adapter.containsItem(adapter.getItemId(1)));
        assertEquals(second.hashCode(), adapter.getItemId(1));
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
        adapter.setFragments(pages);
        assertEquals(2, adapter.getItemCount());
        assertEquals(added.hashCode(), adapter.getItemId(1));
    }
}
