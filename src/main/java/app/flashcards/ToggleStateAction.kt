/*
 * Each invocation flips the Boolean held in the given state.
 */
package app.flashcards

import j0.x0_2

private class ToggleStateAction(
    private val state: x0_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        updateTipsShown(state, !checkTipsShown(state))
    }
}
