@file:JvmName("OnboardingIntroSlideView")

package onboarding.intro

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.pridara.yomuyomu.R

/** The first page of the introduction: what the app offers, and Next. */
@Composable
fun OnboardingIntroSlide(onNext: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        Text(text = stringResource(R.string.onboarding_intro_title))
        Text(text = stringResource(R.string.onboarding_intro_text))
        Button(onClick = onNext) {
            Text(text = stringResource(R.string.listen_next))
        }
    }
}

/** The compiled form called from Java: composer, change flags and defaults follow the arguments. */
fun OnboardingIntroSlide(onNext: () -> Unit, composer: j0.l_2?, changed: Int, defaults: Int) = OnboardingIntroSlide(onNext)
