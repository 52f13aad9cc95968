/*
 * Three swipe directions: left, right and up.
 */
package app.flashcards;

public enum SwipeDirection {
    LEFT,
    RIGHT,
    UP
}
