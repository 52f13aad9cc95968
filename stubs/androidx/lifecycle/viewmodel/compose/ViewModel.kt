// Stands in for lifecycle-viewmodel-compose: viewModel() asks the real ViewModelProvider of the current owner.
@file:JvmName("ViewModelKt")

package androidx.lifecycle.viewmodel.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The owner the composition provides; by default the activity the composition runs in. */
val LocalViewModelStoreOwner: ProvidableCompositionLocal<ViewModelStoreOwner> = compositionLocalOf {
    var context: Context? = LocalContext.current
    while (context != null && context !is ViewModelStoreOwner) {
        context = (context as? ContextWrapper)?.baseContext
    }
    context as? ViewModelStoreOwner ?: error("No ViewModelStoreOwner was provided")
}

@Composable
inline fun <reified VM : ViewModel> viewModel(
    viewModelStoreOwner: ViewModelStoreOwner = LocalViewModelStoreOwner.current,
    factory: ViewModelProvider.Factory? = null
): VM =
    if (factory != null) ViewModelProvider(viewModelStoreOwner, factory).get(VM::class.java)
    else ViewModelProvider(viewModelStoreOwner).get(VM::class.java)
