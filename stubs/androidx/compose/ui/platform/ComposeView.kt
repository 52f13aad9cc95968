// Stands in for Jetpack Compose (ui): a View whose setContent runs the composition once; nothing is drawn.
package androidx.compose.ui.platform

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Composer

class ComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    fun setContent(content: () -> Unit) = compose(content)

    /** The compiled form Java calls, content taking (Composer, changed). */
    @JvmName("setContent")
    fun setCompiledContent(content: Function2<Composer, Int, Unit>) = compose(content)

    private fun compose(content: Any) {
        ComposerImpl.compose(arrayOf(LocalContext provides context), content)
    }
}
