// Stands in for Jetpack Compose (foundation pager HorizontalPager, under the shipped build's name): composes the current page.
package z;

import kotlin.jvm.functions.Function3;

public final class e_2 {
    @SuppressWarnings("unchecked")
    public static void a(int pageCount, androidx.compose.ui.Modifier modifier, h_2 state, Object contentPadding, Object pageSize,
                         int beyondBoundsPageCount, float pageSpacing, Object verticalAlignment, Object flingBehavior,
                         boolean userScrollEnabled, boolean reverseLayout, Object key, Object pageNestedScrollConnection,
                         Function3 pageContent, j0.l_2 composer, int changed, int changed1, int defaults) {
        if (state.t() < pageCount) {
            pageContent.invoke(state.t(), composer, 0);
        }
    }
}
