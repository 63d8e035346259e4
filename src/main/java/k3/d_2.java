/*
 * Declares one callback, a, with the same adapter, view and position parameters as b_2.
 */
package k3;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface d_2 {
    void a(BaseQuickAdapter adapter, View view, int position);
}
