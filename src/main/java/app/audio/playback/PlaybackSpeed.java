/*
 * Defines five playback speed steps, each with a numeric code mapping, a speed factor and a
 * display label, and cycles through the steps in declaration order.
 */
package app.audio.playback;

public enum PlaybackSpeed {

    SLOWER,
    SLOW,
    NORMAL,
    FAST,
    FASTER;

    /**
     * Codes 0 to 4 follow declaration order; any other code, negative or too large, falls back to
     * NORMAL.
     */
    public static PlaybackSpeed fromCode(int code) {
        switch (code) {
            case 0:
                return SLOWER;
            case 1:
                return SLOW;
            case 2:
                return NORMAL;
            case 3:
                return FAST;
            case 4:
                return FASTER;

            default:
                return NORMAL;
        }
    }

    public float getSpeedFactor() {
        switch (this) {
            case SLOWER:
                return 0.75f;
            case SLOW:
                return 0.875f;
            case FAST:
                return 1.25f;
            case FASTER:
                return 1.5f;
            case NORMAL:
            default:
                return 1.f;
        }
    }

    public String getLabel() {
        switch (this) {
            case SLOWER:
                return "0.5";
            case SLOW:
                return "0.75";
            case FAST:
                return "1.25";
            case FASTER:
                return "1.5";
            case NORMAL:
            default:
                return "1.0";
        }
    }

    public PlaybackSpeed next() {
        final PlaybackSpeed[] values = PlaybackSpeed.values();
        // Wraps after the last constant, so FASTER.next() is SLOWER: ordinal 4 plus 1 is 5, and 5
        // mod 5 is 0.
        final int next = (ordinal() + 1) % values.length;
        return values[next];
    }

}
