package app.typography

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dictionaryviews.AppTheme

/** Today's studied count over the goal, as on the words tab's goal card. */
@Composable
fun showFlashcardsProgress(complete: String, total: String) {
    Text("$complete / $total", style = AppTheme.typography.progressNumber, color = AppTheme.colors.textPrimary)
}
