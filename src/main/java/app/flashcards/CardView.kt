/*
 * Draws one swipeable flashcard with Compose: an optional new-word badge, the word, a scrollable
 * word and sentence section, and a row of buttons. CardView owns the reveal flags
 * (showRomanization, showDefinition) and the horizontal drag offset, held in an Animatable.
 * Dragging moves the offset and writes swipe progress into both the caller's dragState and a local
 * swipeState, which drive rotation, tilt and the tint. On release the card is either thrown off
 * screen, with onSwipeOut called afterwards, or animated back, and both progress states are then
 * cleared. The smaller composables only receive values and callbacks from CardView.
 */
package app.flashcards

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.typography.OpenSansFonts
import app.ui.compose.AutoSizedText
import app.ui.compose.TransliteratedTextContainer
import app.ui.compose.TextUnit
import app.ui.compose.ButtonSize
import app.ui.compose.DuButton
import app.ui.compose.scaledSp
import dictionaryviews.AppTheme
import app.review.CardViewModel
import app.study.StudyItem
import org.pridara.duchinese.BuildToggles
import org.pridara.yomuyomu.R
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@Composable
fun CardView(
    swipeFactor: Dp,
    dragState: MutableState<CardSwipeState>,
    index: Int,
    isFrontShown: Boolean,
    viewModel: CardViewModel,
    showSpeakButton: Boolean,
    onSwipeOut: (SwipeDirection) -> Unit,
    onSpeakTap: (String) -> Unit,
    onDictionaryTap: (StudyItem) -> Unit,
) {
    // Everything remembered inside this block belongs to one card id, so a card with a new id
    // starts over with its own reveal flags, offset, swipe progress and scroll position.
    key(viewModel.id) {
        val primaryBg = AppTheme.colors.cardPrimary
        val secondaryBg = AppTheme.colors.cardSecondary
        val borderColor = AppTheme.colors.cardBorder
        val shadowColor = AppTheme.colors.cardShadow
        val coroutineScope = rememberCoroutineScope()
        val scrollState = rememberScrollState()

        // Both flags start from isRevealed, so an already revealed card opens with romanization
        // and definition shown. The remember has no key, so later changes to isRevealed for the
        // same id do not reset them.
        var showRomanization by remember { mutableStateOf(viewModel.isRevealed) }
        var showDefinition by remember { mutableStateOf(viewModel.isRevealed) }
        var swipeState by remember { mutableStateOf(CardSwipeState(0f, 0f, 0f)) }

        // These lambdas are remembered without keys, so they keep the callbacks and viewModel
        // captured at this card's first composition.
        val speakWord = remember { { onSpeakTap(viewModel.word.text) } }
        val speakSentence = remember { { onSpeakTap(viewModel.meaning) } }
        val openDictionary = remember { { onDictionaryTap(viewModel.word) } }
        val togglePinyin: () -> Unit = remember { { showRomanization = !showRomanization } }
        // Flips the definition and makes romanization match it, so the flags are either both shown
        // or both hidden after this runs. For example, with romanization on and definition off,
        // one call turns both on.
        val toggleReveal: () -> Unit = remember {
            {
                showDefinition = !showDefinition
                showRomanization = showDefinition
            }
        }
        // Each tap reveals one more step: romanization, then definition, then hides both again
        val onCardTap: () -> Unit = remember {
            {
                // A card whose isRevealed is true ignores taps, and the flags stay as they
                // started.
                if (!viewModel.isRevealed) {
                    if (showRomanization && showDefinition) {
                        // With both shown, toggleReveal first clears the definition and then
                        // copies that false into romanization, so the next tap starts again from
                        // nothing.
                        toggleReveal()
                    } else if (showRomanization) {
                        showDefinition = true
                    } else {
                        showRomanization = true
                    }
                }
            }
        }

        val density = LocalDensity.current
        // The swipe threshold is a fifth of swipeFactor in pixels. For example, 300dp at density 2
        // gives 600px, so the threshold is 120px.
        val threshold = with(density) { swipeFactor.toPx() } * 0.2f
        val offset = remember { Animatable(0f) }

        // Offset divided by the threshold, clamped to -1..1. With a 120px threshold and a 60px
        // drag this gives 0.5. graphicsLayer applies it negated as rotationY in degrees, so the
        // turn never exceeds one degree.
        val rotation = remember {
            derivedStateOf {
                if (offset.value < 0f) {
                    max(offset.value / threshold, -1f)
                } else {
                    min(offset.value / threshold, 1f)
                }
            }
        }
        // Same ratio doubled, so tilt reaches its clamp at half the threshold: a 60px drag against
        // 120px already gives 1.
        val tilt by remember {
            derivedStateOf {
                if (offset.value < 0f) {
                    max(offset.value / threshold * 2, -1f)
                } else {
                    min(offset.value / threshold * 2, 1f)
                }
            }
        }
        // A null value tells WordContent to leave that line out, so these follow the reveal flags
        // directly.
        val romanization by remember {
            derivedStateOf { if (showRomanization) viewModel.romanization else null }
        }
        val definition by remember {
            derivedStateOf { if (showDefinition) viewModel.wordText else null }
        }

        // LaunchedEffect copies index into elevationLevel. Zero animates to 4dp and any other
        // index to 6dp.
        var elevationLevel by remember { mutableStateOf(0) }
        val elevation by animateDpAsState(
            if (elevationLevel == 0) 4.dp else 6.dp,
            tween(),
            label = "elevation",
        )
        // Only index 1 is scaled up to 1.02 and moved 5dp down. Every other index sits 5dp up at
        // normal size.
        val scale by animateFloatAsState(if (index == 1) 1.02f else 1f, tween(), label = "scale")
        val offsetY by animateDpAsState((if (index == 1) 5 else -5).dp, tween(), label = "offsetY")

        // A revealed card always uses primaryBg. Otherwise the branch is picked from swipeState,
        // while the alpha comes from dragState. The drag handler writes the same progress into
        // both, so they agree during a drag. With no swipe progress the tint is Unspecified.
        val cardColor = remember {
            derivedStateOf {
                when {
                    viewModel.isRevealed -> primaryBg
                    swipeState.forgot > 0f -> secondaryBg.copy(alpha = dragState.value.forgot)
                    swipeState.gotIt > 0f -> borderColor.copy(alpha = dragState.value.gotIt)
                    else -> Color.Unspecified
                }
            }
        }

        // Restarts whenever index changes, and the elevation animation then follows the new level.
        LaunchedEffect(index) {
            launch {
                elevationLevel = index
            }
        }
        // When the front becomes shown, the offset snaps back to zero without animation, so a
        // thrown card reappears centred. A change to false does nothing.
        LaunchedEffect(isFrontShown) {
            if (isFrontShown) {
                launch {
                    offset.snapTo(0f)
                }
            }
        }

        // Scrolling stays disabled until the inner column has been laid out once. After that,
        // onGloballyPositioned keeps it enabled.
        var isScrollLocked by remember { mutableStateOf(true) }
        // This is the Surface colour under the Column's cardColor background: primaryBg when
        // revealed, shadowColor otherwise.
        val containerColor by remember {
            derivedStateOf { if (viewModel.isRevealed) primaryBg else shadowColor }
        }

        // padding, then offset, then graphicsLayer, so translationX and the rotations move the
        // padded card as a whole. translationX is the raw pixel offset of the drag.
        Surface(
            modifier = Modifier
                .padding(16.dp)
                .offset(y = offsetY)
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    translationX = offset.value,
                    rotationY = -rotation.value,
                    rotationZ = tilt,
                )
                .pointerInput(Unit) {
                    // onTap runs only when the pointer lifts without a drag, so a swipe does not
                    // advance the reveal step.
                    detectTapGestures(onTap = { onCardTap() })
                }
                .draggable(
                    state = rememberDraggableState { delta ->
                        coroutineScope.launch {
                            // Each drag delta is applied in its own coroutine: snap the offset
                            // forward, turn it into progress against the threshold, then publish
                            // that progress to the caller and to the local tint state.
                            offset.snapTo(offset.value + delta)
                            val progress = calculateSwipeOffset(threshold, offset.value)
                            dragState.value = progress
                            swipeState = progress
                        }
                    },
                    orientation = Orientation.Horizontal,
                    onDragStopped = {
                        if (abs(offset.value) > threshold) {
                            // Throw the card well past the edge before reporting the swipe
                            val target = if (offset.value > 0f) {
                                // The target is six thresholds from centre. With a 120px threshold
                                // the card is thrown to 720px, or to -720px for a left swipe.
                                5 * threshold + threshold
                            } else {
                                -(5 * threshold + threshold)
                            }
                            launch {
                                offset.animateTo(target)
                                // onSwipeOut only runs after the throw animation has finished. The
                                // direction comes from the sign of the target, and progress is
                                // cleared afterwards so the tint and the caller's state return to
                                // zero.
                                onSwipeOut(if (target > 0f) SwipeDirection.RIGHT else SwipeDirection.LEFT)
                                dragState.value = CardSwipeState(0f, 0f, 0f)
                                swipeState = CardSwipeState(0f, 0f, 0f)
                            }
                        } else {
                            // Below the threshold the card animates back to centre, and then both
                            // progress states are cleared.
                            launch {
                                offset.animateTo(0f)
                                dragState.value = CardSwipeState(0f, 0f, 0f)
                                swipeState = CardSwipeState(0f, 0f, 0f)
                            }
                        }
                    },
                ),
            shape = RoundedCornerShape(8.dp),
            color = containerColor,
            elevation = elevation,
        ) {
            // The cardColor background is drawn over the Surface colour, so the swipe tint shows
            // on top of it.
            Column(
                modifier = Modifier
                    .background(cardColor.value)
                    .testTag("card:container"),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // The badge only appears for new words, and its text comes from hintText.
                if (viewModel.isNew) {
                    NewWordBadge(viewModel.hintText)
                }
                Word(viewModel.word, showRomanization, viewModel.isRevealed)
                CardDivider(Modifier.padding(horizontal = AppTheme.spacing.small))
                // weight(1f) gives this column the height left over after the word, dividers and
                // buttons, and it scrolls inside that space.
                Column(
                    modifier = Modifier
                        .verticalScroll(scrollState, enabled = !isScrollLocked)
                        .weight(1f)
                        .onGloballyPositioned { isScrollLocked = false },
                ) {
                    // Receives null romanization or definition while those flags are off.
                    WordContent(showSpeakButton, viewModel.isNew, romanization, definition, speakWord)
                    SentenceSection(
                        viewModel.word,
                        viewModel.meaning,
                        showSpeakButton,
                        showRomanization,
                        showDefinition,
                        viewModel.isNew,
                        speakSentence,
                    )
                }
                CardDivider(Modifier.padding(horizontal = AppTheme.spacing.small))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // On a revealed card only the dictionary button is shown, at its own width.
                    // Otherwise it shares the row with weight 1.1 against 1 for each of the other
                    // two.
                    DictButton(if (viewModel.isRevealed) Modifier else Modifier.weight(1.1f), openDictionary)
                    if (!viewModel.isRevealed) {
                        PinyinButton(Modifier.weight(1f), showRomanization, togglePinyin)
                        RevealButton(Modifier.weight(1f), showDefinition, toggleReveal)
                    }
                }
            }
        }
    }
}

/**
 * Turns a pixel offset into progress between 0 and 1. With total 120, a swipe of -60 gives (0.5,
 * 0, 0) and a swipe of 300 gives (0, 0, 1). A swipe of exactly zero takes the positive branch and
 * returns all zeros.
 */
private fun calculateSwipeOffset(total: Float, swipe: Float): CardSwipeState {
    val min = min(abs(swipe) / total, 1f)
    return if (swipe > 0f) {
        CardSwipeState(0f, 0f, min)
    } else {
        CardSwipeState(min, 0f, 0f)
    }
}

@Composable
fun CardDivider(modifier: Modifier = Modifier) {
    // The theme divider colour is used at 40% alpha.
    Divider(
        modifier = modifier,
        color = AppTheme.colors.divider.copy(alpha = 0.4f),
    )
}

@Composable
fun Word(coreWord: StudyItem, showRomanization: Boolean, isRevealed: Boolean) {
    // BuildToggles.IS_OPTION_B chooses the transliterated container, coloured by the revealed
    // state. The other branch draws plain 70sp centred text and ignores both showRomanization and
    // isRevealed.
    if (BuildToggles.IS_OPTION_B) {
        Box(modifier = Modifier.padding(horizontal = 8.dp).animateContentSize()) {
            val textColor =
                if (isRevealed) AppTheme.colors.wordPrimary else AppTheme.colors.wordSecondary
            TransliteratedTextContainer(coreWord, showRomanization, textColor.value, TextUnit.BigWord, null, null).Container(null, currentComposer, 0, 1)
        }
    } else {
        Text(
            text = coreWord.text,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.badgeText,
            fontSize = 70.sp,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun WordContent(
    showSpeakButton: Boolean,
    isNewWord: Boolean,
    romanization: String?,
    definition: String?,
    onSpeakTap: () -> Unit,
) {
    // animateContentSize animates the height as the romanization and definition lines appear or
    // disappear.
    Column(
        modifier = Modifier
            .padding(horizontal = AppTheme.spacing.small, vertical = 8.dp)
            .animateContentSize(),
    ) {
        Column {
            Row(modifier = Modifier.padding(vertical = 8.dp)) {
                Text(
                    text = "word",
                    color = AppTheme.colors.sectionLabel,
                    style = AppTheme.typography.label,
                )
                Spacer(Modifier.weight(1f))
                // The fixed 20dp box keeps the row's height and the label's position the same
                // whether the speaker icon is visible or not.
                Box(modifier = Modifier.size(20.dp)) {
                    this@Row.AnimatedVisibility(visible = showSpeakButton) {
                        Image(
                            painter = painterResource(R.drawable.volume),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp).clickable(onClick = onSpeakTap),
                            colorFilter = ColorFilter.tint(AppTheme.colors.wordSecondary),
                        )
                    }
                }
            }
            // New words show the romanization in the primary word colour, and other words in the
            // secondary colour.
            if (romanization != null) {
                Text(
                    text = romanization,
                    color = if (isNewWord) AppTheme.colors.wordPrimary else AppTheme.colors.wordSecondary,
                    style = AppTheme.typography.hint,
                )
            }
            if (definition != null) {
                Text(
                    text = definition,
                    color = AppTheme.colors.badgeText,
                    style = AppTheme.typography.body,
                )
            }
        }
    }
}

@Composable
fun SentenceSection(
    coreWord: StudyItem,
    meaning: String,
    showSpeakButton: Boolean,
    showRomanization: Boolean,
    showMeaning: Boolean,
    isNewWord: Boolean,
    onSpeakTap: () -> Unit,
) {
    val primaryColor = AppTheme.colors.wordPrimary
    val secondaryColor = AppTheme.colors.wordSecondary
    // The keys rebuild the derived colour whenever isNewWord or either theme colour changes.
    val textColor by remember(isNewWord, primaryColor, secondaryColor) { derivedStateOf { if (isNewWord) primaryColor else secondaryColor } }
    Column(modifier = Modifier.padding(horizontal = AppTheme.spacing.small)) {
        CardDivider()
        Row(modifier = Modifier.padding(vertical = 8.dp)) {
            Text(
                text = "sentence",
                color = AppTheme.colors.sectionLabel,
                style = AppTheme.typography.label,
            )
            Spacer(Modifier.weight(1f))
            Box(modifier = Modifier.size(20.dp)) {
                this@Row.AnimatedVisibility(
                    visible = showSpeakButton,
                    modifier = Modifier.size(20.dp),
                ) {
                    Image(
                        painter = painterResource(R.drawable.volume),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp).clickable(onClick = onSpeakTap),
                        colorFilter = ColorFilter.tint(AppTheme.colors.wordSecondary),
                    )
                }
            }
        }
        // The sentence is drawn with its romanization switched on and off by the same flag that
        // controls the word's romanization.
        TransliteratedTextContainer(coreWord, showRomanization, textColor.value, TextUnit.Sentence, null, null).Container(null, currentComposer, 0, 1)
        // showMeaning is the card's definition flag, so the translation fades in and out in 100ms
        // together with the word definition.
        AnimatedVisibility(
            visible = showMeaning,
            enter = fadeIn(tween(durationMillis = 100)),
            exit = fadeOut(tween(durationMillis = 100)),
        ) {
            Text(
                text = meaning,
                modifier = Modifier.padding(top = 8.dp),
                color = AppTheme.colors.badgeText,
                style = AppTheme.typography.body,
            )
        }
        // Leaves at least 100dp of space below the sentence at the end of the scrolling column.
        Spacer(Modifier.heightIn(min = 100.dp))
    }
}

@Composable
fun DictButton(modifier: Modifier, onDictionaryTap: () -> Unit) {
    // checked is always false and no off icon is given, so this button always shows book_filled.
    DisplayButton(
        modifier,
        title = "Dictionary",
        checked = false,
        iconRes = R.drawable.book_filled,
        primary = AppTheme.colors.dictPrimary,
        secondary = AppTheme.colors.dictSecondary,
        tint = AppTheme.colors.wordSecondary,
        action = onDictionaryTap,
    )
}

@Composable
fun DisplayButton(
    modifier: Modifier,
    title: String,
    checked: Boolean,
    iconRes: Int,
    iconOffRes: Int? = null,
    primary: Color,
    secondary: Color,
    tint: Color,
    action: () -> Unit,
) {
    // The off icon is used only when the button is checked and one was supplied. For example,
    // PinyinButton shows eye_closed while romanization is shown, and eye otherwise.
    val iconId = if (!checked || iconOffRes == null) iconRes else iconOffRes
    // The 4dp padding is added after the caller's modifier, so any weight passed in still applies
    // and the gap lies inside the weighted space.
    DuButton(
        modifier = modifier.then(Modifier.padding(horizontal = 4.dp)),
        sizeType = ButtonSize.Card,
        backgroundColor = primary,
        borderColor = secondary,
        enabled = true,
        content = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(tint),
                )
                // The title starts from a scaled 14sp size, and AutoSizedText is given the divider
                // colour.
                AutoSizedText.AutoSizedText(
                    null, title,
                    TextStyle(
                        fontSize = scaledSp(14),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = OpenSansFonts.getOpenSans(),
                    ),
                    AppTheme.colors.divider.value, currentComposer, 0, 1
                )
            }
        },
        onClick = action,
    )
}

@Composable
fun NewWordBadge(header: String) {
    // Draws a full-width strip in the badge background colour, with 16dp horizontal and 4dp
    // vertical padding.
    val badgeTextColor = AppTheme.colors.badgeText
    Text(
        text = header,
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.badgeBackground)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        color = badgeTextColor,
    )
}

@Composable
fun PinyinButton(modifier: Modifier, checked: Boolean, onTap: () -> Unit) {
    // checked is the card's showRomanization, so the icon follows the romanization flag whether it
    // was changed by this button, by taps or by Reveal.
    DisplayButton(
        modifier,
        title = stringResource(R.string.flashcards_translit_button),
        checked = checked,
        iconRes = R.drawable.eye,
        iconOffRes = R.drawable.eye_closed,
        primary = AppTheme.colors.dictPrimary,
        secondary = AppTheme.colors.dictSecondary,
        tint = AppTheme.colors.wordSecondary,
        action = onTap,
    )
}

@Composable
fun RevealButton(modifier: Modifier, checked: Boolean, onTap: () -> Unit) {
    // checked is showDefinition, and tapping runs toggleReveal, which sets romanization to match
    // the definition.
    DisplayButton(
        modifier,
        title = "Reveal",
        checked = checked,
        iconRes = R.drawable.lightbulb_on,
        iconOffRes = R.drawable.lightbulb_off,
        primary = AppTheme.colors.revealPrimary,
        secondary = AppTheme.colors.revealSecondary,
        tint = AppTheme.colors.revealTint,
        action = onTap,
    )
}
