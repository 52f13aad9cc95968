/*
 * Size presets that DuButton and NewDuButton turn into a width rule and inner padding.
 */
package app.ui.compose

enum class ButtonSize {
    Big,
    Normal,
    Small,
    Card,
    Fill
}
