package app.memorystate

import app.flashcards.SwipeDirection
import app.review2.MemoryState
import org.pridara.yomuyomu.R

/** The face shown on the answer button while it is highlighted. */
fun MemoryState.activeIcon(): Int = when (this) {
    MemoryState.FORGOT -> R.drawable.smile_forgot
    MemoryState.ALMOST -> R.drawable.smile_almost
    MemoryState.GOT_IT -> R.drawable.smile_got_it
    MemoryState.NONE -> R.drawable.smile_learn
}

/** The face shown on the answer button at rest. */
fun MemoryState.inactiveIcon(): Int = activeIcon()

/** Forgot swipes a card left, got it right, almost up. */
fun MemoryState.toSwipeDirection(): SwipeDirection = when (this) {
    MemoryState.FORGOT -> SwipeDirection.LEFT
    MemoryState.GOT_IT -> SwipeDirection.RIGHT
    else -> SwipeDirection.UP
}
