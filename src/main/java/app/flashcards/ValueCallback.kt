/*
 * When invoked, passes the stored item's displayText to the given callback.
 */
package app.flashcards

import app.review.PracticeSummary.ListItem

private class ValueCallback(
    private val callback: (String) -> Unit,
    private val item: ListItem
) : () -> Unit {
    override fun invoke() {
        callback(item.displayText)
    }
}
