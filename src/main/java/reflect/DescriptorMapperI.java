/*
 * Adapts DescriptorQueries.inspect to TaskCallback by casting the argument to n1_2; INSTANCE gives
 * one shared callback.
 */
package reflect;

import kotlin.reflect.jvm.internal.impl.descriptors.n1_2;

import functions.TaskCallback;

class DescriptorMapperI implements TaskCallback {
    public static final DescriptorMapperI INSTANCE = new DescriptorMapperI();

    public DescriptorMapperI() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        // A non-null argument that is not an n1_2 fails here with ClassCastException.
        return DescriptorQueries.inspect((n1_2) obj);
    }
}
