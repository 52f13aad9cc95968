/*
 * Builds the practice screen: a pile of up to two flashcards above either three answer buttons or,
 * once the view model reports it is finished, one "Continue reviewing" button. A tap on a button
 * goes through decideCard, which marks the current card as leaving and records the direction, lets
 * AnimatedVisibility slide it out, and reports the swipe to the view model only after the 200 ms
 * exit animation. One CardSwipeState in offset is handed to every CardView and read by the
 * buttons, whose forgot, almost and gotIt values set each button's shadow opacity and icon.
 * drawColoredShadow paints the blurred colored circle behind each answer button.
 */
package app.flashcards

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.core.Analytics
import app.memorystate.activeIcon
import app.memorystate.inactiveIcon
import app.memorystate.toSwipeDirection
import app.review2.MemoryState
import app.review.CardViewModel
import app.review.FlashcardsViewModel
import app.study.StudyItem
import dictionaryviews.AppTheme
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.pridara.yomuyomu.R

/**
 * Round answer button for one memory state; a completed press reports that state's swipe direction
 * through onTap, and alpha, taken from the shared swipe state, sets how strongly the button glows.
 */
@Composable
internal fun DecideButton(
    title: String,
    memoryState: MemoryState,
    color: Color,
    alpha: Float,
    backgroundColor: Color = AppTheme.colors.buttonBackground,
    onTap: (SwipeDirection) -> Unit,
) {
    // Above 0.1 the active icon shows even without a press, e.g. alpha 0.05 keeps the inactive
    // icon and 0.3 switches to the active one.
    val showPervasive = alpha > 0.1
    var isPressed by remember { mutableStateOf(false) }
    // A press shows the shadow fully opaque whatever the swipe progress.
    val opacity = if (isPressed) 1.0f else alpha

    Column(
        modifier = Modifier
            .height(80.dp)
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        isPressed = true
                        // A cancelled gesture counts as not released
                        val released = try {
                            tryAwaitRelease()
                        } catch (e: CancellationException) {
                            false
                        }
                        if (released) {
                            isPressed = false
                            onTap(memoryState.toSwipeDirection())
                        } else {
                            isPressed = false
                        }
                    }
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the icon whatever height of the 80 dp column the title leaves free.
        Box(
            modifier = Modifier.weight(1f)
        ) {
            // The canvas fills the icon box and draws the background circle, with a 20 dp colored
            // shadow and no spread painted behind it.
            Canvas(
                modifier = Modifier
                    .matchParentSize()
                    .drawColoredShadow(
                        color = color,
                        alpha = opacity,
                        radius = 20.dp,
                        spread = 0.dp
                    )
            ) {
                drawCircle(backgroundColor)
            }
            Image(
                painter = painterResource(
                    if (!showPervasive && !isPressed) memoryState.inactiveIcon() else memoryState.activeIcon()
                ),
                contentDescription = null,
                modifier = Modifier.aspectRatio(1f),
                contentScale = ContentScale.Fit
            )
        }

        Text(
            text = title,
            modifier = Modifier.width(IntrinsicSize.Max),
            color = AppTheme.colors.textPrimary,
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Wide rounded button shown once practice is finished; it looks active, scaled to 1.05 and in
 * learnActive color, while pressed or while decided is true.
 */
@Composable
internal fun DecideLearnButton(
    decided: Boolean,
    onTap: () -> Unit,
) {
    var isPressed by remember { mutableStateOf(false) }
    // Kept as a plain number because the same height is applied twice in the modifier chain.
    val buttonHeight = 80

    Column(
        modifier = Modifier
            .height(buttonHeight.dp)
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        isPressed = true
                        // A cancelled gesture counts as not released
                        val released = try {
                            tryAwaitRelease()
                        } catch (e: CancellationException) {
                            false
                        }
                        if (released) {
                            // Same release handling as DecideButton: a cancelled press only resets
                            // the pressed look.
                            isPressed = false
                            onTap()
                        } else {
                            isPressed = false
                        }
                    }
                )
            }
            .testTag("practice:learn")
            .scale(if (!isPressed && !decided) 1.0f else 1.05f)
            .zIndex(2f)
            .height(buttonHeight.dp)
            .padding(horizontal = 40.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppTheme.dimensions.cornerRadius))
            .background(
                if (!isPressed && !decided) AppTheme.colors.learnInactive else AppTheme.colors.learnActive
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.smile_learn),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )
            Text(
                "Continue reviewing",
                modifier = Modifier.padding(start = 8.dp).wrapContentWidth(Alignment.Start),
                color = AppTheme.colors.textPrimary,
                maxLines = 1,
                style = MaterialTheme.typography.caption
            )
        }
    }
}

/**
 * Hosts the card pile and the button area, and owns the shared swipe state and the delayed
 * decision logic that both use.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PracticeView(
    viewModel: FlashcardsViewModel,
    navigateToDictionary: () -> Unit
) {

    // All three answer values start at zero, so every button starts dim with its inactive icon.
    val offset = remember { mutableStateOf(CardSwipeState(0f, 0f, 0f)) }
    val scope = rememberCoroutineScope()
    // Reads false until the settings LiveData emits a value.
    val settingEnabled by viewModel.settings.isEnabled.observeAsState(false)
    // One value serves both the delay before reporting and the tween of each exit slide, so the
    // report lands when the animation ends.
    val animationDuration = 200

    // Marks the current card as leaving, then reports the swipe once the exit animation is over
    val decideCard = remember<(SwipeDirection) -> Unit> {
        { swipeDirection ->
            val card = viewModel.currentCard()
            // A second tap while the card is already leaving does nothing. With no current card,
            // card is null, so the check passes and onSwipe is still launched with a null card.
            if (card?.shouldBeRemoved?.value != true) {
                card?.shouldBeRemoved?.value = true
                // The direction is set together with the flag, so the recomposition that hides the
                // card picks the matching exit slide.
                card?.removalDirection?.value = swipeDirection
                // The scope belongs to this composable, so leaving the screen within the delay
                // cancels the report.
                scope.launch {
                    delay(animationDuration.toLong())
                    // The card current at the tap is reported, and the copy is taken after the
                    // delay.
                    viewModel.onSwipe(swipeDirection, card?.copy())
                }
            }
        }
    }
    // The learn button decides the current card upward.
    val onUp = remember { { decideCard(SwipeDirection.UP) } }

    // Only the top two cards are composed
    val visibleCards by remember {
        // With three or more cards, [a, b, c] yields a copied [a, b]; with zero or one card the
        // view model's list is returned as is.
        derivedStateOf {
            if (viewModel.cards.size > 1) viewModel.cards.subList(0, 2).toList() else viewModel.cards
        }
    }

    // Stacks the given cards inside a width limited to 600 dp, exposing maxWidth to each CardView.
    @Composable
    fun CardPile(
        cards: List<CardViewModel>,
        onWordChanged: (String) -> Unit,
        onWordDone: (StudyItem) -> Unit,
    ) {
        BoxWithConstraints(
            modifier = Modifier.widthIn(max = 600.dp).fillMaxWidth().padding(horizontal = 16.dp)
        ) {
            // Drawn in reverse so the first card ends up on top
            cards.reversed().forEachIndexed { index, card ->
                val isTopmostCard = viewModel.currentCardId() == card.id
                // Keying by id keeps each card's composition and animation with that card rather
                // than with its place in the loop as the pile shifts.
                key(card.id) {
                    AnimatedVisibility(
                        visible = !card.shouldBeRemoved.value,
                        exit = when (card.removalDirection.value) {
                            // Slides to one and a half widths left; for a 400 px card the target
                            // is -400 + -200 = -600 px, fully off screen.
                            SwipeDirection.LEFT -> slideOutHorizontally(
                                animationSpec = tween(durationMillis = animationDuration),
                                targetOffsetX = { fullWidth -> -fullWidth + -fullWidth / 2 }
                            )
                            SwipeDirection.RIGHT -> slideOutHorizontally(
                                animationSpec = tween(durationMillis = animationDuration),
                                targetOffsetX = { fullWidth -> fullWidth + fullWidth / 2 }
                            )
                            // Upward exit works the same way on the height, e.g. 500 px gives -750
                            // px.
                            SwipeDirection.UP -> slideOutVertically(
                                animationSpec = tween(durationMillis = animationDuration),
                                targetOffsetY = { fullHeight -> -fullHeight + -fullHeight / 2 }
                            )
                            else -> ExitTransition.None
                        }
                    ) {
                        // index counts in the reversed order, so with two cards the top card gets
                        // 1. The swipe callback here reports at once, without the removal flag or
                        // the delay used by decideCard.
                        CardView(
                            maxWidth,
                            offset,
                            index,
                            isTopmostCard,
                            card,
                            settingEnabled,
                            { direction -> viewModel.onSwipe(direction, card.copy()) },
                            onWordChanged,
                            onWordDone
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun actionButtons() {
        @Composable
        fun decisionButtons() {
            Row(
                modifier = Modifier.zIndex(1f).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Each button's glow follows its own field of the shared swipe state.
                DecideButton("Forgot", MemoryState.FORGOT, AppTheme.colors.forgot, offset.value.forgot, onTap = decideCard)
                DecideButton("Almost", MemoryState.ALMOST, AppTheme.colors.almost, offset.value.almost, onTap = decideCard)
                DecideButton("Got it!", MemoryState.GOT_IT, AppTheme.colors.gotIt, offset.value.gotIt, onTap = decideCard)
            }
        }

        val verticalPadding = 16.dp

        Box(
            modifier = Modifier.padding(vertical = verticalPadding).widthIn(max = 600.dp)
        ) {
            // When finished, the learn button replaces the answer row and shows as decided as soon
            // as any answer value is positive.
            if (viewModel.isFinished())
                DecideLearnButton(offset.value.totalSpacing() > 0f, onTap = onUp)
            else
                decisionButtons()
        }
    }

    // testTagsAsResourceId exposes the test tags as resource ids for UI tests, and the rectangular
    // clip keeps sliding cards from drawing outside this column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .semantics { testTagsAsResourceId = true }
            .clip(RectangleShape),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the pile all height not taken by the button area below it.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Finishing a word records it, stops speech, opens the dictionary, then logs the
            // event, in that order.
            CardPile(
                visibleCards,
                onWordChanged = { viewModel.speak(it) },
                onWordDone = { word ->
                    viewModel.completeWord(word)
                    viewModel.stopSpeech()
                    navigateToDictionary()
                    Analytics.logWordDetailsOpened(Analytics.Source.wordTest)
                },
            )
        }

        actionButtons()
    }
}

/**
 * Draws a blurred colored circle behind the content using a shadow layer on a transparent paint,
 * so only the shadow is visible; with enabled false the modifier is returned unchanged.
 */
internal fun Modifier.drawColoredShadow(
    color: Color = Color.Black,
    alpha: Float = 0.07f,
    borderRadius: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    radius: Dp = 7.dp,
    spread: Dp = 0.dp,
    enabled: Boolean = true,
): Modifier = if (enabled) {
    this.drawBehind {
        // Scale factor that grows a side of the given size by the spread on both ends
        fun spreadScale(spreadPx: Float, sizePx: Float): Float = spreadPx / sizePx * 2.0f + 1.0f

        // The circle itself is drawn fully transparent so that only its shadow appears.
        val transparentColor = color.copy(alpha = 0f).toArgb()
        val shadowColor = color.copy(alpha = alpha).toArgb()

        drawIntoCanvas { canvas ->
            val paint = Paint()
            val frameworkPaint = paint.asFrameworkPaint()
            frameworkPaint.color = transparentColor
            // The shadow layer blurs by radius, shifts by the offsets and uses the requested alpha
            // as its color.
            frameworkPaint.setShadowLayer(
                radius.toPx(),
                offsetX.toPx(),
                offsetY.toPx(),
                shadowColor,
            )
            // save and restore keep the spread scaling from affecting anything drawn after this
            // circle.
            canvas.save()
            if (spread > 0.dp) {
                canvas.scale(
                    spreadScale(spread.toPx(), size.width),
                    spreadScale(spread.toPx(), size.height)
                )
            }
            // The circle fits the shorter side and is centered, e.g. 80 by 60 px gives radius 30
            // at (40, 30).
            val smallestSide = min(size.width, size.height)
            canvas.drawCircle(Offset(size.width / 2, size.height / 2), smallestSide / 2, paint)
            canvas.restore()
        }
    }
} else {
    this
}

/**
 * Sum of the three answer values; PracticeView treats any positive total as a decision in
 * progress.
 */
internal fun CardSwipeState.totalSpacing(): Float {
    return forgot + almost + gotIt
}
