/*
 * Keeps the given items and, at construction, obtains a value from the storage manager.
 */
package app.lazy

import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.storage.m_2

class LazyValueHolder(storageManager: m_2, private val items: Iterable<*>) : LazyProvider {
    private val lazyValue: b_2 = storageManager.d()
}
