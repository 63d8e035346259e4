/*
 * Exposes one shared, raw-typed, immutable empty list from Collections.emptyList as an implicitly
 * public static constant.
 */
package app.constants;

import java.util.Collections;
import java.util.List;

public interface EmptyListHolder {
    @SuppressWarnings("unchecked")
    List emptyList = Collections.emptyList();
}
