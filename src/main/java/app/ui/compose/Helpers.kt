package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

/** Centres its content horizontally in a full-width row. Called from Java in its compiled form. */
fun hCenter(content: Function2<Any?, Int, Unit>, composer: j0.l_2?, changed: Int) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        content.invoke(composer, 0)
    }
}
