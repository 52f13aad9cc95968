/*
 * Builds the results screen shown after a practice session. It has a header, a tips banner that
 * can be hidden, a row of feedback segments with their counts, a word list filtered by the chosen
 * segment, a Finish button pinned to the bottom and a confetti overlay that plays once. The filter
 * lives in PracticeSummary's typeFilter: SegmentView writes it through selectSegment and WordList
 * reads it, so the highlighted tab and the listed words always agree. The same tipsShown state
 * drives both the header's Tips button and the banner, so only one of the two is visible at a
 * time.
 */
package app.flashcards

import android.content.Context

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

import app.core.Analytics

import dictionaryviews.AppTheme
import dictionaryviews.ThemeColors

import org.pridara.yomuyomu.R

import app.review.FlashcardsViewModel
import app.review.PracticeSummary

import app.review2.PracticeMode
import app.review2.CardResult

import app.study.AppPreferences
import app.study.StudyItem

import app.ui.compose.ActionButton
import app.ui.compose.ButtonSize

@Composable
fun ResultsView(
    practicedCards: List<CardResult>,
    practiceMode: PracticeMode,
    flashcardsViewModel: FlashcardsViewModel,
    navigateToDictionary: () -> Unit
) {
    // The context is used to read the tips preference and is handed on to the tips banner.
    val ctx = LocalContext.current
    // remember has no keys, so the summary is built once from the first practicedCards and
    // flashcardsViewModel; later values of either parameter do not rebuild it.
    val viewModel = remember {
        PracticeSummary(practicedCards, flashcardsViewModel)
    }
    // activity can be null; the Finish button's safe call then does nothing.
    val activity = LocalActivityKt.getLocalActivity().current
    val scrollState = rememberScrollState()
    // This keeps the state object, not its value, so the .value reads below subscribe both
    // SegmentView and WordList to filter changes.
    val selectedSegment = viewModel.typeFilter
    // The preference is read only when this state is first remembered; after that, the Tips button
    // and banner change only this in-memory value.
    val tipsShown = remember { mutableStateOf(AppPreferences.accessor.isShowResultTips(ctx)) }

    // Remembering the lambda keeps the same instance across recompositions. A null argument clears
    // the filter, which makes WordList show allWords.
    val selectSegment = remember {
        { feedback: SwipeFeedback? ->
            viewModel.typeFilter.value = feedback
        }
    }

    // selectWord runs before navigateToDictionary, so the word is already stored on the view model
    // when navigation starts.
    val handleWordRowSelection = remember {
        { word: StudyItem ->
            flashcardsViewModel.selectWord(word)
            navigateToDictionary()
        }
    }

    // Speech is requested first, then the analytics event is logged for every spoken word.
    val speakWord = remember {
        { simplified: String ->
            flashcardsViewModel.speakWord(simplified)
            Analytics.logWordSpoken()
        }
    }

    // Box children are drawn in order, so the Finish column sits over the scrolling content and
    // Celebration sits over everything.
    Box(
        modifier = Modifier.fillMaxSize().background(AppTheme.colors.background)
    ) {
        // body emits nothing, so this call adds no content to the Box.
        body()
        // animateContentSize eases the height change when the banner toggles or a different filter
        // changes the list length.
        Column(
            modifier = Modifier.verticalScroll(scrollState).animateContentSize(tween(200)),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            header(viewModel, tipsShown)
            tipsBanner(tipsShown, ctx)
            // Segments appear only in NORMAL mode. In other modes the filter cannot be changed
            // here, and WordList shows whichever list typeFilter already selects.
            if (practiceMode == PracticeMode.NORMAL) {
                SegmentView(
                    selected = selectedSegment.value,
                    wordCounts = viewModel.counts,
                    practiceMode = practiceMode,
                    selectSegment
                )
            }
            // WordList reads the same value as SegmentView, so both switch together on a tap.
            WordList(selectedSegment.value, viewModel, speakWord, handleWordRowSelection)
        }
        Column {
            // The weighted Spacer takes all remaining height, pushing the button and the fade
            // strip to the bottom edge of the Box.
            Spacer(modifier = Modifier.weight(1f))
            // Finish ends the hosting activity rather than navigating inside the app.
            ActionButton(
                title = "Finish",
                sizeType = ButtonSize.Big,
                modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding),
                onTap = { activity?.finish() }
            )
            // Fades the content out towards the bottom edge.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(AppTheme.dimensions.bottomPadding)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, AppTheme.colors.background)))
            )
        }
        // Declared last, so it draws above all other children and fills the whole Box.
        Celebration()
    }
}

@Composable
private fun body() {
}

// region Header

@Composable
private fun header(viewModel: PracticeSummary, tipsShown: MutableState<Boolean>) {
    // The "Nice!" title row is laid out first, then the summary text.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = AppTheme.dimensions.horizontalPadding)
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween puts the title at the start and the Tips button at the far end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("Nice!", color = AppTheme.colors.textPrimary, style = AppTheme.typography.largeTitle)
            smallTipsButton(tipsShown)
        }
        Text(viewModel.summaryText, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
    }
}

@Composable
private fun smallTipsButton(tipsShown: MutableState<Boolean>) {
    // The button shows only while the banner is hidden. The enter and exit offsets of -it move the
    // button by its full height upward, so it slides in from above and out upward over 100 ms.
    AnimatedVisibility(
        visible = tipsShown.value == false,
        enter = slideInVertically(animationSpec = tween(100)) { -it },
        exit = slideOutVertically(animationSpec = tween(100)) { -it }
    ) {
        // Setting the shared state to true hides this button and reveals the banner at the same
        // time.
        Button(
            onClick = { tipsShown.value = true },
            modifier = Modifier.padding(vertical = 16.dp),
            shape = RoundedCornerShape(AppTheme.dimensions.cornerRadius),
            colors = ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.secondaryBackground)
        ) {
            Text("Tips")
        }
    }
}

@Composable
private fun tipsBanner(tipsShown: MutableState<Boolean>, ctx: Context) {
    // This is the mirror of smallTipsButton's condition, so exactly one of the two is visible. It
    // uses the same 100 ms slide from above.
    AnimatedVisibility(
        visible = tipsShown.value,
        enter = slideInVertically(animationSpec = tween(100)) { -it },
        exit = slideOutVertically(animationSpec = tween(100)) { -it }
    ) {
        Card(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                .padding(bottom = AppTheme.dimensions.bottomPadding),
            shape = RoundedCornerShape(AppTheme.dimensions.cornerRadius),
            backgroundColor = AppTheme.colors.secondaryBackground
        ) {
            TipsBannerContent(ctx, tipsShown)(currentComposer, 0)
        }
    }
}

// endregion

// region Selection segments

@Composable
fun SegmentView(
    selected: SwipeFeedback?,
    wordCounts: ReviewCounts,
    practiceMode: PracticeMode,
    onSelectionChange: (SwipeFeedback?) -> Unit
) {
    // remember has no keys and practiceMode is a plain parameter, not state. The list is therefore
    // computed once: 4 segments normally, or 3 in FORGOTTEN_CRAM, where NEW is removed.
    val segments by remember {
        derivedStateOf {
            // Cram mode leaves out the NEW segment.
            if (practiceMode == PracticeMode.FORGOTTEN_CRAM) {
                SwipeFeedback.values().filter { it != SwipeFeedback.NEW }
            } else {
                SwipeFeedback.values().toList()
            }
        }
    }
    val segmentSpacing = 16.dp
    val density = LocalDensity.current
    // This is the full display width in pixels, not the width this layout receives.
    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
    // The width must match the weighted Row columns so the indicator lines up with them. For
    // example, with a 1080 px screen, density 2, 4 segments and 16 dp side padding: spacing is 3 ×
    // 32 = 96 px and the sides are 64 px. That gives (1080 − 96 − 64) / 4 = 230 px, or 115 dp.
    val segmentWidth = with(density) {
        val totalSpacing = (segments.size - 1) * segmentSpacing.toPx()
        val sidesSpacing = AppTheme.dimensions.horizontalPadding.toPx() * 2
        ((screenWidth - totalSpacing - sidesSpacing) / segments.size).toDp()
    }
    val textColor = AppTheme.colors.textPrimary
    // The order of the children matters. Index 0 is the indicator, 1 is the segment row and 2 is
    // the border; the measure block relies on these positions.
    Layout(
        content = {
            AnimatedSelectionIndicator(selected, segments, segmentWidth, segmentSpacing)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(segmentSpacing)
            ) {
                // Each column gets weight 1f, so all segments share the row width equally.
                segments.forEach { segment ->
                    Column(
                        modifier = Modifier.weight(1f)
                            .padding(bottom = 32.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(segment.getSegmentBorderColor(AppTheme.colors))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Tapping the selected segment again clears the selection.
                                if (selected == segment) {
                                    onSelectionChange(null)
                                } else {
                                    onSelectionChange(segment)
                                }
                            },
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(segment.iconRes),
                            contentDescription = "",
                            modifier = Modifier.padding(top = 8.dp).size(50.dp)
                        )
                        Text(segment.label, color = textColor, fontSize = 14.sp)
                        Text(
                            wordCounts.countOf(segment).toString(),
                            modifier = Modifier.padding(bottom = 16.dp),
                            color = textColor,
                            fontSize = 48.sp
                        )
                    }
                }
            }
            AnimatedSelectionIndicatorBorder(selected, segments, segmentWidth, segmentSpacing)
        },
        modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding)
            .graphicsLayer { clip = false }
            .zIndex(2f)
            .background(Color.Transparent)
    ) { measurables, constraints ->
        // The indicator and its border take the size of the segment row.
        val row = measurables[1].measure(constraints)
        // Fixed constraints make both canvases exactly the size of the row, so their fillMaxHeight
        // covers the row height, including the 32 dp gap.
        val rowConstraints = Constraints.fixed(row.width, row.height)
        val indicator = measurables[0].measure(rowConstraints)
        val border = measurables[2].measure(rowConstraints)
        // All three are placed at the origin. Placement order gives the z order: fill behind,
        // segment row in between, outline on top.
        layout(row.width, row.height) {
            indicator.place(0, 0)
            row.place(0, 0)
            border.place(0, 0)
        }
    }
}

@Composable
fun AnimatedSelectionIndicator(
    selected: SwipeFeedback?, segments: List<SwipeFeedback>, segmentWidth: Dp, spacing: Dp
) {
    val colors = segments.map { it.getSegmentBorderColor(AppTheme.colors) }
    // indexOf gives -1 for null, or for a feedback not in segments such as NEW in cram mode. In
    // that case nothing is drawn.
    val segment = segments.indexOf(selected)
    // This holds the previously selected index, because the effect below updates it only after
    // composition. For example, going from none (-1) to GOT_IT (1) snaps into place, while going
    // from GOT_IT to FORGOT (previous index 1) slides over 150 ms.
    val gestureStarted = remember { mutableStateOf(-1) }
    // Only slide when moving from one selected segment to another.
    val animateOffset = segment >= 0 && gestureStarted.value >= 0
    // The fill colour fades over 100 ms toward the selected segment's background shade, or toward
    // the screen background when cleared.
    val finalColor by animateColorAsState(
        targetValue = if (segment >= 0) colors[segment] else AppTheme.colors.background,
        animationSpec = tween(100)
    )
    // The offset is index × (segmentWidth + spacing). For example, index 2 with 115 dp width and
    // 16 dp spacing gives 262 dp.
    val targetOffset by animateDpAsState(
        targetValue = if (segment >= 0) (segmentWidth + spacing) * segment else 0.dp,
        animationSpec = if (animateOffset) tween(150) else snap(),
        label = ""
    )
    // Keyed on segment, this records each new index after the change is composed, ready for the
    // next selection.
    DisposableEffect(segment) {
        gestureStarted.value = segment
        onDispose { }
    }
    Canvas(modifier = Modifier.fillMaxHeight().background(Color.Transparent)) {
        // Nothing is drawn without a selection, so clearing removes the tab at once rather than
        // waiting for the colour fade.
        if (selected != null && segment >= 0) {
            val radius = 10.dp
            val cornerRadius = CornerRadius(radius.toPx(), radius.toPx())
            val path = Path()
            // Only the top corners get the 10 dp radius; the bottom stays square so it joins the
            // list below without a seam.
            path.addRoundRect(
                RoundRect(
                    rect = Rect(Offset(targetOffset.toPx(), 0f), Size(segmentWidth.toPx(), size.height)),
                    topLeft = cornerRadius,
                    topRight = cornerRadius
                )
            )
            drawPath(path, finalColor)
        }
    }
}

@Composable
fun AnimatedSelectionIndicatorBorder(
    selected: SwipeFeedback?, segments: List<SwipeFeedback>, segmentWidth: Dp, spacing: Dp
) {
    // The outline uses the accent shades, the same ones WordList uses for its 1 dp top line.
    val colors = segments.map { it.getSegmentBrush(AppTheme.colors) }
    val segment = segments.indexOf(selected)
    val gestureStarted = remember { mutableStateOf(-1) }
    val animateOffset = segment >= 0 && gestureStarted.value >= 0
    // With the default animation spec, the outline fades to transparent when the selection is
    // cleared.
    val finalColor by animateColorAsState(if (segment >= 0) colors[segment] else Color.Transparent)
    // Same offset rule and snap-or-slide choice as the fill, so the outline moves together with
    // it.
    val targetOffset by animateDpAsState(
        targetValue = if (segment >= 0) (segmentWidth + spacing) * segment else 0.dp,
        animationSpec = if (animateOffset) tween(150) else snap()
    )
    DisposableEffect(segment) {
        gestureStarted.value = segment
        onDispose { }
    }
    Canvas(modifier = Modifier.fillMaxHeight()) {
        if (selected != null && segment >= 0) {
            val strokeWidth = 1.dp.toPx()
            val radius = 10.dp.toPx()
            // The height is reduced by one stroke width, so the open bottom ends of the outline
            // stop just above the canvas edge.
            val rect = Rect(
                Offset(targetOffset.toPx(), 0f),
                Size(segmentWidth.toPx(), size.height - strokeWidth)
            )
            // Open outline along the left, top and right edges with rounded top corners.
            val path = Path()
            // The path starts at the bottom-left and never closes, so there is no bottom edge and
            // the outline opens into the list.
            path.moveTo(rect.left, rect.bottom)
            path.lineTo(rect.left, rect.top + radius)
            // A quadratic curve with its control point at the corner rounds each top corner over
            // 10 dp.
            path.quadraticBezierTo(rect.left, rect.top, rect.left + radius, rect.top)
            path.lineTo(rect.right - radius, rect.top)
            path.quadraticBezierTo(rect.right, rect.top, rect.right, rect.top + radius)
            path.lineTo(rect.right, rect.bottom)
            drawPath(path, finalColor, style = Stroke(width = strokeWidth))
        }
    }
}

/**
 * This gives the accent shade for each feedback; it is used for the indicator outline and the
 * list's top line. The when is exhaustive over the four constants.
 */
fun SwipeFeedback.getSegmentBrush(shades: ThemeColors) = when (this) {
    SwipeFeedback.NEW -> shades.newAccent
    SwipeFeedback.GOT_IT -> shades.gotItAccent
    SwipeFeedback.ALMOST -> shades.almostAccent
    SwipeFeedback.FORGOT -> shades.forgotAccent
}

/**
 * This gives the background shade used for the segment tile, the indicator fill and the list
 * background, so all three match.
 */
fun SwipeFeedback.getSegmentBorderColor(shades: ThemeColors) = when (this) {
    SwipeFeedback.NEW -> shades.newBackground
    SwipeFeedback.GOT_IT -> shades.gotItBackground
    SwipeFeedback.ALMOST -> shades.almostBackground
    SwipeFeedback.FORGOT -> shades.forgotBackground
}

/**
 * The label is used only as the analytics source detail; with no filter, WordRow sends "All"
 * instead.
 */
fun SwipeFeedback.getSegmentLabel() = when (this) {
    SwipeFeedback.NEW -> "New"
    SwipeFeedback.GOT_IT -> "GotIt"
    SwipeFeedback.ALMOST -> "Almost"
    SwipeFeedback.FORGOT -> "Forgot"
}

/**
 * Maps each feedback to its matching field in ReviewCounts.
 */
private fun ReviewCounts.countOf(feedback: SwipeFeedback) = when (feedback) {
    SwipeFeedback.NEW -> newCount
    SwipeFeedback.GOT_IT -> gotItCount
    SwipeFeedback.ALMOST -> almostCount
    SwipeFeedback.FORGOT -> forgotCount
}

// endregion

// region Cards list

@Composable
fun WordList(
    selected: SwipeFeedback?,
    viewModel: PracticeSummary,
    onSpeakWord: (String) -> Unit,
    onWordSelected: (StudyItem) -> Unit
) {
    // Only the NEW filter changes the heading; no filter and every other segment both read "Words
    // reviewed".
    val heading = if (selected == SwipeFeedback.NEW) "New words" else "Words reviewed"
    // A null filter shows every word. Each segment shows its own list from PracticeSummary.
    val items = (when (selected) {
        null -> viewModel.allWords
        SwipeFeedback.NEW -> viewModel.newWords
        SwipeFeedback.GOT_IT -> viewModel.gotItWords
        SwipeFeedback.ALMOST -> viewModel.almostWords
        SwipeFeedback.FORGOT -> viewModel.forgotWords
    })
    // The background animates to the selected segment's shade, or to the screen background when
    // there is no filter, matching the indicator tab above.
    val headingBrush = selected?.getSegmentBorderColor(AppTheme.colors) ?: AppTheme.colors.background
    val finalColor by animateColorAsState(
        targetValue = headingBrush, label = ""
    )
    Column(
        modifier = Modifier.padding(bottom = AppTheme.dimensions.bottomPadding + 50.dp)
            .background(finalColor)
            .fillMaxWidth()
            .animateContentSize(tween(100))
    ) {
        // This 1 dp line uses the accent colour, continuing the indicator outline across the list
        // top. With no filter it matches the background and cannot be seen.
        Box(
            modifier = Modifier
                .background(selected?.getSegmentBrush(AppTheme.colors) ?: AppTheme.colors.background)
                .fillMaxWidth()
                .height(1.dp)
        )
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(top = 8.dp, bottom = AppTheme.dimensions.bottomPadding)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = AppTheme.dimensions.horizontalPadding),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(heading, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
                // This heads the column that shows each row's dueDays.
                Text("Due in", color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
            }
            Divider(
                modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding)
                    .padding(vertical = 4.dp)
                    .alpha(0.3f),
                color = Color.LightGray,
                thickness = 1.dp
            )
            Spacer(modifier = Modifier.height(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                // isReviewEnabled is passed the same way to every row; it decides whether the
                // speaker icon is shown.
                items.forEach { item ->
                    WordRow(
                        item = item,
                        selected = selected,
                        enabled = viewModel.isReviewEnabled,
                        speakWord = onSpeakWord,
                        onWordSelected = onWordSelected)
                }
            }
        }
    }
}

@Composable
fun WordRow(
    item: PracticeSummary.ListItem,
    selected: SwipeFeedback?,
    enabled: Boolean,
    speakWord: (String) -> Unit,
    onWordSelected: (StudyItem) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(vertical = 4.dp)
            .padding(horizontal = AppTheme.dimensions.horizontalPadding)
            .clickable {
                // The word is selected first, then a details-opened event is logged, tagged with
                // the current filter label or "All".
                onWordSelected(item.word)
                val itemAnalytics = Analytics.Source(
                    Analytics.Source.wordTestResults, selected?.getSegmentLabel() ?: "All"
                )
                Analytics.logWordDetailsOpened(itemAnalytics)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The speaker icon has its own clickable, so a tap on it speaks the word instead of
        // opening the word details.
        AnimatedVisibility(visible = enabled) {
            Image(
                painter = painterResource(R.drawable.volume),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
                    .padding(vertical = 8.dp)
                    .size(24.dp)
                    .clickable { speakWord(item.displayText) }
            )
        }
        Text(
            item.displayText,
            modifier = Modifier.padding(end = 8.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.headline.copy(fontWeight = FontWeight.SemiBold)
        )
        Text(
            item.transliteration,
            modifier = Modifier.padding(end = 8.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.subheadline.copy(fontWeight = FontWeight.Normal)
        )
        // The weighted spacer pushes dueDays to the end, lining it up under the "Due in" heading.
        Spacer(modifier = Modifier.weight(1f))
        Text(item.dueDays, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
    }
}

// endregion

// region Celebration

@Composable
fun Celebration() {
    // The confetti plays only the first time; once the screen is restored it stays stopped.
    val loaded = rememberSaveable { mutableStateOf(false) }
    // This is reset to true on every new composition. Only the launched effect below can stop
    // playback.
    val celebrating = remember { mutableStateOf(true) }
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.confetti)
    )
    // The animation plays a single pass from progress 0 to 1. restartOnPlay = false means it does
    // not start over when isPlaying turns true again.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = celebrating.value,
        restartOnPlay = false,
        clipSpec = LottieClipSpec.Progress(0f, 1f),
        iterations = 1
    )
    // Runs once each time Celebration enters composition. The first time, loaded is false, so the
    // confetti plays and loaded is saved as true. After a restore, loaded comes back true and
    // playback is stopped.
    LaunchedEffect(Unit) {
        if (loaded.value) {
            celebrating.value = false
        }
        loaded.value = true
    }
    // The animation fills the Box. Since Celebration is the Box's last child, the confetti draws
    // above the results and the Finish button.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = Modifier.fillMaxSize()
    )
}

// endregion
