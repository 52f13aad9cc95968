/*
 * Lists the three kinds of statistics: words, characters and lessons.
 */
package statistics;

public enum StatisticsCategory {
    WORD,
    CHARACTER,
    LESSON
}
