/*
 * A learner's self-rating after a card; NONE means no rating is recorded.
 */
package app.review2;

public enum MemoryState {
    FORGOT,
    ALMOST,
    GOT_IT,
    NONE
}
