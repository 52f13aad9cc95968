/*
 * Returns its Int argument as is; nothing else happens per call.
 */
package app.flashcards

private object IntBoxerOne : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
