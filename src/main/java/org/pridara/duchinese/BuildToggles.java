package org.pridara.duchinese;

public final class BuildToggles {
    /**
     * Fixed per build; callers cannot change these at run time.
     */
    public static final boolean getOptionA() {
        return false;
    }

    public static final boolean getOptionB() {
        return true;
    }

    public static final boolean getOptionC() {
        return false;
    }
}
