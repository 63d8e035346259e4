/*
 * Abstract base that adds an onPositionChanged(int) hook to RecyclerView.q_2 for subclasses to
 * implement.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener implements RecyclerView.q_2 {

    public abstract void onPositionChanged(int position);
}
