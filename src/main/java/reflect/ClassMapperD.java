/*
 * Adapts ClassQueries.convert to TaskCallback by casting the argument to Class; INSTANCE gives one
 * shared callback.
 */
package reflect;

import functions.TaskCallback;

class ClassMapperD implements TaskCallback {
    public static final ClassMapperD INSTANCE = new ClassMapperD();

    public ClassMapperD() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        return ClassQueries.convert((Class) obj);
    }
}
