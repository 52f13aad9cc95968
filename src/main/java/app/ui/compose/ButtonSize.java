/*
 * Five button size choices; the premium dialog passes Fill to both its buttons.
 */
package app.ui.compose;

public enum ButtonSize {
    Small,
    Normal,
    Big,
    Fill,
    Card
}
