/*
 * Single-use timer thread, started by its own constructor, that disconnects its
 * AdvertisingIdClient after timeoutMs unless the latch is counted down first.
 */
package app.adinfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class WatchdogThread extends Thread {
    /**
     * Weak, so a pending watchdog does not keep an otherwise unused client from being collected.
     */
    private final WeakReference owner;
    private final long timeoutMs;
    final CountDownLatch latch;
    /**
     * Set only after a disconnect; fetchInfo checks it to decide whether reconnecting is allowed.
     */
    boolean finished;

    public WatchdogThread(AdvertisingIdClient owner, long timeoutMs) {
        this.owner = new WeakReference(owner);
        this.timeoutMs = timeoutMs;
        this.latch = new CountDownLatch(1);
        this.finished = false;
        this.start();
    }

    private final void expire() {
        AdvertisingIdClient advertisingClient =
                (AdvertisingIdClient) this.owner.get();
        // If the client was already collected, nothing is disconnected and finished stays false.
        if (advertisingClient != null) {
            advertisingClient.disconnect();
            this.finished = true;
        }

    }

    @Override
    public final void run() {
        try {
            // await returns false on timeout, which expires the client; an interrupt also expires
            // it, while a countdown ends the thread without action.
            if (!this.latch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) {
                this.expire();
            }
        } catch (InterruptedException e) {
            this.expire();
        }

    }
}
