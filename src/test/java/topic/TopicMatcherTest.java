package topic;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class TopicMatcherTest {

    // The charset that measures a filter's length is a hidden string (empty), so every match stops
    // in the filter check before the wildcards are compared.
    @Test
    public void matchStopsAtTheHiddenCharsetName() {
        assertThrows(IllegalStateException.class, () -> TopicMatcher.matches("chat/+/read", "chat/7/read"));
    }
}
