/*
 * Keeps a list of tasks, and cancelLast acts on the most recently added one.
 */
package app.util2;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class TaskStack {

    private final ArrayList<Object> tasks = new ArrayList<>();

    public TaskStack() {
    }

    public final void cancelLast() {
        // getLastIndex returns -1 for an empty list, so the branch is skipped when the list is
        // empty.
        int peek = CollectionsKt.getLastIndex(tasks);
        if (-1 < peek) {
            android.gov.nist.javax.sip.a_2.a(tasks.get(peek));
            throw null;
        }
    }
}
