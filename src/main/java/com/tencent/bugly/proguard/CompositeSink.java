/*
 * Passes each provider, listener and handler call on to a list of delegates, so several
 * implementations act as one. Delegates are called in list order, and null entries are skipped.
 * Only getClusters returns anything: the clusters of all delegates, merged into one new list.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeSink implements FdClusterProvider {
    public final List<FdClusterProvider> delegates;

    public CompositeSink(List<FdClusterProvider> list) {
        // A null list becomes an empty immutable list, so every method then does nothing and
        // getClusters returns an empty list. A non-null list is stored by reference as given, not
        // copied.
        if (list == null) {
            this.delegates = Collections.emptyList();
        } else {
            this.delegates = list;
        }
    }

    @Override // com.tencent.bugly.proguard.FdClusterProvider
    public ArrayList<String> getClusters(int i, int i2) {
        // For example, delegates returning [a] and [b, c] give [a, b, c]. Duplicates across
        // delegates are kept.
        ArrayList<String> arrayList = new ArrayList<>();
        for (FdClusterProvider fdClusterProvider : this.delegates) {
            if (fdClusterProvider != null) {
                arrayList.addAll(fdClusterProvider.getClusters(i, i2));
            }
        }
        return arrayList;
    }

    @Override // com.tencent.bugly.proguard.FdClusterProvider
    public void onResult(int i, TaggedRecord reportItem2) {
        for (ResultListener resultListener : this.delegates) {
            if (resultListener != null) {
                resultListener.onResult(i, reportItem2);
            }
        }
    }

    @Override // com.tencent.bugly.proguard.FdClusterProvider
    public void handleEvent(EventPayload event) {
        for (EventHandler eventHandler : this.delegates) {
            if (eventHandler != null) {
                eventHandler.handleEvent(event);
            }
        }
    }

    @Override // com.tencent.bugly.proguard.FdClusterProvider
    public void reset() {
        for (EventHandler eventHandler : this.delegates) {
            if (eventHandler != null) {
                eventHandler.reset();
            }
        }
    }

    @Override // com.tencent.bugly.proguard.FdClusterProvider
    public void process(int i) {
        for (FdClusterProvider fdClusterProvider : this.delegates) {
            if (fdClusterProvider != null) {
                fdClusterProvider.process(i);
            }
        }
    }

    @Override // com.tencent.bugly.proguard.FdClusterProvider
    public void onCancel(int i) {
        for (ResultListener resultListener : this.delegates) {
            if (resultListener != null) {
                resultListener.onCancel(i);
            }
        }
    }
}
