/*
 * Lays out dictionary entries in Compose with fixed styles from AppTheme. WordHeader shows a
 * headword above an optional subtitle. EntryList stacks entries 12 dp apart; each is a column with
 * an optional variant line, then, for each meaning, an optional part-of-speech label and a
 * numbered meaning. Both read the shared theme instances directly.
 */
package dictionaryviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.review.DictionaryEntryViewModel
import app.review.DictionaryViewModel

/** The entry's headword, with its ruby subtitle when there is one. */
@Composable
fun WordHeader(entry: DictionaryViewModel.DictWord) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(entry.primaryText, style = AppTheme.typography.largeTitle, color = AppTheme.colors.textPrimary)
        // Read once into a local so the check below smart-casts it to a non-null String for Text.
        val subtitle = entry.subtitle
        if (!subtitle.isNullOrEmpty()) {
            Text(subtitle, style = AppTheme.typography.caption, color = AppTheme.colors.textSecondary)
        }
    }
}

/**
 * Dictionary entries one below the other: for characters each entry's spellings first, then the
 * numbered meanings with their part of speech.
 */
@Composable
fun EntryList(entries: List<DictionaryEntryViewModel>, isCharacters: Boolean) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        entries.forEach { entry ->
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Variants show only for character entries, joined by spaces; two variants A and B
                // give the line "A B".
                if (isCharacters && entry.variants.isNotEmpty()) {
                    Text(entry.variants.joinToString(" "), style = AppTheme.typography.headline, color = AppTheme.colors.textPrimary)
                }
                entry.meanings.forEachIndexed { index, meaning ->
                    val pos: String? = meaning.pos
                    // A missing or empty part of speech gets no label, so the numbered line
                    // follows straight after.
                    if (!pos.isNullOrEmpty()) {
                        Text(pos, style = AppTheme.typography.label, color = AppTheme.colors.textSecondary)
                    }
                    // Numbering starts at 1 and restarts for each entry, so an entry's third
                    // meaning reads "3. " followed by the meaning.
                    Text(
                        "${index + 1}. ${meaning.meaning}",
                        Modifier.padding(bottom = 4.dp),
                        style = AppTheme.typography.body,
                        color = AppTheme.colors.textPrimary
                    )
                }
            }
        }
    }
}
