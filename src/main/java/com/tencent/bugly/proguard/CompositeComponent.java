/*
 * Bundles several Stateful strategies behind one report item. The one-argument constructor passes
 * the same detector to three default strategies. isActive calls isActive on each strategy whose
 * isReady is true, and reset forwards to every strategy in array order.
 */
package com.tencent.bugly.proguard;

public class CompositeComponent extends AbstractReportItem {

    public final Stateful[] strategies;
    
    public CompositeComponent(HeapLeakDetector detector) {
        this(detector, new Stateful[]{
            new ActivityLifecycleRegistrar(detector),
            new InstrumentationHook(detector),
            new FragmentWatcher(detector)
        });
    }

    public CompositeComponent(HeapLeakDetector detector, Stateful[] strategies) {
        super(detector);
        this.strategies = strategies;
    }

    @Override
    public boolean isActive() {
        Stateful[] strategyList = this.strategies;
        for (Stateful item : strategyList) {
            if (item.isReady()) {
                item.isActive();
            }
        }
        // The result is always true, whatever the strategies return; their own isActive results
        // are discarded.
        return true;
    }

    @Override
    public void reset() {
        Stateful[] strategyList = this.strategies;
        for (Stateful item : strategyList) {
            item.reset();
        }
    }
}
