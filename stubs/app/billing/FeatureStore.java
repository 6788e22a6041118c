package app.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service, which cannot be reached here. Every feature
 * answers unpaid; only a test's own call to {@link #setPurchased} buys one.
 */
public final class FeatureStore {
    private static final Set<String> purchased = new HashSet<>();

    private FeatureStore() {
    }

    public static synchronized boolean isPurchased(String feature) {
        return purchased.contains(feature);
    }

    public static synchronized void setPurchased(String feature, boolean paid) {
        if (paid) {
            purchased.add(feature);
        } else {
            purchased.remove(feature);
        }
    }
}
