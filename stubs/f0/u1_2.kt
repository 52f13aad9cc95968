// Stands in for Jetpack Compose (material TextKt, under the shipped build's name): composes nothing; nothing is drawn.
package f0

import androidx.compose.ui.Modifier

object u1_2 {
    /** Text(String) in compiled form: colours and text units are packed longs, then composer, change flags and defaults. */
    @JvmStatic
    fun b(
        text: String?, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: Any?, fontFamily: Any?,
        letterSpacing: Long, textDecoration: Any?, textAlign: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, onTextLayout: Any?, style: Any?, composer: j0.l_2?, changed: Int, changed1: Int, defaults: Int
    ) {
    }

    /** Text(String) as Kotlin callers name its arguments. */
    @JvmStatic
    fun b(text: String, modifier: Modifier = Modifier, color: Long = 0L, style: Any? = null) {
    }

    /** Text(AnnotatedString) in compiled form. */
    @JvmStatic
    fun c(
        text: Any?, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: Any?, fontFamily: Any?,
        letterSpacing: Long, textDecoration: Any?, textAlign: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, inlineContent: Map<*, *>?, onTextLayout: Any?, style: Any?, composer: j0.l_2?, changed: Int, changed1: Int,
        defaults: Int
    ) {
    }
}
