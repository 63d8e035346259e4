package app.bootstrap;

import com.chat.uikit.R;

/**
 * View and tag ids read under the name app.bootstrap.ViewIds.
 */
public abstract class ViewIds {
    // the tag key under which a view keeps the time of its last accepted click
    public static final int lastClickTimeTag = R.id.last_click_time_tag;
}
