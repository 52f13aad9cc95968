/*
 * A c0_2 whose f has an empty body, so calls do nothing.
 */
package app.flashcards

import j0.c0_2

class NoOpCallback : c0_2 {
    override fun f() {}
}
