package app.audio.playback;

/**
 * What the service does when an item ends. The ordinal is what the preferences store, so NONE,
 * the default 0, comes first.
 */
public enum RepeatMode {

    REPEAT_MODE_NONE,
    REPEAT_MODE_ONE,
    REPEAT_MODE_ALL;

    /**
     * An ordinal outside the range gives NONE.
     */
    public static RepeatMode fromOrdinal(int ordinal) {
        final RepeatMode[] values = RepeatMode.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : REPEAT_MODE_NONE;
    }

    /**
     * Cycles in declaration order and wraps: ALL.next() is NONE.
     */
    public RepeatMode next() {
        final RepeatMode[] values = RepeatMode.values();
        return values[(ordinal() + 1) % values.length];
    }
}
