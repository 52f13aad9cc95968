/*
 * Provides small stateless Compose pieces styled from AppTheme for goal and navigation cards. A
 * bordered card and a centred section lay out supplied content, while a caption, a full-width
 * progress bar, an icon button and a tappable count row render values the caller passes. A
 * modifier extension shrinks a pressed element. Nothing here holds state, so callers change what
 * is shown by recomposing with new arguments and handle taps in the callbacks they supply.
 */
package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.ui.compose.ButtonSize
import app.ui.compose.DuButton
import app.ui.compose.ProgressBarView
import dictionaryviews.AppTheme

/** A card with a coloured border and background, its content stacked top to bottom. */
@Composable
fun ColoredCard(border: Color, background: Color, content: @Composable () -> Unit) {
    // Modifier order matters: clip comes before background so the fill follows the rounded
    // corners, the border uses the same shape, and padding comes last so it insets the content
    // inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppTheme.dimensions.cornerRadius))
            .border(1.dp, border, RoundedCornerShape(AppTheme.dimensions.cornerRadius))
            .background(background)
            .padding(16.dp)
    ) {
        content()
    }
}

/** A full-width, centred section of a card. */
@Composable
fun CardSection(content: @Composable () -> Unit) {
    // Filling the width makes the centring relative to the card rather than to the content's own
    // width.
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        content()
    }
}

@Composable
fun CaptionText(text: String, style: TextStyle, color: Color) {
    // Unlike the other text here, style and colour come only from the caller, with no theme
    // default.
    Text(text, style = style, color = color)
}

@Composable
fun GoalProgressBar(progress: Float) {
    // The bar always spans its container, and progress is passed through unchanged.
    ProgressBarView(modifier = Modifier.fillMaxWidth(), progress = progress)
}

/** A button with an icon before its label. */
@Composable
fun IconTextButton(size: ButtonSize, text: String, icon: Int, onClick: () -> Unit) {
    // Colours, the shadow and the label style are fixed, so only size, label, icon and action vary
    // between calls.
    DuButton(
        sizeType = size,
        backgroundColor = AppTheme.colors.buttonBackground,
        borderColor = AppTheme.colors.buttonBorder,
        pressedColor = AppTheme.colors.buttonBackgroundPressed,
        hasShadow = false,
        content = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // A null contentDescription marks the icon as decorative, so accessibility reads
                // only the label, and the icon is drawn at 16dp whatever the drawable's size.
                Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp))
                Text(text, style = AppTheme.typography.button, color = AppTheme.colors.textPrimary)
            }
        },
        onClick = onClick
    )
}

/** A row with a count and a title that opens something when tapped. */
@Composable
fun NavigationRow(count: String, title: String, onClick: () -> Unit) {
    // clickable comes after clip so the press ripple stays within the rounded corners, and before
    // padding so the whole padded area responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppTheme.dimensions.cornerRadius))
            .background(AppTheme.colors.cardBackground)
            .clickable { onClick() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count sits before the title, 8dp apart, both vertically centred.
        Text(count, style = AppTheme.typography.number, color = AppTheme.colors.textPrimary)
        Text(title, style = AppTheme.typography.body, color = AppTheme.colors.textPrimary)
    }
}

/** Shrinks the element slightly while it is pressed (released = false). */
fun Modifier.pressEffect(released: Boolean, enabled: Boolean): Modifier =
    if (enabled && !released) this.scale(0.95f) else this
