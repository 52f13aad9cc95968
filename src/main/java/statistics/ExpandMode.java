/*
 * Lists the chart expand modes: every mode except BASIC names the statistics category it opens,
 * and BASIC carries none, so getCategory can return null.
 */
package statistics;

public enum ExpandMode {
    BASIC(null),
    EXPAND_WORDS(StatisticsCategory.WORD),
    EXPAND_CHARACTERS(StatisticsCategory.CHARACTER),
    EXPAND_LESSONS(StatisticsCategory.LESSON);

    private final StatisticsCategory category;

    ExpandMode(StatisticsCategory category) {
        this.category = category;
    }

    public final StatisticsCategory getCategory() {
        return this.category;
    }
}
