/*
 * Edits a preferences DataStore by handing the caller a mutable copy of the current values and
 * storing that copy as the new state.
 */
package datastore.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun edit(
    dataStore: DataStore<Preferences>,
    transform: suspend (MutablePreferences) -> Unit
): Preferences {
    return dataStore.updateData { prefs: Preferences ->
        val mutablePrefs = prefs.toMutablePreferences()
        transform(mutablePrefs)
        mutablePrefs
    }
}
