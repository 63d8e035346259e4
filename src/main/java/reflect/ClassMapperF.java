/*
 * Adapts ClassQueries.describe to TaskCallback by casting the argument to Class; INSTANCE gives
 * one shared callback.
 */
package reflect;

import functions.TaskCallback;

class ClassMapperF implements TaskCallback {
    public static final ClassMapperF INSTANCE = new ClassMapperF();

    public ClassMapperF() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        return ClassQueries.describe((Class) obj);
    }
}
