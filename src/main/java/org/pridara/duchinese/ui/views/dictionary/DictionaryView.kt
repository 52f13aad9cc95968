/*
 * Builds a scrollable word-details screen in Compose from a DictionaryViewModel. It starts with a
 * header card showing the word, pinyin, an optional audio button and the title, followed by
 * sections that appear only under certain conditions: an example sentence, external dictionary
 * launchers, meanings, characters and a delete button. Local composable helpers inside
 * DictionaryView read the view model and share the context and two dialog flags captured at its
 * top; a button sets a flag, and while the flag is true the matching dialog is composed. The
 * external-app helpers log an analytics event, fire a VIEW intent and, when nothing can handle it,
 * show an AlertDialog that offers the store listing instead.
 */
package org.pridara.duchinese.ui.views.dictionary

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.core.Analytics
import app.core.Hanping
import app.core.PinyinConverter
import app.core.WordDetailsAction
import app.review.DictionaryViewModel
import app.review.DictionaryViewModelKt
import dictionaryviews.EntryList
import dictionaryviews.WordHeader
import dictionaryviews.appColors
import dictionaryviews.appDimens
import dictionaryviews.appTypography
import org.pridara.duchinese.supportsExternalDictionaries
import org.pridara.duchinese.ui.views.lesson.DocumentLoadingDetailActivity
import org.pridara.yomuyomu.R
import app.study.StudyItem
import app.ui.compose.ButtonSize
import app.ui.compose.DeleteDialog
import app.ui.compose.ChevronView
import app.ui.compose.NavigationKt
import app.ui.compose.PremiumDialogKt
import app.ui.compose.ExternalAppButton
import app.ui.compose.TransliteratedTextContainer
import app.ui.compose.TextIconButton

private fun openPlecoPlayStore(context: Context) {
    val plecoPlayStoreUrl = "market://details?id=" + "com.pleco.chinesesystem"
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(plecoPlayStoreUrl))
    context.startActivity(intent)
}

/**
 * Returns false without launching anything when findInstalledApp yields null or when open throws
 * ActivityNotFoundException, and true otherwise; openHanping relies on this result to decide
 * whether to show its fallback dialog.
 */
private fun launchHanpingIntent(context: Context, traditional: String, simplified: String, pinyin: String): Boolean {
    val packageManager = context.packageManager

    val ourIntent = Hanping.findInstalledApp(packageManager)

    // The pinyin is passed through PinyinConverter.toToneNumbers before being handed on, and this
    // runs before the null check, so it happens even when no installed app is found.
    val displayPinyin = PinyinConverter().toToneNumbers(pinyin)
    if (ourIntent == null) {
        return false
    }
    try {
        ourIntent.open(traditional, simplified, displayPinyin, context)
    }
    catch (e: ActivityNotFoundException) {
        return false
    }

    return true
}

/**
 * The analytics event is logged before the launch attempt, so it is recorded whether or not the
 * launch succeeds.
 */
private fun openHanping(context: Context, traditional: String, simplified: String, pinyin: String) {
    Analytics.logOpenExternalLink(context, "Hanping")
    val openSucceeded = launchHanpingIntent(context, traditional, simplified, pinyin)
    if (!openSucceeded) {
        // The dialog can be cancelled; its neutral button opens the store listing, and the OK
        // button has a null listener, so it only dismisses.
        AlertDialog.Builder(context).run {
            setTitle(R.string.words_details_no_hanping_alert_title)
            setMessage(R.string.words_details_no_hanping_alert_message)
            setCancelable(true)
            setNeutralButton(R.string.words_details_no_app_go_to_google_play) { _, _ ->
                openHanpingPlayStore(context)
            }
            setPositiveButton(android.R.string.ok, null)
            show()
        }
    }
}

private fun openHanpingPlayStore(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.embermitre.hanping.app.lite"))
    context.startActivity(intent)
}

/**
 * Builds the request URI with chineseText as the "hw" query parameter, which appendQueryParameter
 * encodes. Only ActivityNotFoundException is caught, which is what startActivity throws when no
 * app handles the URI, and that case leads to the install dialog.
 */
private fun openPleco(context: Context, chineseText: String) {
    Analytics.logOpenExternalLink(context, "Pleco")
    try {
        val uri = Uri.parse("plecoapi://x-callback-url/df").buildUpon()
            .appendQueryParameter("hw", chineseText)
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
    catch (e: ActivityNotFoundException) {
        AlertDialog.Builder(context).run {
            setTitle(R.string.words_details_no_pleco_alert_title)
            setMessage(R.string.words_details_no_pleco_alert_message)
            setCancelable(true)
            setNeutralButton(R.string.words_details_no_app_go_to_google_play) { _, _ -> openPlecoPlayStore(context) }
            setPositiveButton(android.R.string.ok, null)
            show()
        }
    }
}

/**
 * navBack runs from the top bar and after a confirmed delete; onRemove is handed to
 * viewModel.onWordClicked when a delete is confirmed.
 */
@Composable
fun DictionaryView(viewModel: DictionaryViewModel, navBack: () -> Unit, onRemove: (StudyItem?) -> Unit) {

    // These flags use remember rather than rememberSaveable, so an open dialog is forgotten when
    // the activity is recreated.
    val showPremiumOnlyDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState(0)
    val scaffoldState = rememberScaffoldState()

    val context = LocalContext.current
    // Observes the speech service's isPlaying LiveData with false as the initial value, so the
    // audio icon stays hidden until the LiveData emits true.
    val canPlayAudio by viewModel.speechService.isPlaying().observeAsState(false)

    @Composable
    fun card() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(appDimens.cardCornerRadius))
                .background(appColors.cardBackground)
                .padding(vertical = 16.dp)
                .padding(horizontal = appDimens.horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            WordHeader(viewModel.word)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon fades in and out with canPlayAudio; a tap calls playAudioIfEnabled and
                // then logs PLAY_WORD_AUDIO.
                AnimatedVisibility(visible = canPlayAudio) {
                    Image(
                        painter = painterResource(R.drawable.volume),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .clip(RoundedCornerShape(appDimens.buttonCornerRadius))
                            .clickable {
                                DictionaryViewModelKt.playAudioIfEnabled(viewModel)
                                Analytics.logWordDetailsAction(WordDetailsAction.PLAY_WORD_AUDIO)
                            }
                    )
                }
                Text(
                    viewModel.pinyin,
                    Modifier.selectable(selected = true) {},
                    color = appColors.accent,
                    style = appTypography.pinyin
                )
            }
            Text(
                viewModel.title,
                Modifier.selectable(selected = true) {},
                color = appColors.textPrimary,
                style = appTypography.body
            )
        }
    }

    // Does nothing when viewModel.word.word is null; otherwise it starts
    // DocumentLoadingDetailActivity with the item's hanzi stored under
    // DictionaryActivity.documentIdKey.
    fun openDocument() {
        val studyItem = viewModel.word.word
        if (studyItem != null) {
            val intent = Intent(context, DocumentLoadingDetailActivity::class.java)
            intent.putExtra(DictionaryActivity.documentIdKey, studyItem.hanzi)
            context.startActivity(intent)
        }
    }

    @Composable
    fun sentenceSection() {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                "Sentence",
                Modifier.padding(bottom = 16.dp),
                color = appColors.textPrimary,
                style = appTypography.sectionTitle
            )
            // When sentenceTokens is null only the token block is skipped; the meaning text and
            // the Open Reading button still render.
            val sentenceWords = viewModel.word.sentenceTokens
            if (sentenceWords != null) {
                // A long press copies the whole sentence to the clipboard
                Box(Modifier.pointerInput(Unit) {
                    detectTapGestures(onLongPress = {
                        copyToClipboard(viewModel.variantsText, context)
                        Analytics.logWordDetailsAction(WordDetailsAction.COPY_SENTENCE)
                    })
                }) {
                    // The Box wrapper lets the long-press detector sit around the token container
                    // without changing how the tokens lay out.
                    TransliteratedTextContainer(sentenceWords).Container(null, currentComposer, 0, 1)
                }
            }
            SelectionContainer {
                Text(
                    viewModel.sentenceMeaning,
                    Modifier
                        .padding(bottom = 16.dp)
                        .selectable(selected = true) {},
                    color = appColors.textPrimary,
                    style = appTypography.body
                )
            }
            // With a network connection the button opens the document; without one it sets
            // showPremiumOnlyDialog, which composes the dialog near the end of DictionaryView on
            // the next recomposition.
            if (viewModel.hasWord()) {
                TextIconButton(
                    size = ButtonSize.Small,
                    text = "Open Reading",
                    backgroundColor = appColors.accent,
                    contentColor = appColors.textPrimary,
                    iconRes = R.drawable.book_opened_filled
                ) {
                    if (viewModel.isNetworkAvailable(context)) {
                        openDocument()
                    } else {
                        showPremiumOnlyDialog.value = true
                    }
                }
            }
        }
    }

    @Composable
    fun externalDictionaries() {
        Column {
            Spacer(Modifier.height(appDimens.sectionSpacing))
            Text(
                "External dictionaries",
                color = appColors.textPrimary,
                style = appTypography.sectionTitle
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                ExternalAppButton("Pleco", Modifier.weight(1f)) {
                    // Only the transliteration is sent here, whereas the other button also sends
                    // the secondary text and the pinyin.
                    openPleco(context, viewModel.transliteration)
                }
                ExternalAppButton("Hanping", Modifier.weight(1f)) {
                    // The two forms swap on viewModel.enabled: when enabled is false,
                    // transliteration goes in as traditional and secondaryText as simplified, and
                    // when it is true they go in the other way round.
                    val traditional = if (!viewModel.enabled) viewModel.transliteration else viewModel.secondaryText
                    val simplified = if (!viewModel.enabled) viewModel.secondaryText else viewModel.transliteration
                    openHanping(context, traditional, simplified, viewModel.pinyin)
                }
            }
        }
    }

    @Composable
    fun meanings() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(appDimens.sectionSpacing))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "All meanings",
                    Modifier.padding(end = 8.dp),
                    color = appColors.textPrimary,
                    style = appTypography.sectionTitle
                )
            }
            // Reading meaningsState.value during composition subscribes this section to the state,
            // so a new list recomposes it.
            EntryList(viewModel.meaningsState.value, false)
        }
    }

    @Composable
    fun characters() {
        // Starts expanded; the header row and the chevron both toggle the same flag, so either
        // control collapses or expands the list.
        var expanded by remember { mutableStateOf(true) }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
                .animateContentSize(tween(150)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(appDimens.sectionSpacing))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Characters",
                    color = appColors.textPrimary,
                    style = appTypography.sectionTitle
                )
                ChevronView.Chevron(!expanded, { expanded = !expanded }, Modifier, currentComposer, 0, 4)
            }
            // The offset lambda returns -it, so the content slides in from above by its full
            // height and slides out upward, and the rectangle clip keeps it from drawing outside
            // the column. The parent's animateContentSize animates the height change over the same
            // 150 ms.
            AnimatedVisibility(
                visible = expanded,
                modifier = Modifier.clip(RectangleShape),
                enter = slideInVertically(tween(150)) { -it },
                exit = slideOutVertically(tween(150)) { -it }
            ) {
                EntryList(viewModel.variantsState.value, true)
            }
        }
    }

    @Composable
    fun deleteButton() {
        TextIconButton(
            size = ButtonSize.Small,
            text = "Delete from my list",
            backgroundColor = appColors.destructive,
            iconRes = R.drawable.remove
        ) {
            // Only raises the flag; the confirmation dialog composed further down performs the
            // removal.
            showDeleteDialog.value = true
        }
    }

    // Each dialog is composed only while its flag is true, and it receives the MutableState itself
    // rather than its current value.
    if (showPremiumOnlyDialog.value) {
        PremiumDialogKt.PremiumDialog(showPremiumOnlyDialog, null, 0, currentComposer, 0, 6)
    }
    if (showDeleteDialog.value) {
        // On confirmation the removal is requested through onWordClicked before navBack leaves the
        // screen.
        DeleteDialog.showDeleteDialog(showDeleteDialog, null, null, null, null, null, {
            viewModel.onWordClicked(onRemove)
            navBack()
        }, currentComposer, 0, 62)
    }

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            NavigationKt.TopBar(viewModel.transliteration, { navBack() }, null, currentComposer, 0, 4)
        }
    ) {
        // The padding modifiers come after verticalScroll and background, so the padding scrolls
        // with the content and the background also fills it; paddingValues keeps the content below
        // the top bar.
        paddingValues ->
        Column(modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .background(appColors.background)
            .padding(paddingValues)
            .padding(horizontal = appDimens.horizontalPadding, vertical = appDimens.sectionSpacing)
        ) {
            card()

            // This section depends on hasVariants, not on whether sentence tokens exist, so it can
            // show a heading with no token block.
            if (viewModel.hasVariants()) {
                Spacer(Modifier.height(appDimens.sectionSpacing))
                sentenceSection()
            }

            // External dictionary buttons appear only where supportsExternalDictionaries returns
            // true.
            if (supportsExternalDictionaries()) {
                externalDictionaries()
            }

            Column {
                // When there are no meanings, the spacer keeps the usual gap above the characters
                // section.
                if (viewModel.meaningsState.value.isNotEmpty()) {
                    meanings()
                } else {
                    Spacer(Modifier.height(appDimens.sectionSpacing))
                }

                if (viewModel.variantsState.value.isNotEmpty()) {
                    characters()
                }
            }

            // The delete button is offered only when hasDictEntry is true.
            if (viewModel.hasDictEntry) {
                deleteButton()
            }
        }
    }
}

/**
 * Replaces the primary clip with plain text labelled "DictionaryCopy" and echoes the copied text
 * in a short toast.
 */
fun copyToClipboard(text: String, context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("DictionaryCopy", text))
    Toast.makeText(context, "Copied: $text", Toast.LENGTH_SHORT).show()
}
