/*
 * Implements c0_2 with an f that does nothing when called.
 */
package app.flashcards

import j0.c0_2

class NoOpAction : c0_2 {
    override fun f() {}
}
