/*
 * Tests two small helpers. Output wraps an Appendable, and an IOException from it surfaces as
 * jsoup's unchecked SerializationException. ObjectPool reuses a recycled object before calling its
 * factory.
 */
package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.jsoup.SerializationException;
import org.junit.Test;

public class Util4Test {

    // a builder is written to directly; another appendable's I/O failure comes back unchecked
    @Test
    public void outputWritesThroughAndRethrowsIoFailures() {
        StringBuilder text = new StringBuilder();
        // The char-array append takes offset 1 and length 2, so only "de" is written from "xdex".
        Output.wrap(text).append("ab").append('c').append("xdex".toCharArray(), 1, 2);
        assertEquals("abcde", text.toString());
        // Every write throws IOException, and the string append below reaches this method.
        Writer broken = new Writer() {
            @Override
            public void write(char[] buffer, int start, int count) throws IOException {
                throw new IOException("closed");
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        assertThrows(SerializationException.class, () -> Output.wrap(broken).append("x"));
    }

    // a recycled object is handed out again before a new one is made
    @Test
    public void poolHandsBackRecycledObjects() {
        ObjectPool pool = new ObjectPool(ArrayList::new);
        Object first = pool.obtain();
        pool.recycle(first);
        // Handing first back empties the pool again, so the next obtain makes a new ArrayList.
        assertSame(first, pool.obtain());
        assertNotSame(first, pool.obtain());
    }
}
