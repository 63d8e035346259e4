package app.listener;

/** Told when something starts and stops (app.log.DebugLog logs it). */
public interface LifecycleListener {
    void logStart();

    void logStop();
}
