// Stands in for Jetpack Compose (ui res): painterResource loads the drawable from the composition's context.
@file:JvmName("PainterResources_androidKt")

package androidx.compose.ui.res

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.painter.DrawablePainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext

@Composable
fun painterResource(id: Int): Painter = painterResource(id, ComposerImpl.current(), 0)

/** The compiled form Java calls. */
fun painterResource(id: Int, composer: j0.l_2, changed: Int): Painter =
    DrawablePainter(AppCompatResources.getDrawable(composer.C(LocalContext), id))
