package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Centres the top bar's title across the bar's width. Called from Java in its compiled form. */
fun TitleContainer(content: Function2<Any?, Int, Unit>, composer: j0.l_2?, changed: Int) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        content.invoke(composer, 0)
    }
}
