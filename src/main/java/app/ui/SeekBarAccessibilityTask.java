/*
 * Runnable that, when run, makes the held cast seek bar send accessibility event type 4.
 */
package app.ui;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public final class SeekBarAccessibilityTask implements Runnable {

    public final CastSeekBar seekBar;

    public SeekBarAccessibilityTask(CastSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void run() {
        seekBar.sendAccessibilityEvent(4);
    }
}
