// Stands in for Jetpack Compose (foundation lazy lists): the list composes every item once, in order; nothing scrolls on screen.
@file:JvmName("LazyDslKt")

package androidx.compose.foundation.lazy

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

interface LazyItemScope

interface LazyListScope {
    fun item(key: Any? = null, contentType: Any? = null, content: @Composable LazyItemScope.() -> Unit)
}

class LazyListItemInfo(val index: Int, val key: Any)

class LazyListLayoutInfo(val visibleItemsInfo: List<LazyListItemInfo>)

/** Keeps the first visible item; after a composition every item counts as visible. */
class LazyListState(firstVisibleItemIndex: Int = 0) {
    var firstVisibleItemIndex: Int = firstVisibleItemIndex
        private set
    var layoutInfo: LazyListLayoutInfo = LazyListLayoutInfo(emptyList())
        internal set

    /**
     * Sets the index at once, with no animation and no check. Compose rejects a negative index and
     * animates the scroll.
     */
    suspend fun animateScrollToItem(index: Int, scrollOffset: Int = 0) {
        firstVisibleItemIndex = index
    }
}

@Composable
fun rememberLazyListState(initialFirstVisibleItemIndex: Int = 0): LazyListState =
    remember { LazyListState(initialFirstVisibleItemIndex) }

private object ItemScope : LazyItemScope

@Composable
fun LazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior? = null,
    userScrollEnabled: Boolean = true,
    content: LazyListScope.() -> Unit
) {
    val items = ArrayList<Pair<Any?, @Composable LazyItemScope.() -> Unit>>()
    object : LazyListScope {
        override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
            items.add(key to content)
        }
    }.content()
    // Every item is listed as visible, and an item without a key gets its bare index as its key.
    // Compose lists only items on screen and rejects duplicate keys.
    state.layoutInfo = LazyListLayoutInfo(items.mapIndexed { index, item -> LazyListItemInfo(index, item.first ?: index) })
    items.forEach { it.second(ItemScope) }
}
