/*
 * Three text granularities that decide token source and text sizes.
 */
package app.ui.compose;

public enum TextUnit {
    Sentence,
    Word,
    BigWord
}
