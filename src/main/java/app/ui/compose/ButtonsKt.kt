/*
 * Builds the app's Compose buttons. Most styled wrappers only choose theme colours, content and
 * flags, then hand off to DuButton or NewDuButton. Those two own the press flag, colour swap, size
 * preset, border, background, shadow and dimming. ExternalAppButton and PanelButton repeat the
 * same press logic inline instead of delegating. The shared press flow sets a pressed flag, waits
 * for the pointer to lift, clears the flag and runs the newest callback only on a real release.
 * That flag both swaps the background colour and drives duButtonShadow, which fades two stacked
 * drawColoredShadow layers out while the button is held.
 */
@file:JvmName("ButtonsKt")

package app.ui.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import styles.actionButtonTextStyle
import dictionaryviews.AppTheme

/**
 * Fills with the theme action colour and a fixed literal pressed colour, always with a shadow, and
 * shows the title as its only content; testTag is applied even when left at its default.
 */
@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    title: String,
    testTag: String = "",
    sizeType: ButtonSize = ButtonSize.Normal,
    enabled: Boolean = true,
    onTap: () -> Unit
) {

    DuButton(
        modifier = modifier.testTag(testTag),
        sizeType = sizeType,
        backgroundColor = AppTheme.colors.action,
        pressedColor = Color(0xFF55B7A1),
        hasShadow = true,
        enabled = enabled,
        content = {
            Text(
                text = title,
                color = AppTheme.colors.onAction,
                style = actionButtonTextStyle(AppTheme.typography.button)
            )
        },
        onClick = onTap,
    )
}

/**
 * Shared body for the bordered variants below: it builds a one-line label with an optional 16 dp
 * tinted icon and passes every colour and flag to DuButton unchanged.
 */
@Composable
fun BorderedButton(
    modifier: Modifier = Modifier,
    sizeType: ButtonSize = ButtonSize.Normal,
    title: String,
    textColor: Color = AppTheme.colors.textPrimary,
    borderColor: Color,
    backgroundColor: Color,
    pressedColor: Color,
    iconRes: Int? = null,
    iconTint: Color = Color.Black,
    hasShadow: Boolean,
    enabled: Boolean = true,
    onTap: () -> Unit
) {
    DuButton(
        modifier = modifier,
        sizeType = sizeType,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        pressedColor = pressedColor,
        hasShadow = hasShadow,
        enabled = enabled,
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // With a null iconRes the icon slot is left out entirely, so the 8 dp spacedBy gap
                // only appears when there is an icon before the text.
                if (iconRes != null) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = "",
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(iconTint)
                    )
                }
                // maxLines = 1 keeps a long title from wrapping inside fixed-width presets such as
                // Normal.
                Text(
                    text = title,
                    color = textColor,
                    maxLines = 1,
                    style = AppTheme.typography.button
                )
            }
        },
        onClick = onTap
    )
}

/**
 * Core button: the press flag, size preset and enabled flag decide background colour, shadow,
 * padding, width and opacity, and content is centred in a Box.
 */
@Composable
fun DuButton(
    modifier: Modifier = Modifier,
    sizeType: ButtonSize,
    backgroundColor: Color,
    borderColor: Color = Color.Transparent,
    pressedColor: Color = backgroundColor,
    hasShadow: Boolean = true,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    // Written only from the gesture coroutine; reading it in the colour derivation and in
    // duButtonShadow makes both react to a press.
    val isPressed = remember { mutableStateOf(false) }
    // rememberUpdatedState lets the long-lived pointerInput coroutine call the newest onClick
    // without restarting the tap detector whenever the lambda instance changes.
    val currentOnClick by rememberUpdatedState(onClick)
    // Keyed on enabled, so a change to enabled builds a fresh state holding the new value;
    // pointerInput is keyed on enabled too, so the detector restarts and reads it.
    val isActive by remember(enabled) { mutableStateOf(enabled) }
    // derivedStateOf recomputes only when isPressed flips, and the remember keys rebuild it when
    // either colour changes. With the default pressedColor both branches give the same colour, so
    // pressing shows no colour change.
    val buttonColor = remember(pressedColor, backgroundColor) {
        derivedStateOf { if (isPressed.value) pressedColor else backgroundColor }
    }

    // Big fills the parent width, Normal is fixed at 150 dp, Small and Card take the width of
    // their widest intrinsic content, and Fill adds nothing, leaving width to the caller's
    // modifier.
    val sizeModifier = when (sizeType) {
        ButtonSize.Big -> Modifier.fillMaxWidth()
        ButtonSize.Normal -> Modifier.width(150.dp)
        ButtonSize.Small, ButtonSize.Card -> Modifier.width(IntrinsicSize.Max)
        ButtonSize.Fill -> Modifier
    }

    // This padding is chained before sizeModifier, so the width rule applies to the area inside
    // it. For example, Normal gives a 150 dp content area and a 166 dp button once 8 dp is added
    // on each side.
    val contentOuterPadding = when (sizeType) {
        ButtonSize.Big -> Modifier.padding(horizontal = 8.dp, vertical = 16.dp)
        ButtonSize.Normal -> Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
        ButtonSize.Small -> Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        ButtonSize.Card -> Modifier.padding(horizontal = 6.dp, vertical = 8.dp)
        ButtonSize.Fill -> Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    }

    // A disabled button stays visible at 70% opacity and still takes touches, which the press
    // handler then ignores.
    val alpha = if (isActive) 1f else .7f
    // Order matters: shadow first, then border and background in the themed rounded shape, then
    // padding, then the width rule on the inner area. alpha comes last, so it dims the content
    // rather than the background drawn earlier.
    Box(
        modifier = modifier
            .pointerInput(enabled) {
                // The press colour holds until the pointer is released or the gesture ends. Then
                // the pressed state is cleared, and onClick runs only on a release, not on a
                // cancelled gesture. While the button is inactive, touches are taken and ignored.
                detectTapGestures(
                    onPress = {
                        if (isActive) {
                            isPressed.value = true
                            val released = tryAwaitRelease()
                            isPressed.value = false
                            if (released) currentOnClick()
                        }
                    })
            }
            .duButtonShadow(isActive = !isPressed.value, hasShadow)
            .border(
                width = 1.dp, color = borderColor, shape = RoundedCornerShape(AppTheme.corners.button)
            )
            .background(buttonColor.value, RoundedCornerShape(AppTheme.corners.button))
            .then(contentOuterPadding)
            .then(sizeModifier)
            .alpha(alpha),
        contentAlignment = Alignment.Center
    ) { content() }
}

/**
 * Standalone button with no enabled flag, shadow or size preset. Its width comes from the caller's
 * modifier plus 16 dp horizontal padding around the text.
 */
@Composable
fun ExternalAppButton(
    title: String, modifier: Modifier, onClick: () -> Unit
) {
    val backgroundColor = AppTheme.colors.buttonBackground
    val pressedBackgroundColor = AppTheme.colors.buttonBackgroundPressed
    val isPressed = remember { mutableStateOf(false) }
    val currentOnClick by rememberUpdatedState(onClick)
    // Same colour swap as DuButton, keyed on the two theme colours so a theme change rebuilds the
    // derivation.
    val buttonColor = remember(pressedBackgroundColor, backgroundColor) {
        derivedStateOf { if (isPressed.value) pressedBackgroundColor else backgroundColor }
    }
    // Border and background are drawn before the padding, so they cover the whole button while the
    // text sits inside the 16 by 8 dp inset.
    val buttonModifier = modifier
        .border(
            width = 1.dp,
            color = AppTheme.colors.buttonBorder,
            shape = RoundedCornerShape(AppTheme.corners.externalAppButton)
        )
        .background(buttonColor.value, RoundedCornerShape(AppTheme.corners.externalAppButton))
        .padding(horizontal = 16.dp, vertical = 8.dp)
        .pointerInput(Unit) {
            // Keyed on Unit, this detector never restarts; the newest callback still runs through
            // currentOnClick.
            detectTapGestures(
                onPress = {
                    isPressed.value = true
                    val released = tryAwaitRelease()
                    isPressed.value = false
                    if (released) currentOnClick()
                })
        }
    Box(modifier = buttonModifier, contentAlignment = Alignment.Center) {
        Text(text = title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.button)
    }
}

/**
 * Light theme fill with an action-coloured border and shadow. Text and icon both use textPrimary.
 */
@Composable
fun GreenBorderedButton(
    modifier: Modifier = Modifier,
    sizeType: ButtonSize = ButtonSize.Normal,
    title: String,
    iconRes: Int? = null,
    enabled: Boolean = true,
    onTap: () -> Unit
) {
    val backgroundColor = AppTheme.colors.greenLight
    val borderColor = AppTheme.colors.action
    val textColor = AppTheme.colors.textPrimary
    // copy(alpha = .5f) keeps the hue but halves its opacity, so whatever lies behind the button
    // shows through while it is pressed.
    val pressedBackgroundColor = backgroundColor.copy(alpha = .5f)
    val iconTint = AppTheme.colors.textPrimary
    BorderedButton(
        modifier = modifier,
        sizeType = sizeType,
        title = title,
        textColor = textColor,
        borderColor = borderColor,
        backgroundColor = backgroundColor,
        pressedColor = pressedBackgroundColor,
        iconRes = iconRes,
        iconTint = iconTint,
        hasShadow = true,
        enabled = enabled,
        onTap = onTap
    )
}

/** A grey bordered button for secondary choices such as "No thanks". */
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    sizeType: ButtonSize = ButtonSize.Normal,
    title: String,
    iconRes: Int? = null,
    enabled: Boolean = true,
    onTap: () -> Unit
) {
    // The pressed colour is this same colour at half alpha, and hasShadow is false, so a press
    // changes only the fill and no shadow fades.
    val backgroundColor = AppTheme.colors.secondaryButton
    BorderedButton(
        modifier = modifier,
        sizeType = sizeType,
        title = title,
        textColor = AppTheme.colors.secondaryButtonText,
        borderColor = AppTheme.colors.buttonBorder,
        backgroundColor = backgroundColor,
        pressedColor = backgroundColor.copy(alpha = .5f),
        iconRes = iconRes,
        iconTint = AppTheme.colors.secondaryButtonText,
        hasShadow = false,
        enabled = enabled,
        onTap = onTap
    )
}

/** A filled button with an icon before its label. */
@Composable
fun TextIconButton(
    size: ButtonSize,
    text: String,
    backgroundColor: Color,
    contentColor: Color = AppTheme.colors.onAccent,
    iconRes: Int,
    onClick: () -> Unit
) {
    // Has no modifier or enabled parameter, so placement comes only from the size preset and the
    // button is always active. The shadow is off, and a press halves the background's alpha.
    DuButton(
        sizeType = size,
        backgroundColor = backgroundColor,
        pressedColor = backgroundColor.copy(alpha = .5f),
        hasShadow = false,
        content = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Tinted with contentColor so icon and label always match. The null
                // contentDescription leaves the icon out of accessibility output.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(contentColor)
                )
                Text(text = text, color = contentColor, style = AppTheme.typography.button)
            }
        },
        onClick = onClick
    )
}

@Composable
fun InnerShadowedRoundedRectangle(modifier: Modifier) {
    Canvas(modifier = modifier.alpha(.2f)) {
    }
}

/**
 * Outline-only button: the fill is transparent, and border and icon use color, as does the text
 * unless textColor is given. A press fills it with color at 30% alpha.
 */
@Composable
fun JustBorderedButton(
    modifier: Modifier = Modifier,
    sizeType: ButtonSize = ButtonSize.Normal,
    title: String,
    color: Color,
    textColor: Color = color,
    iconRes: Int? = null,
    enabled: Boolean = true,
    onTap: () -> Unit
) {
    val backgroundColor = Color.Transparent
    val pressedBackgroundColor = color.copy(alpha = .3f)
    BorderedButton(
        modifier = modifier,
        sizeType = sizeType,
        title = title,
        textColor = textColor,
        borderColor = color,
        backgroundColor = backgroundColor,
        pressedColor = pressedBackgroundColor,
        iconRes = iconRes,
        iconTint = color,
        hasShadow = false,
        enabled = enabled,
        onTap = onTap
    )
}

/**
 * Same press, colour, shadow and opacity behaviour as DuButton, but with a 100 dp corner radius in
 * place of the theme's button corner. Buttons shorter than 200 dp therefore get fully rounded
 * ends.
 */
@Composable
fun NewDuButton(
    modifier: Modifier = Modifier,
    sizeType: ButtonSize,
    backgroundColor: Color,
    borderColor: Color = Color.Transparent,
    pressedColor: Color = backgroundColor,
    hasShadow: Boolean = true,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
    onClick: () -> Unit
) {
    val isPressed = remember { mutableStateOf(false) }
    val currentOnClick by rememberUpdatedState(onClick)
    val isActive by remember(enabled) { mutableStateOf(enabled) }
    val buttonColor = remember(pressedColor, backgroundColor) {
        derivedStateOf { if (isPressed.value) pressedColor else backgroundColor }
    }

    val sizeModifier = when (sizeType) {
        ButtonSize.Big -> Modifier.fillMaxWidth()
        ButtonSize.Normal -> Modifier.width(150.dp)
        ButtonSize.Small, ButtonSize.Card -> Modifier.width(IntrinsicSize.Max)
        ButtonSize.Fill -> Modifier
    }

    // Differs from DuButton's presets: Big uses 12 dp vertical padding like Normal, and Card
    // shares Small's 8 by 8 dp instead of 6 by 8 dp.
    val contentOuterPadding = when (sizeType) {
        ButtonSize.Big -> Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
        ButtonSize.Normal -> Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
        ButtonSize.Small, ButtonSize.Card -> Modifier.padding(horizontal = 8.dp, vertical = 8.dp)
        ButtonSize.Fill -> Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    }

    Box(
        modifier = modifier
            .pointerInput(enabled) {
                // Same press handling as DuButton: the pressed colour holds until the gesture
                // ends, then onClick runs if the pointer was released.
                detectTapGestures(
                    onPress = {
                        if (isActive) {
                            isPressed.value = true
                            val released = tryAwaitRelease()
                            isPressed.value = false
                            if (released) currentOnClick()
                        }
                    })
            }
            .duButtonShadow(isActive = !isPressed.value, hasShadow)
            .border(
                width = 1.dp, color = borderColor, shape = RoundedCornerShape(100.dp)
            )
            .background(buttonColor.value, RoundedCornerShape(100.dp))
            .then(contentOuterPadding)
            .then(sizeModifier)
            .alpha(if (isActive) 1f else .7f),
        contentAlignment = Alignment.Center
    ) { content() }
}

/**
 * Fixed-colour panel holding a title, a subtitle and a trailing edit icon. A press does not change
 * its colour; it only fades the shadow while the panel is held.
 */
@Composable
fun PanelButton(
    title: String,
    subTitle: String,
    onClick: () -> Unit
) {
    val isPressed = remember { mutableStateOf(false) }
    val currentOnClick by rememberUpdatedState(onClick)
    // Gesture handling and the shadow sit on the outer Box, while border, background and padding
    // sit on the inner Row, so the shadow is drawn for the Box's bounds.
    val modifier =
        Modifier
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        isPressed.value = true
                        val released = tryAwaitRelease()
                        isPressed.value = false
                        if (released) currentOnClick()
                    })
            }
            .duButtonShadow(isActive = !isPressed.value, hasShadow = true)

    Box(modifier) {
        Row(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = AppTheme.colors.panelBorder,
                    shape = RoundedCornerShape(AppTheme.corners.button)
                )
                .background(AppTheme.colors.panelBackground, RoundedCornerShape(AppTheme.corners.button))
                .padding(16.dp, 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
            Text(
                text = subTitle,
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.subtitle
            )
            // The weighted Spacer takes whatever width is left, which pushes the edit icon to the
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "Edit",
                modifier = Modifier.width(24.dp).height(24.dp),
                tint = AppTheme.colors.textPrimary
            )
        }
    }
}

/**
 * Primary-colour button on NewDuButton's pill shape. It darkens to primaryDark while held and
 * shows a white label with an optional white 20 dp icon.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    title: String,
    testTag: String = "",
    iconRes: Int? = null,
    sizeType: ButtonSize = ButtonSize.Normal,
    enabled: Boolean = true,
    onTap: () -> Unit
) {
    val backgroundColor = AppTheme.colors.primary
    val pressedBackgroundColor = AppTheme.colors.primaryDark
    NewDuButton(
        modifier = modifier.testTag(testTag),
        sizeType = sizeType,
        backgroundColor = backgroundColor,
        pressedColor = pressedBackgroundColor,
        hasShadow = true,
        enabled = enabled,
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (iconRes != null) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                }
                Text(
                    text = title,
                    color = Color.White,
                    style = AppTheme.typography.button
                )
            }
        },
        onClick = onTap
    )
}

/**
 * Paints a soft shadow behind the node by drawing a transparent rounded rectangle with a shadow
 * layer on the Android paint, so only the blurred shadow shows. With enabled false the receiver
 * comes back unchanged.
 */
fun Modifier.drawColoredShadow(
    color: Color = Color.Black,
    alpha: Float = 0.07f,
    cornerRadius: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blurRadius: Dp = 7.dp,
    spreadRadius: Dp = 0.dp,
    enabled: Boolean = true
) =
    if (!enabled) {
        this
    } else {
        drawBehind {
            // Everything is read inside drawBehind, so dp values are converted with the current
            // density on each draw.
            val transparentColor = color.copy(alpha = 0f).toArgb()
            val alphaColor = color.copy(alpha = alpha).toArgb()
            val spreadPixel = spreadRadius.toPx()
            val blurPixel = blurRadius.toPx()
            val leftPixel = offsetX.toPx()
            val topPixel = offsetY.toPx()
            val cornerPixel = cornerRadius.toPx()

            drawIntoCanvas {
                val paint = Paint()
                // The rectangle itself stays transparent; only its shadow is visible
                val frameworkPaint = paint.asFrameworkPaint()
                frameworkPaint.color = transparentColor
                // save and restore bracket the spread transform so the translate and scale do not
                // reach later drawing on the same canvas.
                it.save()
                if (spreadPixel > 0f) {
                    // Enlarge the drawn rectangle around its center by the spread on each side
                    val scaleX = 1f + (spreadPixel / size.width) * 2
                    val scaleY = 1f + (spreadPixel / size.height) * 2
                    val translateX = -size.width * (scaleX - 1f) / 2f
                    val translateY = -size.height * (scaleY - 1f) / 2f
                    it.translate(translateX, translateY)
                    it.scale(scaleX, scaleY)
                }

                // The arguments are blur radius, x offset, y offset and shadow colour, all in
                // pixels. The alpha of alphaColor alone sets how strong the shadow is.
                frameworkPaint.setShadowLayer(blurPixel, leftPixel, topPixel, alphaColor)

                // The corner radius is drawn under the same scale, so with a spread its corners
                // grow slightly too.
                it.drawRoundRect(
                    0f, 0f, size.width, size.height, cornerPixel, cornerPixel, paint
                )
                it.restore()

            }
        }
    }

/**
 * composed gives each call site its own animation state, so the shadow fades smoothly between full
 * and none as isActive flips. With hasShadow false, the receiver is returned and no animation is
 * created.
 */
fun Modifier.duButtonShadow(isActive: Boolean, hasShadow: Boolean): Modifier  = composed {
    if (hasShadow) {
        val activeState = animateFloatAsState(targetValue = if (isActive) 1f else 0f, label = "")
        // Two stacked shadows with fixed 10 dp corners: a broad one offset 11 dp with 10 dp blur
        // and a tight one offset 3 dp with 6 dp blur. At full strength their alphas are 0.09 and
        // 0.05; halfway through the fade, 0.045 and 0.025.
        this.then(
            Modifier.drawColoredShadow(
                color = Color(0xFF292936),
                alpha = activeState.value * 0.09f,
                blurRadius = 10.dp,
                offsetY = 11.dp,
                cornerRadius = 10.dp
            ).drawColoredShadow(
                color = Color(0xFF292936),
                alpha = activeState.value * 0.05f,
                blurRadius = 6.dp,
                offsetY = 3.dp,
                cornerRadius = 10.dp
            )
        )
    } else this
}

/** Text size that follows the user's font scale, unlike nonScaledSp. */
fun scaledSp(value: Int): TextUnit = value.sp

/**
 * Divides by fontScale to cancel the user's font scale. At fontScale 1.3, a value of 13 gives 10
 * sp, which renders like 13 sp at scale 1.
 */
@Composable
fun nonScaledSp(value: Int): TextUnit {
    return (value / LocalDensity.current.fontScale).sp
}

// The compiled forms of the buttons above, as the Java callers call them: colours as packed
// longs, then the composer, the change flags and a mask whose bit i marks parameter i as left
// at its default.
private fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0

/**
 * Forwards to the Composable ActionButton, using each default whose mask bit is set. For example,
 * defaults 0b01001 sets bits 0 and 3, giving Modifier and ButtonSize.Normal while testTag and
 * enabled come from the arguments. Bit 1 is title, which is always passed. Each !! makes a
 * nullable argument whose bit is clear required to be non-null.
 */
fun ActionButton(
    modifier: Modifier?, title: String, testTag: String?, sizeType: ButtonSize?, enabled: Boolean,
    onTap: () -> Unit, composer: j0.l_2?, changed: Int, defaults: Int
) = ActionButton(
    if (defaults.isDefault(0)) Modifier else modifier!!, title, if (defaults.isDefault(2)) "" else testTag!!,
    if (defaults.isDefault(3)) ButtonSize.Normal else sizeType!!, if (defaults.isDefault(4)) true else enabled, onTap
)

/**
 * iconRes is always passed as null here, so callers of this form never get an icon.
 */
fun PrimaryButton(
    modifier: Modifier?, title: String, testTag: String?, sizeType: ButtonSize?, enabled: Boolean,
    onTap: () -> Unit, composer: j0.l_2?, changed: Int, defaults: Int
) = PrimaryButton(
    if (defaults.isDefault(0)) Modifier else modifier!!, title, if (defaults.isDefault(2)) "" else testTag!!, null,
    if (defaults.isDefault(3)) ButtonSize.Normal else sizeType!!, if (defaults.isDefault(4)) true else enabled, onTap
)

/**
 * Bits 0, 1, 3 and 4 select the defaults for modifier, sizeType, iconRes and enabled. title at bit
 * 2 has no default and is always taken from the argument.
 */
fun SecondaryButton(
    modifier: Modifier?, sizeType: ButtonSize?, title: String, iconRes: Int?, enabled: Boolean,
    onTap: () -> Unit, composer: j0.l_2?, changed: Int, defaults: Int
) = SecondaryButton(
    if (defaults.isDefault(0)) Modifier else modifier!!, if (defaults.isDefault(1)) ButtonSize.Normal else sizeType!!, title,
    if (defaults.isDefault(3)) null else iconRes, if (defaults.isDefault(4)) true else enabled, onTap
)

/**
 * Each colour long is turned back into a Color. Bit 3 falls back to the theme's textPrimary, and
 * bit 8 to black for iconTint. borderColor, backgroundColor, pressedColor and hasShadow have no
 * fallback and are always taken from the arguments.
 */
fun BorderedButton(
    modifier: Modifier?, sizeType: ButtonSize?, title: String, textColor: Long, borderColor: Long, backgroundColor: Long,
    pressedColor: Long, iconRes: Int?, iconTint: Long, hasShadow: Boolean, enabled: Boolean, onTap: () -> Unit,
    composer: j0.l_2?, changed: Int, changed1: Int, defaults: Int
) = BorderedButton(
    if (defaults.isDefault(0)) Modifier else modifier!!, if (defaults.isDefault(1)) ButtonSize.Normal else sizeType!!, title,
    if (defaults.isDefault(3)) AppTheme.colors.textPrimary else Color(textColor), Color(borderColor), Color(backgroundColor),
    Color(pressedColor), if (defaults.isDefault(7)) null else iconRes, if (defaults.isDefault(8)) Color.Black else Color(iconTint),
    hasShadow, if (defaults.isDefault(10)) true else enabled, onTap
)

/**
 * content arrives as a two-argument function and is wrapped in a lambda that passes the composer
 * and a changed value of zero. When bit 4 is set, pressedColor falls back to backgroundColor,
 * matching the Composable's own default.
 */
fun DuButton(
    modifier: Modifier?, sizeType: ButtonSize, backgroundColor: Long, borderColor: Long, pressedColor: Long,
    hasShadow: Boolean, enabled: Boolean, content: Function2<Any?, Int, Unit>, onClick: () -> Unit,
    composer: j0.l_2?, changed: Int, defaults: Int
) = DuButton(
    if (defaults.isDefault(0)) Modifier else modifier!!, sizeType, Color(backgroundColor),
    if (defaults.isDefault(3)) Color.Transparent else Color(borderColor),
    if (defaults.isDefault(4)) Color(backgroundColor) else Color(pressedColor),
    if (defaults.isDefault(5)) true else hasShadow, if (defaults.isDefault(6)) true else enabled,
    { content.invoke(composer, 0) }, onClick
)
