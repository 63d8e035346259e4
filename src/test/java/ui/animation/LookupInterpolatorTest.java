/*
 * Tests LookupInterpolator with four table values spread evenly over the inputs 0, 1/3, 2/3 and 1.
 * Input 1/6 lies halfway between 0 and 0.5, giving 0.25; input 0.5 lies halfway between 0.5 and
 * 0.6, giving 0.55; input 5/6 gives 0.8.
 */
package ui.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LookupInterpolatorTest {

    private static final class Table extends LookupInterpolator {
        Table() {
            super(new float[] { 0f, 0.5f, 0.6f, 1f });
        }
    }

    // between two table entries the value is interpolated linearly; outside [0, 1] it is clamped
    @Test
    public void interpolatesBetweenTableEntries() {
        Table table = new Table();
        assertEquals(0f, table.getInterpolation(-0.5f), 0f);
        assertEquals(0.25f, table.getInterpolation(1f / 6f), 1e-5f);
        assertEquals(0.55f, table.getInterpolation(0.5f), 1e-5f);
        assertEquals(0.8f, table.getInterpolation(5f / 6f), 1e-5f);
        assertEquals(1f, table.getInterpolation(2f), 0f);
    }
}
