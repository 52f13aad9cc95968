/*
 * Wraps another preferences DataStore, passing reads through unchanged and freezing each updated
 * snapshot before it is stored.
 */
package datastore.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class PreferenceDataStoreWrapper(private val delegate: DataStore<Preferences>) : DataStore<Preferences> {

    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences {
        return delegate.updateData {
            // Requires the transform to return MutablePreferences, as edit does; a plain
            // Preferences here makes the cast throw.
            val transformed = transform(it)
            // Preferences must be frozen
            (transformed as MutablePreferences).freeze()
            transformed
        }
    }

    override val data: Flow<Preferences>
        get() = delegate.data

}
