/*
 * Draws the words tab of a vocabulary reader with Jetpack Compose. When the view model has words,
 * the tab shows strong, weak and not-studied counts beside a pie chart, a daily flashcard goal
 * card, a forgotten-words card and an optional guide card; otherwise it shows an introductory
 * screen. WordsTabView is the entry point: it reads every figure and text from ProgressViewModel
 * and sends user actions back to it, or to WordListActivity through intents that carry a
 * FilterType extra. While the tab is composed, it keeps the view model's sync receiver registered
 * against the current context and calls updateBadge whenever the syncing flag changes.
 * ChartSegment shares one selected-index state with PieChart, so a highlighted slice enlarges its
 * matching BadgeButton.
 */
package app.typography

import app.core.Analytics
import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.piechart.PieChart
import app.ui.compose.ActionButton
import app.ui.compose.ButtonSize
import components.CaptionText
import components.CardSection
import components.ColoredCard
import app.ui.compose.EditGoalDialog
import components.GoalProgressBar
import components.IconTextButton
import components.NavigationRow
import components.pressEffect
import org.pridara.duchinese.AppConfig
import org.pridara.duchinese.ui.fragments.wordList.WordListFragment
import org.pridara.duchinese.ui.views.words.list.WordListActivity
import org.pridara.yomuyomu.R
import dictionaryviews.AppTheme
import app.review.ProgressViewModel

/**
 * Shows one count badge, a coloured stripe beside the count and the filter label, and reports
 * completed taps with its type and count. The caller's modifier is chained onto the inner row,
 * after the outer box's gesture handling and press effect.
 */
@Composable
fun BadgeButton(
    count: Int,
    type: WordListFragment.FilterType,
    color: Color,
    modifier: Modifier,
    onTap: (WordListFragment.FilterType, Int) -> Unit,
) {
    // True only between a press and its release or cancellation; it is fed to pressEffect.
    var tapped by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .pointerInput(count) {
                // Keyed on count, so the gesture detector restarts only when the count changes,
                // and the type and onTap it captured stay in use until then. tryAwaitRelease
                // returns false when the press is cancelled, for example when another gesture
                // consumes it, and then no tap is reported.
                detectTapGestures(
                    onPress = {
                        tapped = true
                        val released = tryAwaitRelease()
                        tapped = false
                        if (released) {
                            // Reached only for a press that ended in a release, with the values
                            // captured when the detector started.
                            onTap(type, count)
                        }
                    }
                )
            }
            .pressEffect(!tapped, true),
    ) {
        Row(
            modifier = Modifier
                .then(modifier)
                .clip(RoundedCornerShape(AppTheme.dimensions.cornerRadius))
                .background(AppTheme.colors.cardBackground)
                .padding(0.dp)
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Colored stripe on the left edge of the badge
            Box(
                modifier = Modifier
                    .background(color)
                    .width(10.dp)
                    .fillMaxHeight()
            )
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Count and label sit 4 dp apart, so a count of 12 with STRONG reads "12" then
                // "Strong".
                Text("${count}", style = AppTheme.typography.number, color = AppTheme.colors.textPrimary)
                Text(type.typeLabel(), style = AppTheme.typography.label, color = AppTheme.colors.textSecondary)
            }
        }
    }
}

/**
 * Stacks two sample reading-screen buttons with a 6 dp gap and forces every child to the same
 * width. The first button is always passed visible = false. showPrimary decides which of the two
 * shows the selected icon and label, and showSecondary decides whether the second one gets the
 * highlighted background.
 */
@Composable
fun CardButtons(showPrimary: Boolean, showSecondary: Boolean) {
    Layout(
        content = {
            ReadingScreenButton(
                selected = showPrimary,
                visible = false
            )
            Spacer(modifier = Modifier.height(6.dp))
            ReadingScreenButton(
                selected = !showPrimary,
                visible = showSecondary
            )
        }
    ) { measurables, constraints ->
        // Children are stacked vertically and all take the width of the widest one
        val width = measurables
            .maxOf { it.maxIntrinsicWidth(constraints.maxHeight) }
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        // Each child is measured with both its min and max width equal to the widest intrinsic
        // width, so the buttons line up. The Spacer reports zero intrinsic width and does not
        // raise the result. Example: button widths of 120 px and 140 px give 140 px for all three
        // children.
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = width, maxWidth = width)) }
        // Height is the sum of the child heights clamped to the constraints, e.g. 44 + 6 + 44 = 94
        // px. If the clamp cuts below the sum, the children are still placed at their full
        // offsets.
        val height = placeables.sumOf { it.height }.coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            // y accumulates child heights so each child starts where the previous one ended.
            var y = 0
            placeables.forEach {
                it.placeRelative(0, y)
                y += it.height
            }
        }
    }
}

/**
 * Lays out the three count badges next to the pie chart. selectedDataIndex is handed to PieChart;
 * a value of 0, 1 or 2 animates the strong, weak or not-studied badge to 1.1 while the others
 * return to 1.0, and null leaves all three at 1.0.
 */
@Composable
fun ChartSegment(strongWords: Int, weakWords: Int, notStudied: Int, chartData: List<Double>) {
    val context = LocalContext.current
    val selectedDataIndex = remember { mutableStateOf<Int?>(null) }

    val strongSize by animateFloatAsState(if (selectedDataIndex.value == 0) 1.1f else 1.0f, label = "")
    val weakSize by animateFloatAsState(if (selectedDataIndex.value == 1) 1.1f else 1.0f, label = "")
    val notStudiedSize by animateFloatAsState(if (selectedDataIndex.value == 2) 1.1f else 1.0f, label = "")

    // Remembered without keys, so the lambda keeps the context from the first composition. A count
    // of 0 turns the tap into a no-op, so an empty list is never opened from a badge.
    val onTap = remember {
        { type: WordListFragment.FilterType, count: Int ->
            if (count > 0) {
                openWordList(context = context, type = type)
            }
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The badge order here matches the chart indices 0, 1 and 2 used by the scale
            // animations above.
            BadgeButton(
                count = strongWords,
                type = WordListFragment.FilterType.STRONG,
                color = AppTheme.colors.strong,
                modifier = Modifier.scale(strongSize),
                onTap = onTap
            )

            BadgeButton(
                count = weakWords,
                type = WordListFragment.FilterType.WEAK,
                color = AppTheme.colors.weak,
                modifier = Modifier.scale(weakSize),
                onTap = onTap
            )

            BadgeButton(
                count = notStudied,
                type = WordListFragment.FilterType.NOT_STUDIED,
                color = AppTheme.colors.notStudied,
                modifier = Modifier.scale(notStudiedSize),
                onTap = onTap
            )
        }
        // PieChart receives the fractions together with the same selection state that drives the
        // badge scales.
        PieChart(chartData, selectedDataIndex)
    }
}

/**
 * Opens WordListActivity filtered by the given type and logs the type's enum name. The enum goes
 * into the intent as a Serializable extra under a fully qualified key, and any reader of the extra
 * has to use the same key string.
 */
private fun openWordList(context: Context, type: WordListFragment.FilterType) {
    val intent = Intent(context, WordListActivity::class.java)
    intent.putExtra("org.pridara.duchinese.EXTRA_LIST_TYPE", type)
    context.startActivity(intent)
    Analytics.logWordListOpened(type.name)
}

/**
 * Renders one sample button. visible picks the highlighted background and icon tint; selected
 * picks the icon and label, either book_filled with "Dictionary" or bookmark with "Save". The
 * label turns white only for a visible, unselected button; visible = true with selected = true
 * gives the highlighted background but textPrimary text.
 */
@Composable
fun ReadingScreenButton(selected: Boolean, visible: Boolean) {
    val selectedBackground = AppTheme.colors.buttonBackgroundSelected
    val selectedIconColor = AppTheme.colors.buttonIconSelected
    val iconColor = AppTheme.colors.buttonIcon
    val background = AppTheme.colors.buttonBackground

    // Each derived value is remembered against exactly the inputs it reads, so a theme colour
    // change or a new flag rebuilds it.
    val backgroundColor by remember(visible, selectedBackground, background) { derivedStateOf { if (visible) selectedBackground else background } }
    val tint by remember(visible, selectedIconColor, iconColor) { derivedStateOf { if (visible) selectedIconColor else iconColor } }
    val iconResId by remember(selected) { derivedStateOf { if (selected) R.drawable.book_filled else R.drawable.bookmark } }

    Row(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(AppTheme.dimensions.cornerRadius))
            .border(1.dp, AppTheme.colors.border, RoundedCornerShape(AppTheme.dimensions.cornerRadius))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is 20 dp wide, scaled to fit, and tinted with the colour chosen above.
        Image(
            modifier = Modifier.width(20.dp),
            contentScale = ContentScale.Fit,
            painter = painterResource(iconResId),
            contentDescription = "",
            colorFilter = ColorFilter.tint(tint)
        )
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = if (selected) "Dictionary" else "Save",
            style = AppTheme.typography.subtitle,
            textAlign = TextAlign.Center,
            color = if (visible && !selected) Color.White else AppTheme.colors.textPrimary
        )
    }
}

/**
 * Draws a diagonal from the top-right to the bottom-left corner over its content. strokeWidth is
 * in pixels, not dp, so the default 2f is two physical pixels wide.
 */
@Composable
fun SlashShape(modifier: Modifier = Modifier, color: Color = Color.Black, strokeWidth: Float = 2f) {
    Box(
        modifier = modifier.drawWithContent {
            // Content is drawn first so the line sits on top of it.
            drawContent()
            // Diagonal line from the top-right to the bottom-left corner
            drawLine(
                color = color,
                start = Offset(size.width, 0f),
                end = Offset(0f, size.height),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round
            )
        }
    )
}

/**
 * Entry composable for the tab. It owns the edit-goal dialog flag, registers the sync receiver for
 * as long as the tab is composed, and chooses between the empty screen and the scrolling progress
 * layout. The local helper composables below read viewmodel, context and showEditGoal from this
 * scope rather than through parameters.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun WordsTabView(
    viewModel: ProgressViewModel,
    switchToDiscover: () -> Unit,
    updateBadge: () -> Unit
) {
    // The first view model passed in is held in remembered state, so a different instance passed
    // on a later recomposition is not picked up.
    var viewmodel by remember { mutableStateOf(viewModel) }
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val showEditGoal = remember { mutableStateOf(false) }

    @Composable
    fun Header() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("My Words", style = AppTheme.typography.title, color = AppTheme.colors.textPrimary)
        }
    }

    @Composable
    fun WordsForTodayHeader() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Flashcards for today", style = AppTheme.typography.body, color = AppTheme.colors.textPrimary)
            // Setting showEditGoal causes the next recomposition of WordsTabView to show the goal
            // dialog.
            IconTextButton(
                size = ButtonSize.Small,
                text = "Edit goal",
                icon = R.drawable.edit,
                onClick = { showEditGoal.value = true }
            )
        }
    }

    // Shows the studied and goal figures side by side in 90 dp columns, separated by a slash.
    @Composable
    fun textFlashcardsProgress(studied: String, goal: String) {
        // IntrinsicSize.Min gives the row the height of its tallest column, which lets the slash's
        // fillMaxHeight span exactly that height.
        Row(modifier = Modifier.height(IntrinsicSize.Min)) {
            Column(
                modifier = Modifier.width(90.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(studied, style = AppTheme.typography.progressNumber, color = AppTheme.colors.textPrimary)
                CaptionText(
                    text = "studied",
                    style = AppTheme.typography.caption,
                    color = AppTheme.colors.textPrimary
                )
            }
            SlashShape(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .width(10.dp)
                    .fillMaxHeight(),
                color = AppTheme.colors.textPrimary
            )
            Column(
                modifier = Modifier.width(90.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(goal, style = AppTheme.typography.progressNumber, color = AppTheme.colors.textPrimary)
                CaptionText(
                    text = "goal",
                    style = AppTheme.typography.caption,
                    color = AppTheme.colors.textPrimary
                )
            }
        }
    }

    // Goal progress card: the studied count over the target text, a progress bar, a status icon
    // and text, an optional ready message and a study button.
    @Composable
    fun GoalCard() {
        val isAnimated = remember { mutableStateOf(true) }
        LaunchedEffect(Unit) { isAnimated.value = true }
        ColoredCard(AppTheme.colors.cardBorder, AppTheme.colors.cardBackground) {
            CardSection {
                textFlashcardsProgress(viewmodel.studiedCount, viewmodel.targetText)
            }
            Spacer(modifier = Modifier.height(24.dp))
            (if (isAnimated.value) 100 else 0).dp
            GoalProgressBar(progress = viewmodel.progress)
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(viewmodel.status.icon),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp)
                )
                Text(
                    viewmodel.status.text,
                    style = AppTheme.typography.body,
                    color = AppTheme.colors.textPrimary
                )
            }
            // A null readyMessage drops both the message and its 16 dp spacer.
            val goalMessage = viewmodel.readyMessage
            if (goalMessage != null) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(goalMessage, style = AppTheme.typography.body, color = AppTheme.colors.textSecondary)
            }
            Spacer(modifier = Modifier.height(34.dp))
            // The study button appears only when hasWordsReady() is true. A remainingCount of 5
            // gives "Study 5 more"; 0 or less gives plain "Study".
            if (viewmodel.hasWordsReady()) {
                val studyLabel =
                    if (viewmodel.remainingCount > 0) "Study ${viewmodel.remainingCount} more" else "Study"
                // Remembered without keys, so the callback keeps the viewmodel and context from
                // the first time this branch was composed.
                val onStudy = remember { { viewmodel.startStudy(context) } }
                CardSection {
                    ActionButton(title = studyLabel, onTap = onStudy)
                }
            }
        }
    }

    // Shows the forgotten-words count and help text. The Practice button is added only when
    // hasWordsLearning() is true, and it hands the context to startForgottenWordsReview.
    @Composable
    fun ForgottenWordsCard() {
        ColoredCard(AppTheme.colors.cardBorder, AppTheme.colors.cardBackground) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    viewmodel.cardsCount,
                    style = AppTheme.typography.number,
                    color = AppTheme.colors.textPrimary
                )
                Text("Forgotten words", style = AppTheme.typography.body, color = AppTheme.colors.textPrimary)
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                viewmodel.helpText,
                style = AppTheme.typography.subtitle,
                color = AppTheme.colors.textPrimary
            )
            Spacer(modifier = Modifier.height(34.dp))
            if (viewmodel.hasWordsLearning()) {
                CardSection {
                    ActionButton(title = "Practice", onTap = { startForgottenWordsReview(context) })
                }
            }
        }
    }

    // Guide card drawn in the strong colour with a 10% alpha fill; tapping anywhere in the row
    // opens the SRS flashcards guide article.
    @Composable
    fun SRSCard() {
        ColoredCard(AppTheme.colors.strong, AppTheme.colors.strong.copy(alpha = 0.1f)) {
            Row(
                modifier = Modifier.clickable { context.openGuideArticle(GuideArticle.FLASHCARDS_SRS) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weights of 0.8 and 0.3 split the row width proportionally, about 73% for the
                // text and 27% for the image (0.8/1.1 and 0.3/1.1).
                Column(modifier = Modifier.weight(0.8f)) {
                    Text(
                        "How do flashcards work?",
                        style = AppTheme.typography.body.copy(fontWeight = FontWeight.Bold),
                        color = AppTheme.colors.textPrimary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        "Learn how our Spaced Repetition System (SRS) helps you learn words efficiently",
                        style = AppTheme.typography.body,
                        color = AppTheme.colors.textPrimary
                    )
                }
                Image(
                    painter = painterResource(R.drawable.book),
                    contentScale = ContentScale.Crop,
                    contentDescription = "",
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(8.dp)
                )
            }
        }
    }

    // The dialog stays in the composition only while showEditGoal is true. It receives that same
    // state, the current goal, and a callback that forwards the chosen goal to updateGoal.
    if (showEditGoal.value) {
        EditGoalDialog.showGoalDialog(showEditGoal, viewmodel.goal, { viewmodel.updateGoal(it) }, currentComposer, 0)
    }

    // Runs before the empty check, so the receiver is registered on both screens. It is
    // unregistered when the tab leaves composition, or when the context changes before it is
    // registered with the new one.
    DisposableEffect(context) {
        viewmodel.registerSyncReceiver(context)

        onDispose { viewmodel.unregisterSyncReceiver(context) }
    }
    // Runs once on first composition and again each time isSyncing changes value, so the caller
    // can refresh its badge.
    LaunchedEffect(viewmodel.isSyncing) {
        updateBadge()
    }
    // An empty view model shows only the intro screen.
    if (viewmodel.isEmpty) {
        WordsTabViewEmpty(switchToDiscover = switchToDiscover)
    } else {
        // testTagsAsResourceId exposes testTag values such as "words:scroll" as resource ids for
        // UI Automator tests.
        Column(
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag("words:scroll")
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .verticalScroll(scrollState)
                .padding(
                    PaddingValues(
                        horizontal = AppTheme.dimensions.horizontalPadding,
                        vertical = AppTheme.dimensions.spacing
                    )
                ),
            verticalArrangement = Arrangement.spacedBy(AppTheme.dimensions.spacing)
        ) {
            Header()
            // Weak, strong and not-studied take dueCount, learnedCount and newCount; the named
            // arguments make the order of this call irrelevant.
            ChartSegment(
                weakWords = viewmodel.dueCount,
                strongWords = viewmodel.learnedCount,
                notStudied = viewmodel.newCount,
                chartData = viewmodel.progressFractions
            )
            // Opens the unfiltered list the way openWordList does, but logs the type's label
            // rather than its enum name and has no zero-count check.
            NavigationRow(viewmodel.totalWords, "All saved Words") {
                val intent = Intent(context, WordListActivity::class.java)
                val type = WordListFragment.FilterType.ALL_SAVED
                intent.putExtra("org.pridara.duchinese.EXTRA_LIST_TYPE", type)
                context.startActivity(intent)
                Analytics.logWordListOpened(type.label)
            }
            WordsForTodayHeader()
            GoalCard()
            ForgottenWordsCard()

            // Whether the guide card appears depends on a runtime flag from AppConfig.
            if (AppConfig.isSrsCardEnabled()) {
                SRSCard()
            }
        }
    }
}

/**
 * Intro screen for a user with no saved words: two explanatory texts, two sample button pairs, and
 * a button that calls switchToDiscover.
 */
@Composable
fun WordsTabViewEmpty(switchToDiscover: () -> Unit) {
    Column(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = AppTheme.dimensions.spacing)
    ) {
        Text(
            "Review vocabulary with flashcards",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
            style = AppTheme.typography.title,
            textAlign = TextAlign.Center,
            color = AppTheme.colors.textPrimary
        )
        Text(
            "When reading, save unfamiliar words to review later",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
            style = AppTheme.typography.body,
            textAlign = TextAlign.Center,
            color = AppTheme.colors.textPrimary
        )
        Spacer(modifier = Modifier.height(AppTheme.dimensions.spacing))
        ColoredCard(AppTheme.colors.introCardBorder, AppTheme.colors.introCardBackground) {
            // With showPrimary true, the top button reads "Dictionary" on the plain background and
            // the bottom one is a highlighted "Save" with white text.
            CardButtons(showPrimary = true, showSecondary = true)
        }
        Spacer(modifier = Modifier.height(24.dp))
        ColoredCard(AppTheme.colors.introCardBorder, AppTheme.colors.introCardBackground) {
            // With showPrimary false, the top button becomes "Save" on the plain background and
            // the bottom one is a highlighted "Dictionary" with primary-coloured text.
            CardButtons(showPrimary = false, showSecondary = true)
        }
        Spacer(modifier = Modifier.height(24.dp))
        ActionButton(
            title = "Start Reading",
            sizeType = ButtonSize.Big,
            onTap = switchToDiscover
        )
    }
}

/**
 * Short labels for the three badge filters; any other filter type, such as ALL_SAVED, yields an
 * empty string.
 */
fun WordListFragment.FilterType.typeLabel(): String = when (this) {
    WordListFragment.FilterType.STRONG -> "Strong"
    WordListFragment.FilterType.WEAK -> "Weak"
    WordListFragment.FilterType.NOT_STUDIED -> "Not studied"
    else -> ""
}
