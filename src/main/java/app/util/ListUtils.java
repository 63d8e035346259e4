/*
 * Wraps values in immutable lists, picking the empty, single-element or array-backed form by how
 * many values are given.
 */
package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {

    public static List singletonList(Object data) {
        return Collections.singletonList(data);
    }

    public static List listOf(Object... elements) {
        switch (elements.length) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(elements[0]);
            default:
                // Arrays.asList views the array itself, so if a caller passes an array and later
                // changes it, the list shows those changes.
                return Collections.unmodifiableList(Arrays.asList(elements));
        }
    }
}
