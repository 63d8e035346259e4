/*
 * Adapts ClassQueries.inspect to TaskCallback by casting the argument to Class; INSTANCE gives one
 * shared callback.
 */
package reflect;

import functions.TaskCallback;

class ClassMapperG implements TaskCallback {
    public static final ClassMapperG INSTANCE = new ClassMapperG();

    public ClassMapperG() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        return ClassQueries.inspect((Class) obj);
    }
}
