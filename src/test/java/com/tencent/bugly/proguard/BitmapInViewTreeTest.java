package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapInViewTreeTest {
    private Context context;
    private ViewCollector collector;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the converters the view monitor registers
        collector = new ViewCollector(new ScreenExceedChecker());
        collector.register(new BitmapDrawableConverter());
        collector.register(new StateListDrawableConverter());
        collector.register(new DrawableStateReader());
    }

    private ImageView view(int width, int height) {
        ImageView view = new ImageView(context);
        view.layout(0, 0, width, height);
        return view;
    }

    private BitmapDrawable bitmap(int width, int height) {
        return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    // A 400x300 bitmap shown in a 100x100 view is reported once, with both sizes and its bytes;
    // seen again in the same view it is not reported twice.
    @Test
    public void aBitmapFarLargerThanItsViewIsReportedOnce() {
        ImageView image = view(100, 100);
        image.setImageDrawable(bitmap(400, 300));
        List<ReportItem> items = new ArrayList<>();

        collector.collect(items, "MainActivity", "root", image);
        assertEquals(1, items.size());
        ReportItem item = items.get(0);
        assertEquals(100, item.viewWidth);
        assertEquals(100, item.viewHeight);
        assertEquals(400, item.bitmapWidth);
        assertEquals(300, item.bitmapHeight);
        assertEquals(400L * 300 * 4, item.bitmapBytes);

        collector.collect(items, "MainActivity", "root", image);
        assertEquals(1, items.size());
    }

    // The limit is the view's size times the scale: a bitmap only a little larger (120 in 100, scale
    // 1.5) passes; one too wide but not too tall is still reported (the width and height are each checked).
    @Test
    public void onlyBitmapsBeyondTheScaleAreReported() {
        ImageView fitting = view(100, 100);
        fitting.setImageDrawable(bitmap(120, 120));
        ImageView wide = view(100, 100);
        wide.setImageDrawable(bitmap(200, 80));
        List<ReportItem> items = new ArrayList<>();

        collector.collect(items, "MainActivity", "root", fitting);
        assertTrue(items.isEmpty());
        collector.collect(items, "MainActivity", "root", wide);
        assertEquals(1, items.size());
        assertEquals(200, items.get(0).bitmapWidth);
    }

    // A state-list background's current bitmap is read by the state-list converter.
    @Test
    public void aStateListBackgroundIsReadThroughItsCurrentState() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[0], bitmap(500, 100));
        ImageView image = view(100, 100);
        image.setBackground(states);
        List<ReportItem> items = new ArrayList<>();

        collector.collect(items, "MainActivity", "root", image);
        assertEquals(1, items.size());
        assertEquals(500, items.get(0).bitmapWidth);
    }
}
