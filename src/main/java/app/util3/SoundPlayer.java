/*
 * Plays up to three short sound resources through one SoundPool shared by all of them and created
 * on first use. Each slot loads its resource once and keeps the returned sound id for replays.
 * Because SoundPool loads asynchronously, the load-complete listener plays each sound as it
 * finishes loading, which is how a slot's first request is heard. Every error is swallowed, so a
 * failed play is simply silent.
 */
package app.util3;

import android.media.AudioManager;
import android.media.SoundPool;

import app.bootstrap.AppBootstrap;

/**
 * 声音播放器工具类
 * 使用 SoundPool 播放短音效
 */
public class SoundPlayer {

    /**
     * Created lazily by whichever play method runs first, with at most three simultaneous streams
     * on STREAM_SYSTEM.
     */
    private SoundPool soundPool;

    private int soundIdFirst;
    private int soundIdSecond;
    private int soundIdThird;

    /**
     * Each flag is set before its load call, so a load that returns 0 is never retried and that
     * slot stays silent from then on.
     */
    private boolean firstLoaded;
    private boolean secondLoaded;
    private boolean thirdLoaded;

    private SoundPlayer() {}

    /**
     * The holder class is initialised on the first call, which creates the single instance.
     */
    public static SoundPlayer getInstance() {return Holder.INSTANCE;}

    public void playFirst(final int id) {
        try {
            if (this.soundPool == null) {
                this.soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
                // Plays any sound the moment it loads successfully (status 0). This covers the
                // first call for each slot.
                this.soundPool.setOnLoadCompleteListener((sp, soundId, status) -> {
                    if (status == 0) {
                        try {sp.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);}
                        catch (Exception ignored) {}
                    }
                });
            }
            // Only the first call's resource id is loaded. Later calls still replay that sound
            // even if they pass a different id.
            if (this.soundIdFirst == 0 && !this.firstLoaded) {
                this.firstLoaded = true;
                this.soundIdFirst = this.soundPool.load(AppBootstrap.getInstance().getContext(), id, 1);
            }
            // On the first call the sound may still be loading, so this play may produce nothing;
            // the listener above plays it once it is ready.
            if (this.soundIdFirst != 0) this.soundPool.play(this.soundIdFirst, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        catch (Exception ignored) {}
    }

    public void playSecond(final int id) {
        try {
            if (this.soundPool == null) {
                this.soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
                this.soundPool.setOnLoadCompleteListener((sp, soundId, status) -> {
                    if (status == 0) {
                        try {sp.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);}
                        catch (Exception ignored) {}
                    }
                });
            }
            if (this.soundIdSecond == 0 && !this.secondLoaded) {
                this.secondLoaded = true;
                this.soundIdSecond = this.soundPool.load(AppBootstrap.getInstance().getContext(), id, 1);
            }
            // Same flow as playFirst, using the second slot's id and flag.
            if (this.soundIdSecond != 0) this.soundPool.play(this.soundIdSecond, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        catch (Exception ignored) {}
    }

    public void playThird(final int id) {
        try {
            if (this.soundPool == null) {
                this.soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
                this.soundPool.setOnLoadCompleteListener((sp, soundId, status) -> {
                    if (status == 0) {
                        try {sp.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);}
                        catch (Exception ignored) {}
                    }
                });
            }
            if (this.soundIdThird == 0 && !this.thirdLoaded) {
                this.thirdLoaded = true;
                this.soundIdThird = this.soundPool.load(AppBootstrap.getInstance().getContext(), id, 1);
            }
            // Same flow as playFirst, using the third slot's id and flag.
            if (this.soundIdThird != 0) this.soundPool.play(this.soundIdThird, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        catch (Exception ignored) {}
    }

    private static abstract class Holder {
        static final SoundPlayer INSTANCE = new SoundPlayer();
    }
}
