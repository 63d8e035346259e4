/*
 * Adapts ClassResolver.resolve to TaskCallback by casting the argument to Class; INSTANCE gives
 * one shared callback.
 */
package reflect;

import functions.TaskCallback;

class ClassMapperT implements TaskCallback {
    public static final ClassMapperT INSTANCE = new ClassMapperT();

    public ClassMapperT() {}

    @Override // functions.TaskCallback
    public Object invoke(Object obj) {
        return ClassResolver.resolve((Class) obj);
    }
}
