/*
 * Lambda that passes its argument and true to v_2.a.
 */
package app.typography

import t1.v_2
import t1.x_2

private val SemanticsBlock: (x_2) -> Unit = { semantics ->
    v_2.a(semantics, true)
}
