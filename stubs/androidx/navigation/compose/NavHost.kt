// Stands in for navigation-compose: NavHost shows the current route's content (the start destination first).
@file:JvmName("NavHostKt")

package androidx.navigation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

class NavHostController : NavController()

class NavGraphBuilder {
    internal val destinations = LinkedHashMap<String, @Composable (NavBackStackEntry) -> Unit>()
}

fun NavGraphBuilder.composable(route: String, content: @Composable (NavBackStackEntry) -> Unit) {
    destinations[route] = content
}

@Composable
fun rememberNavController(): NavHostController = remember { NavHostController() }

@Composable
fun NavHost(navController: NavController, startDestination: String, builder: NavGraphBuilder.() -> Unit) {
    val graph = NavGraphBuilder().apply(builder)
    if (navController.currentBackStackEntry == null) {
        navController.navigate(startDestination)
    }
    val entry = navController.currentBackStackEntry!!
    // Compose's controller rejects an unknown route already in navigate; here it only fails when
    // NavHost shows it.
    val content = graph.destinations[entry.route] ?: throw IllegalArgumentException("No destination for route ${entry.route}")
    CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
        content(entry)
    }
}
