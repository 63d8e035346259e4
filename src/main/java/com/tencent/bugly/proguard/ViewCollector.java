/*
 * Turns a view's background and image drawables into report items, making one pass per registered
 * converter. A converter's result is kept only if the filter accepts it for the view's size and it
 * does not equal an item in a cache of recent items. Kept items go into the caller's list and onto
 * the front of the cache. The cache persists across collect calls on one instance, so a repeated
 * item is dropped until it ages out behind 500 newer items.
 */
package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewCollector {
    public static final String TAG = "";
    public static final int MAX_CACHE_SIZE = 500;
    /**
     * The map is keyed by converter key. The first converter registered for a key wins, and later
     * ones with the same key are ignored. Because this is a HashMap, converters run in no fixed
     * order.
     */
    public final Map<String, DrawableConverter> behaviors = new HashMap<>();
    public LinkedList<ReportItem> recentEvents = new LinkedList<>();
    public final FrameFilter filter;

    public ViewCollector(FrameFilter filter) {
        this.filter = filter;
    }

    public final String describeViewResource(View view) {
        String className = ClassUtil.getClassName(view, null);
        String resourceName;
        try {
            // -1 is View.NO_ID, so views without an id get a fallback name. getResourceName can
            // also throw for ids that have no resource entry; that exception is caught below and
            // the same kind of fallback is used.
            if (view.getId() != -1) {
                resourceName = view.getResources().getResourceName(view.getId());
            } else {
                resourceName = H7d278fb7._se_v1("").intern();
            }
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), th);
            resourceName = H7d278fb7._se_v1("").intern();
        }
        return className
                + H7d278fb7._se_v1("").intern()
                + resourceName
                + H7d278fb7._se_v1("").intern();
    }

    public void register(DrawableConverter drawableConverter) {
        if (!this.behaviors.containsKey(drawableConverter.getKey())) {
            this.behaviors.put(drawableConverter.getKey(), drawableConverter);
        }
    }

    public void collect(List<ReportItem> list, String str, String str2, View view) {
        Drawable background = view.getBackground();
        // Only an ImageView supplies a drawable here; other views pass null to convertDrawable. A
        // null result from a converter is skipped by addEntry.
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        for (DrawableConverter drawableConverter : this.behaviors.values()) {
            addEntry(list, str, str2, view, drawableConverter.convertBackground(background));
            addEntry(list, str, str2, view, drawableConverter.convertDrawable(drawable));
        }
    }

    public final void addEntry(List<ReportItem> list, String str, String str2, View view, TaskResult taskResult) {
        // The filter takes height before width, while the ReportItem constructor takes width
        // before height.
        if (taskResult != null
                && this.filter.accept(taskResult.level, taskResult.code, view.getHeight(), view.getWidth())) {
            ReportItem reportItem =
                    new ReportItem(
                            str,
                            describeViewResource(view),
                            describeViewTag(view),
                            str2,
                            view.getWidth(),
                            view.getHeight(),
                            taskResult.type,
                            taskResult.level,
                            taskResult.code,
                            taskResult.timestamp,
                            taskResult.message,
                            System.currentTimeMillis());
            if (!this.recentEvents.isEmpty()) {
                Iterator<ReportItem> it = this.recentEvents.iterator();
                while (it.hasNext()) {
                    // The duplicate check is a linear scan of up to 500 items using
                    // ReportItem.equals. On a match, the item is neither added to the caller's
                    // list nor cached again.
                    if (it.next().equals(reportItem)) {
                        app.logging.Logger2.INSTANCE.i(
                                H7d278fb7._se_v1("").intern(),
                                H7d278fb7._se_v1("").intern()
                                        + this.recentEvents.size());
                        return;
                    }
                }
            }
            list.add(reportItem);
            this.recentEvents.addFirst(reportItem);
            // The newest items sit at the front, so trimming from the end drops the oldest items
            // first.
            while (this.recentEvents.size() > MAX_CACHE_SIZE) {
                this.recentEvents.removeLast();
            }
        }
    }

    public final String describeViewTag(View view) {
        String className = ClassUtil.getClassName(view, null);
        String str;
        try {
            // A non-null tag contributes its toString. A null tag, or a call that throws, falls
            // back to a fixed string.
            Object tag = view.getTag();
            if (tag != null) {
                str = tag.toString();
            } else {
                str = H7d278fb7._se_v1("").intern();
            }
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), th);
            str = H7d278fb7._se_v1("").intern();
        }
        return className
                + H7d278fb7._se_v1("").intern()
                + str
                + H7d278fb7._se_v1("").intern();
    }
}
