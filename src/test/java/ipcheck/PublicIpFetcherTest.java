package ipcheck;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicIpFetcherTest {

    // The three lookup URLs are hidden strings (empty here), so the first request cannot be built.
    @Test
    public void fetchStopsAtTheHiddenLookupUrl() {
        assertThrows(IllegalArgumentException.class, () -> PublicIpFetcher.fetch(ip -> { }));
    }
}
