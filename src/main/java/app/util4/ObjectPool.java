/*
 * Reuses objects per thread: obtain pops from the calling thread's deque or asks the supplier for
 * a new one, and recycle pushes back. Each thread's deque sits behind a SoftReference, so memory
 * pressure can discard pooled objects, after which currentDeque starts a fresh one.
 */
package app.util4;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.function.Supplier;

public class ObjectPool {
    private final Supplier factory;
    final ThreadLocal localDeques;

    public ObjectPool(Supplier supplier) {
        factory = supplier;
        localDeques = ThreadLocal.withInitial(() -> new SoftReference(new ArrayDeque()));
    }

    public Object obtain() {
        ArrayDeque arrayDeque = this.currentDeque();
        // Push and pop both use the head, so the most recently recycled object comes back first.
        return !arrayDeque.isEmpty() ? arrayDeque.pop() : this.factory.get();
    }

    // The per-thread deque may have been cleared by the GC; recreate it then.
    ArrayDeque currentDeque() {
        ArrayDeque arrayDeque = (ArrayDeque) ((SoftReference) localDeques.get()).get();
        if (arrayDeque == null) {
            arrayDeque = new ArrayDeque();
            localDeques.set(new SoftReference(arrayDeque));
        }

        return arrayDeque;
    }

    public void recycle(Object object) {
        ArrayDeque arrayDeque = this.currentDeque();
        // At most 12 objects are kept per thread; extras are simply dropped.
        if (arrayDeque.size() < 12) {
            arrayDeque.push(object);
        }

    }
}
