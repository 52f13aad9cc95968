/*
 * Holds one feature switch: isEnabled follows getTheoreticallyAvailable, which is true, so
 * isEnabled is true and isDisabled false; getCurrentlyAvailable is not consulted.
 */
package org.pridara.duchinese;

public final class FeatureToggles {
    public static final FeatureToggles instance = new FeatureToggles();


    public static final boolean getTheoreticallyAvailable() {
        return true;
    }

    public static final boolean getCurrentlyAvailable() {
        return false;
    }

    public static boolean isEnabled() {
        return getTheoreticallyAvailable();
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private FeatureToggles() {
    }
}
