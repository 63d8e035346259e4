/*
 * Declares a runner that takes a Task2 and returns a value of that task's result type.
 */
package app.task;

public interface TaskRunner {
    <T> T run(Task2<T> task);

    interface Task2<T> {
        T execute();
    }
}
