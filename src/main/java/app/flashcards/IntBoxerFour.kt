/*
 * Identity on Int: every value comes back unchanged, with no side effect.
 */
package app.flashcards

private object IntBoxerFour : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
