/*
 * Each call returns a fresh c2_2.g(false), an x0_2 of Boolean built from false.
 */
package app.flashcards

import j0.c2_2
import j0.x0_2

private object BooleanStateInit : () -> x0_2<Boolean> {
    override fun invoke(): x0_2<Boolean> = c2_2.g(false)
}
