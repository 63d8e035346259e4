/*
 * Feeds a ViewPager2 with a caller-supplied list of Fragment instances, giving each page an id
 * taken from its fragment's hash code. setFragments rebuilds that id list and refreshes the pager.
 * createFragment records each id it hands out, and containsItem answers only from that record.
 * FragmentStateAdapter relies on containsItem to decide whether a kept fragment still belongs to
 * an item.
 */
package fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PageFragmentAdapter extends FragmentStateAdapter {
    List fragments;
    private final List itemIds = new ArrayList();


    public PageFragmentAdapter(@NonNull FragmentActivity fragmentActivity, List fragments) {
        super(fragmentActivity);
        setFragments(fragments);
    }

    private final HashSet createdIds = new HashSet();

    @Override
    public boolean containsItem(long id) {
        return createdIds.contains(id);
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the fragment object already in the list rather than constructing a new one,
        // after noting its id.
        Long id = (Long) itemIds.get(position);
        createdIds.add(id);
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null?0:fragments.size();
    }


    @Override
    public long getItemId(int position) {
        // The cast to Long holds because setFragments boxes each long id into a Long when storing
        // it.
        return (Long) itemIds.get(position);
    }


    public void setFragments(List fragments) {
        this.fragments = fragments;
        itemIds.clear();
        // Each page is identified by its fragment's hash code
        for (int i = 0; i < fragments.size(); i++) {
            long id = ((Fragment) fragments.get(i)).hashCode();
            itemIds.add(id);
        }
        notifyDataSetChanged();
    }

}
