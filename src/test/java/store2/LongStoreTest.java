/*
 * Checks that LongStore.loadValues keeps only entries that have both a key and a value, and that
 * putLong adds to them.
 */
package store2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class LongStoreTest {

    @Test
    public void loadedCountsAreReadBackAndIncompleteEntriesSkipped() {
        Map<String, Long> counts = new HashMap<>();
        counts.put("c1", 7L);
        // Entries with a null value or a null key are not stored, so their lookups return the
        // default -1.
        counts.put("c2", null);
        counts.put(null, 9L);
        LongStore store = LongStore.getInstance();
        store.loadValues(counts);
        store.putLong("c3", 3L);
        assertEquals(7L, store.getLong("c1", -1));
        assertEquals(-1L, store.getLong("c2", -1));
        assertEquals(3L, store.getLong("c3", -1));
        assertEquals(-1L, store.getLong(null, -1));
    }
}
