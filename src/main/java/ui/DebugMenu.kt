/*
 * Shows the Contentful environment as an editable text field with a Save button. Saving writes the
 * value to the user's stored setting through UserManager and to ContentfulRepository's queries.
 */
package ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.study.UserManager
import dictionaryviews.AppTheme
import org.pridara.duchinese.util.ContentfulRepository

/**
 * The debug menu: the Contentful environment the guides and grammar load from, shown and edited.
 * Called from Java in its compiled form (composer and change flags).
 */
fun DebugMenu(contentfulEnvironment: String, composer: j0.l_2?, changed: Int) {
    // Forwards only the environment string; composer and changed are not used.
    DebugMenu(contentfulEnvironment)
}

@Composable
fun DebugMenu(contentfulEnvironment: String) {
    val context = LocalContext.current
    // remember keeps the edited text across recompositions. Because it has no key, a later change
    // of contentfulEnvironment does not replace what the user typed.
    val environment = remember { mutableStateOf(contentfulEnvironment) }
    Column(
        modifier = Modifier.fillMaxWidth().padding(AppTheme.dimensions.horizontalPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Contentful environment", style = AppTheme.typography.title, color = AppTheme.colors.textPrimary)
        TextField(
            value = environment.value,
            onValueChange = { environment.value = it.trim() },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Environment") }
        )
        // Save is disabled while the field is empty, and input of only spaces trims to empty. On
        // click, the same value goes first to the stored setting and then to the repository.
        Button(
            onClick = {
                UserManager.setContentfulEnvironment(context, environment.value)
                ContentfulRepository.queries.setEnvironment(environment.value)
            },
            enabled = environment.value.isNotEmpty()
        ) {
            Text("Save")
        }
    }
}
