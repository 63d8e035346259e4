/*
 * Adapts ClassQueries.resolve to TaskCallback by casting the argument to Class; INSTANCE gives one
 * shared callback.
 */
package reflect;

import functions.TaskCallback;

class ClassMapperE implements TaskCallback {
    public static final ClassMapperE INSTANCE = new ClassMapperE();

    public ClassMapperE() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        return ClassQueries.resolve((Class) obj);
    }
}
