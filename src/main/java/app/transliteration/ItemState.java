/*
 * Defines four fixed constants that other code uses to label an item's state.
 */
package app.transliteration;

public enum ItemState {
    IDLE, LOCKED, DOWNLOADING, SELECTED
}
