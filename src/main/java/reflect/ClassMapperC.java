/*
 * Adapts ClassQueries.lookup to TaskCallback by casting the argument to Class; INSTANCE gives one
 * shared callback.
 */
package reflect;

import functions.TaskCallback;

class ClassMapperC implements TaskCallback {
    public static final ClassMapperC INSTANCE = new ClassMapperC();

    public ClassMapperC() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        return ClassQueries.lookup((Class) obj);
    }
}
