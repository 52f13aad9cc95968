package org.pridara.duchinese;

public final class AppConfig {
    public static boolean isCompactLayout() {
        return BuildToggles.getOptionC();
    }

    public static boolean isSrsCardEnabled() {
        return BuildToggles.getOptionC();
    }

    private AppConfig() {
    }
}
