// Stands in for Jetpack Compose (ui res): stringResource reads the string from the composition's context.
@file:JvmName("StringResources_androidKt")

package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.platform.LocalContext

@Composable
fun stringResource(id: Int): String = stringResource(id, ComposerImpl.current(), 0)

/** The compiled form Java calls. */
fun stringResource(id: Int, composer: j0.l_2, changed: Int): String = composer.C(LocalContext).getString(id)
