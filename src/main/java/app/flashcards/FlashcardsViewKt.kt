/*
 * Hosts a flashcard review session in Compose as a navigation host with a flashcards screen and a
 * dictionary screen, both fed by one FlashcardsViewModel. The flashcards screen reads the model's
 * review state, progress, title and finished flag to swap between practice and results with slide
 * animations, and to close the host activity. Opening the dictionary builds a separate dictionary
 * view model from the model's current word; removing a word there pops back and hands it to the
 * flashcards model.
 */
@file:JvmName("FlashcardsViewKt")

package app.flashcards

import android.app.Activity
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.review.DictionaryViewModel
import app.review.DictionaryViewModelFactory
import app.review.FlashcardsViewModel
import app.review.DictionaryViewModelKt
import app.review2.DictionaryLookupFactory
import app.review2.PracticeMode
import app.review2.PracticeStage
import app.review2.TtsController
import app.storage.LocalWordRepository
import app.study.AppPreferences
import androidx.compose.runtime.currentComposer
import app.ui.compose.NavigationKt
import app.ui.compose.ProgressBarView
import dictionaryviews.AppTheme
import org.pridara.duchinese.ui.views.dictionary.DictionaryView

/**
 * The default factory throws, so any read of this local outside the CompositionLocalProvider in
 * FlashcardsContainerView fails.
 */
private val navControllerLocal = compositionLocalOf<NavController> { error("No NavController provided") }

/** The compiled form Java callers use (composer and change flags). */
fun FlashcardsContainerView(viewModel: FlashcardsViewModel, composer: j0.l_2?, changed: Int) =
    FlashcardsContainerView(viewModel)

@Composable
fun FlashcardsContainerView(viewModel: FlashcardsViewModel) {
    val navController = rememberNavController()
    val context = LocalContext.current

    CompositionLocalProvider(navControllerLocal provides navController) {
        // The flashcards screen is the start destination, and the dictionary screen is pushed on
        // top of it only through the navigateToDictionary callback.
        NavHost(navController = navController, startDestination = "flashcards") {
            composable("flashcards") {
                val finishAction = {
                    navController.navigate("dictionary")
                }
                FlashcardsView(viewModel = viewModel, navigateToDictionary = finishAction)
            }
            composable("dictionary") {
                // This preference is read when the dictionary destination composes, and the same
                // value goes both to fromWord and to the factory.
                val simpChars = AppPreferences.getInstance().isSimplifiedCharacters()
                // The !! means currentWord must be non-null before navigating here. viewModel()
                // uses the factory only when the back stack entry has no instance yet, so
                // recompositions keep the first dictionary model.
                val dictionaryViewModel: DictionaryViewModel = viewModel(
                    factory = DictionaryViewModelFactory(
                        DictionaryViewModelKt.fromWord(DictionaryViewModel.Companion, viewModel.currentWord!!, simpChars),
                        simpChars,
                        DictionaryLookupFactory.create(context),
                        LocalWordRepository.getInstance(context),
                        TtsController()
                    )
                )
                DictionaryView(
                    viewModel = dictionaryViewModel,
                    navBack = { navController.popBackStack() },
                    onRemove = { word ->
                        navController.popBackStack()
                        if (word != null) viewModel.completeWord(word)
                    }
                )
            }
        }
    }
}

@Composable
fun FlashcardsView(viewModel: FlashcardsViewModel, navigateToDictionary: () -> Unit) {
    val scaffoldState = rememberScaffoldState()
    val context = LocalContext.current

    // The effect restarts whenever finished changes, and it closes the activity only when finished
    // turns true.
    LaunchedEffect(viewModel.finished) {
        if (viewModel.finished) {
            context.finishActivity()
        }
    }

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            NavigationKt.TopBar(
                viewModel.title,
                { context.finishActivity() },
                { composer, _ -> NavigationKt.UndoButton({ viewModel.exitSession() }, viewModel.undoHistory.isEmpty(), composer as j0.Composer, 0) },
                currentComposer, 0, 0
            )
        },
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).background(AppTheme.colors.background)) {
            // The practice view is shown while the review state is PRACTICING, the results view otherwise
            val showingPractice = viewModel.reviewState == PracticeStage.PRACTICING
            ProgressBarView(progress = viewModel.progress)
            // Both blocks take complementary visibility flags, so a stage change slides one out
            // while the other slides in over 150 ms. An offset of it is the full width or height,
            // so views enter from the right edge. Practice leaves downward and results leave to
            // the right.
            AnimatedVisibility(
                visible = showingPractice,
                enter = slideInHorizontally(tween(150)) { it },
                exit = slideOutVertically(tween(150)) { it }
            ) {
                val mode = if (viewModel.forgottenMode) PracticeMode.FORGOTTEN_CRAM else PracticeMode.NORMAL
                PracticeView(viewModel, navigateToDictionary)
            }
            AnimatedVisibility(
                visible = !showingPractice,
                enter = slideInHorizontally(tween(150)) { it },
                exit = slideOutHorizontally(tween(150)) { it }
            ) {
                // Results get the practiced cards plus a mode derived from forgottenMode in the
                // same way as the practice branch.
                ResultsView(viewModel.practicedCards, if (viewModel.forgottenMode) PracticeMode.FORGOTTEN_CRAM else PracticeMode.NORMAL, viewModel, navigateToDictionary)
            }
        }
    }
}

/**
 * The safe cast means a context that is not itself an Activity is left alone, and nothing is
 * finished.
 */
private fun Context.finishActivity() {
    (this as? Activity)?.finish()
}

/**
 * Despite the name, this only undoes the last card and does not end the session.
 */
private fun FlashcardsViewModel.exitSession() {
    undoLastCard()
}
