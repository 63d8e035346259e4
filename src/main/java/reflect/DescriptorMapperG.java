/*
 * Adapts DescriptorQueries.describe to TaskCallback by casting the argument to n1_2; INSTANCE
 * gives one shared callback.
 */
package reflect;

import kotlin.reflect.jvm.internal.impl.descriptors.n1_2;

import functions.TaskCallback;

class DescriptorMapperG implements TaskCallback {
    public static final DescriptorMapperG INSTANCE = new DescriptorMapperG();

    public DescriptorMapperG() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        // A non-null argument that is not an n1_2 fails here with ClassCastException.
        return DescriptorQueries.describe((n1_2) obj);
    }
}
