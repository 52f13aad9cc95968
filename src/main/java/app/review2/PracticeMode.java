/*
 * Selects what ReviewScheduler returns: capped recent words, or all difficult words.
 */
package app.review2;

public enum PracticeMode {
    NORMAL,
    FORGOTTEN_CRAM
}
