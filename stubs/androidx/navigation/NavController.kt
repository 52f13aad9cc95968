// Stands in for navigation-runtime: a back stack of routes; navigate pushes, popBackStack pops.
package androidx.navigation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** One entry of the back stack; its view models live until it is popped. */
class NavBackStackEntry(val route: String) : ViewModelStoreOwner {
    private val store = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = store
}

open class NavController {
    private val backStack = ArrayDeque<NavBackStackEntry>()

    val currentBackStackEntry: NavBackStackEntry?
        get() = backStack.lastOrNull()

    fun navigate(route: String) {
        backStack.addLast(NavBackStackEntry(route))
    }

    /** Pops the current entry unless it is the last; returns whether one was popped. */
    fun popBackStack(): Boolean {
        if (backStack.size <= 1) return false
        backStack.removeLast().viewModelStore.clear()
        return true
    }
}
