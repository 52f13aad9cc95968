package app.flashcards

import j0.x0_2

/** Whether the results screen's tips banner is open. */
fun checkTipsShown(state: x0_2<Boolean>): Boolean = state.value

fun updateTipsShown(state: x0_2<Boolean>, shown: Boolean) {
    state.value = shown
}
