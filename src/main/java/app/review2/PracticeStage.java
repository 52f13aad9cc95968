/*
 * The two phases of a practice session: answering cards, then reviewing results.
 */
package app.review2;

public enum PracticeStage {
    PRACTICING,
    REVIEWING_RESULTS
}
