/*
 * Lists the chart time ranges; their ordinals are stored in preferences, so their order matters.
 */
package statistics;

public enum TimeSegment {
    ALL,
    MONTH,
    WEEK
}
