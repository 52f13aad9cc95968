/*
 * Returns whatever Int it is given, unchanged, with no other effect.
 */
package app.flashcards

private object IntBoxerTwo : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
