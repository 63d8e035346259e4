package app.text;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class PropertiesFormatterTest {

    // The system property that gives the line separator is named by a hidden string (empty), which
    // System.getProperty refuses when the class is first used.
    @Test
    public void formatStopsAtTheHiddenLineSeparatorKey() {
        ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class,
                () -> PropertiesFormatter.format(new Properties(), "title"));
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }
}
