/*
 * Handles one count response: on success it turns the list into an id-to-count map and loads it
 * into LongStore through loadValues, then runs the continuation.
 */
package app.sync;

import app.net.SimpleCallback;

import com.chat.uikit.flagship.entity.FlagshipCount;

import java.util.List;

import store2.LongStore;

class MarkCountsCallback implements SimpleCallback<List<FlagshipCount>> {
    final Runnable next;

    MarkCountsCallback(Runnable next) {
        this.next = next;
    }

    @Override
    public void onSuccess(List<FlagshipCount> flagshipCounts) {
        try {
            // 将计数写入 LongStore
            LongStore.getInstance().loadValues(PendingSender.toCountMap(flagshipCounts));
        } catch (Throwable ignore) {}
        // Runs after success and after failure alike, so the uploadCounts joiner counts this
        // request exactly once.
        next.run();
    }
    
    @Override
    public void onFailure(int code, String msg) {
        next.run();
    }
}
