/*
 * Renders a screen of words grouped into sections, where the user either selects words to save as
 * flashcards or, when no section is savable, taps a word to open its dictionary entry.
 * DortaNiaListView reads its state from SaveWordsViewModel and may show a confirmation dialog. It
 * then lays out a Scaffold whose top bar can toggle select mode, and whose body stacks the list, a
 * sliding save button and a fading saved-message overlay in one bottom-aligned Box. Rows and
 * section headers hold no selection state of their own; they report taps back to the view model.
 * openDictionary builds the Intent for DictionaryActivity from either a word id or JSON of the
 * word and its document.
 */
package app.lesson.dortania

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.core.Analytics
import app.core.JsonSupport
import app.study.MarqueeDocument
import com.fasterxml.jackson.core.JsonProcessingException
import app.ui.compose.PrimaryButton
import app.ui.compose.ActionDialog
import app.ui.compose.ButtonSize
import app.ui.compose.NavigationKt
import androidx.compose.runtime.currentComposer
import dictionaryviews.AppTheme
import dortania.ReadSection
import dortania.ReadWordViewModel
import dortania.SaveWordsViewModel
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord
import org.pridara.yomuyomu.R
import words.WordHeader

@Composable
fun DortaNiaListView(viewModel: SaveWordsViewModel) {
    // Each remember block caches the view model's holder object across recompositions, and the
    // value read from it is what this pass renders.
    val pendingCount = remember { viewModel.pendingCount }.value
    val scaffoldState = rememberScaffoldState()
    val context = LocalContext.current
    val listState = rememberLazyListState()

    val sections = remember { viewModel.sections }.value
    val expanded = remember { viewModel.expanded }.value
    val confirm = remember { viewModel.showConfirmation }.value

    // The dialog is composed only while showConfirmation is true, and the same holder is handed to
    // ActionDialog; confirming calls saveSelectedWords.
    if (confirm) {
        ActionDialog.ActionDialog(
                viewModel.showConfirmation, "Confirm Save",
                viewModel.confirmationMessage, null, null, null,
                viewModel::saveSelectedWords,
                currentComposer, 0, 56
        )
    }

    // Scroll down to the pending item when it lies past the visible range
    LaunchedEffect(pendingCount) {
        // Keyed on pendingCount, so the effect restarts whenever it changes and does nothing while
        // it is null. The value is used directly as a LazyColumn item index, and that index also
        // counts section headers and spacer items.
        val state = pendingCount
        if (state != null) {
            // Elvis binds tighter than <, so this reads (firstIndex ?: 0) < state. For example,
            // with first visible index 3 and state 10 the list scrolls to item 10, while with
            // first visible index 12 it stays put. With nothing laid out yet the index counts as
            // 0, so any positive state scrolls.
            if (listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0 < state) {
                listState.animateScrollToItem(state)
            }
        }
    }

    Scaffold(
            backgroundColor = AppTheme.colors.background,
            scaffoldState = scaffoldState,
            topBar = {
                NavigationKt.TopBar(
                        viewModel.listType.label,
                        { onBackClicked(context) },
                        { _, _ ->
                            if (viewModel.hasSavableSection()) {
                                // The select toggle appears only when some section is savable, and
                                // its label follows the current expanded flag.
                                TextButton(onClick = viewModel::toggleExpanded) {
                                    val text = if (expanded) "DESELCT ALL" else "SELECT ALL"
                                    Text(text,
                                            color = AppTheme.colors.textPrimary
                                    )
                                }
                            }
                        }, currentComposer, 0, 0
                )
            }
    ) { padding ->
        Box(contentAlignment = Alignment.BottomCenter) {
            // Box draws children in order, so the save button and the overlay sit on top of the
            // list and are anchored to the bottom center.
            showList(listState, sections, viewModel, expanded, context, padding)
            showSaveButton(viewModel)
            showHud(viewModel)
        }
    }
}

@Composable
private fun showList(
        listState: LazyListState,
        sections: List<ReadSection>,
        viewModel: SaveWordsViewModel,
        expanded: Boolean,
        context: Context,
        padding: PaddingValues
) {
    // The Scaffold padding is applied before the horizontal margin, so the content clears the top
    // bar and is then inset from the screen edges.
    LazyColumn(
            state = listState,
            modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = AppTheme.spacing.medium)

    ) {
        // Each section emits one header item, one keyed item per word and one trailing spacer.
        // Word keys must be unique across all sections because LazyColumn rejects duplicate keys.
        // Headers and spacers have no key and are tracked by position.
        for (section in sections) {
            item {
                // The header's isSelected means "select controls are shown". Its callback gets the
                // expanded flag, so in expanded mode the header deselects the whole section and
                // otherwise selects it.
                SectionHeader(
                        section = section,
                        isSelected = viewModel.hasSavableSection(),
                        isExpanded = expanded,
                        onClick = { if (it) viewModel.deselectSection(section) else viewModel.selectSection(section) }
                )
            }
            section.words.forEachIndexed { index, word ->
                item(key = word.uniqueId) {
                    // Outside savable mode no row is ever drawn as selected, whatever the view
                    // model holds.
                    val selected =
                            if (viewModel.hasSavableSection()) viewModel.isWordSelected(word) else false
                    // The Boolean passed by ItemView is ignored here. In savable mode a tap goes
                    // to selectWord; otherwise the dictionary opens only when the view model has a
                    // document, so with a null document the tap does nothing.
                    ItemView(
                            word = word,
                            isSelected = selected,
                            isExpanded = expanded,
                            hasTopPadding = index == 0,
                            hasBottomPadding = index == section.words.size - 1,
                            onClick = {
                                if (viewModel.hasSavableSection())
                                    viewModel.selectWord(word)
                                else
                                    viewModel.document?.let {
                                        openDictionary(
                                                word.matchingWord,
                                                viewModel.listType,
                                                it,
                                                context)
                                    }
                            }
                    )
                }
            }
            // Adds a gap of medium spacing after each section's last word, before the next header.
            item {
                Spacer(modifier = Modifier.padding(top = AppTheme.spacing.medium))
            }
        }
    }
}

@Composable
private fun showSaveButton(viewModel: SaveWordsViewModel) {
    // The slide offset lambda returns the full height, so the button enters from, and leaves to,
    // just below its own bounds over 200 ms.
    AnimatedVisibility(
            visible = viewModel.isSaveEnabled,
            enter = slideInVertically(animationSpec = tween(200)) { it },
            exit = slideOutVertically(animationSpec = tween(200)) { it }
    ) {
        // The tap only calls onSaveClicked; whether a confirmation or a save follows is decided by
        // the view model.
        PrimaryButton(
                modifier = Modifier.padding(
                        horizontal = AppTheme.spacing.medium,
                        vertical = AppTheme.spacing.extraLarge
                ),
                title = "Save to flashcards",
                iconRes = R.drawable.context_menu_save_selected,
                sizeType = ButtonSize.Big,
                onTap = viewModel::onSaveClicked
        )
    }
}

@Composable
private fun showHud(viewModel: SaveWordsViewModel) {
    // The overlay follows showSavedMessage and fades in and out without moving.
    AnimatedVisibility(visible = viewModel.showSavedMessage.value, enter = fadeIn(), exit = fadeOut()) {
        Column(modifier = Modifier
                .fillMaxWidth()
                .fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            // Equal weights above and below the text center the message vertically in the
            // full-size column.
            Spacer(modifier = Modifier.weight(1f))
            Text(viewModel.savedMessage,
                    modifier = Modifier
                            .background(
                                    Color.Black.copy(alpha = 0.85f),
                                    RoundedCornerShape(AppTheme.spacing.large)
                            )
                            .padding(12.dp),
                    color = Color.White)
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
fun ItemView(
        word: ReadWordViewModel,
        isExpanded: Boolean,
        isSelected: Boolean,
        hasTopPadding: Boolean = true,
        hasBottomPadding: Boolean = true,
        onClick: (Boolean) -> Unit
) {
    // Only the first and last rows of a section round their outer corners, so consecutive rows
    // read as one continuous card.
    val topCornerRadius = if (hasTopPadding) AppTheme.spacing.small else 0.dp
    val bottomCornerRadius = if (hasBottomPadding) AppTheme.spacing.small else 0.dp
    // The whole row is clickable and reports !isSelected, the state the tap asks for, leaving the
    // caller to apply it.
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .background(
                            AppTheme.colors.surface,
                            RoundedCornerShape(topCornerRadius, topCornerRadius, bottomCornerRadius, bottomCornerRadius)
                    )
                    .clickable { onClick(!isSelected) }

    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The selection circle exists only in expanded mode. The checkmark inside it depends
            // on isSelected alone.
            AnimatedVisibility(visible = isExpanded) {
                Box(modifier = Modifier
                        .padding(start = 16.dp)
                        .size(20.dp)
                        .border(2.dp, AppTheme.colors.accent, CircleShape)
                ) {
                    if (isSelected) {
                        Icon(painter = painterResource(
                                id = R.drawable.checkmark_filled),
                                contentDescription = null,
                                tint = AppTheme.colors.accent
                        )
                    }
                }
            }
            // The text column takes the remaining width through weight(1f), so the circle and the
            // chevron keep their own sizes.
            Column(
                    modifier = Modifier
                            .padding(horizontal = AppTheme.spacing.medium)
                            .padding(top = AppTheme.spacing.small)
                            .weight(1f)
            ) {
                WordHeader(word = word.matchingWord)
                // The marquee text is capped at two lines to keep row heights bounded.
                Text(word.marqueeText,
                        style = AppTheme.typography.body,
                        color = AppTheme.colors.textPrimary,
                        maxLines = 2)
            }
            // The chevron is the inverse of the selection circle, so a row shows exactly one of
            // the two.
            AnimatedVisibility(visible = !isExpanded, enter = fadeIn(), exit = fadeOut()) {
                Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null)
            }
        }
        // The last item of a section shows no visible separator
        Divider(modifier = Modifier
                .padding(start = AppTheme.spacing.medium, top = AppTheme.spacing.small)
                .background(if (hasBottomPadding) Color.Transparent else AppTheme.colors.divider),
                color = if (hasBottomPadding) Color.Transparent else AppTheme.colors.divider)
    }
}

/**
 * The label and icon switch on isCancel, and only Save gets the tinted icon. With a transparent
 * background and zero elevation the button shows only white content, and its size comes entirely
 * from the caller through fillMaxSize.
 */
@Composable
fun SaveButton(action: () -> Unit, isCancel: Boolean) {
    val label = if (isCancel) "Cancel" else "Save"
    Button(
            onClick = action,
            modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(AppTheme.spacing.small)),
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
    ) {
        Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (!isCancel) {
                Image(
                        painter = painterResource(id = R.drawable.context_menu_save),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(Color.White)
                )
            }
            Text(label,
                    color = Color.White)
        }
    }
}

/**
 * The header shows its select or deselect text only when isSelected is true. The status label is
 * always shown.
 */
@Composable
fun SectionHeader(
        section: ReadSection,
        isSelected: Boolean,
        isExpanded: Boolean,
        onClick: (Boolean) -> Unit
) {
    Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .padding(top = 24.dp, bottom = 8.dp)
    ) {
        AnimatedVisibility(visible = isSelected) {
            // The label and the callback argument both come from isExpanded, so the text always
            // describes what the click will do.
            Text(text = if (isExpanded) "DESELECT ALL" else "SELECT ALL",
                    modifier = Modifier
                            .padding(end = 16.dp)
                            .clickable { onClick(isExpanded) },
                    color = AppTheme.colors.accent,
                    fontWeight = FontWeight.Bold,
                    style = AppTheme.typography.body)
        }
        Text(text = section.statusLabel,
                color = AppTheme.colors.textSecondary,
                fontWeight = FontWeight.Bold,
                style = AppTheme.typography.body)
    }
}

/**
 * A word with a crWord is passed by id alone. Otherwise the word and its document travel as JSON
 * strings in the Intent extras.
 */
fun openDictionary(
        word: MatchingWord,
        listType: SaveWordsViewModel.WordListType,
        marqueeDocument: MarqueeDocument,
        context: Context
) {
    val intent = Intent(context, DictionaryActivity::class.java)
    val crWord = word.crWord

    if (crWord != null) {
        intent.putExtra((DictionaryActivity.Companion).wordIdExtraKey, crWord.id)
    } else {
        val json: String
        val documentJson: String

        // If either value fails to serialize, the function returns silently, so no activity starts
        // and no analytics event is logged.
        try {
            json = JsonSupport.getWriter().writeValueAsString(word)
            documentJson = JsonSupport.getWriter().writeValueAsString(marqueeDocument)
        } catch (ex: JsonProcessingException) {
            return
        }

        // Only the word JSON is checked for emptiness; an empty result ends the call the same way
        // as a serialization failure.
        if (TextUtils.isEmpty(json)) {
            return
        }

        intent.putExtra((DictionaryActivity.Companion).matchingWordExtraKey, json)
        intent.putExtra((DictionaryActivity.Companion).documentExtraKey, documentJson)
    }

    // The event is logged just before the activity starts, and only on paths that reach
    // startActivity.
    Analytics.logWordDetailsOpened(listType.deckCategory)
    context.startActivity(intent)
}

/**
 * This is the back handler passed to the top bar.
 */
private fun onBackClicked(context: Context) {
}
