/*
 * Identity function on Int, giving back each input value unchanged.
 */
package app.flashcards

private object IntBoxerThree : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
