/*
 * Builds a flashcard study session and shows it through a composed UI. onCreate reads the practice
 * mode and word count from the intent, picks a CardScheduler, rebuilds any saved view-model state
 * from the bundle, and gets a FlashcardsViewModel from a factory holding those pieces.
 * FlashcardsRoot passes this activity to FlashcardsScaffold, which wraps FlashcardsContent in
 * AppTheme, and FlashcardsContent reads the view model back through getViewModel. State written in
 * onSaveInstanceState under "flashcardsViewModel" is what restoreViewModel reads on the next
 * onCreate, and onPause/onResume pass false/true to onCardFlipped.
 */
package org.pridara.duchinese.ui.views.flashcards;

import kotlin.jvm.internal.Lambda;

import app.core.ParcelableUtilsKt;
import app.flashcards.LocalActivityKt;
import app.review.FlashcardsRestoredState;
import app.review.FlashcardsViewModel;
import app.review.FlashcardsViewModelFactory;
import app.review.FlashcardsViewModelState;
import app.review2.CardScheduler;
import app.review2.FakeStudyRepository;
import app.review2.PracticeMode;
import app.review2.ReviewScheduler;
import app.review2.TestTypeSetterImpl;
import app.review2.TtsController;
import app.storage.LocalWordRepository;
import app.study.AppPreferences;
import app.study.UserManager;

import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import d.a_2;

import j0.i1_2;
import j0.l_2;
import j0.n_2;
import j0.u_2;

import kotlin.Unit;

import org.pridara.duchinese.BuildToggles;

import q0.c_2;

import kotlin.jvm.functions.Function2;

public final class FlashcardsActivity extends ComponentActivity {

    /**
     * Assigned in onCreate before the UI is installed, so FlashcardsContent can read it; it is
     * null until then, which the lifecycle methods check for.
     */
    private FlashcardsViewModel viewModel;

    public final FlashcardsViewModel getViewModel() {
        return viewModel;
    }

    /**
     * When BuildToggles.isOptionA() is true a FakeStudyRepository is used and the repository, mode
     * and word count are ignored; otherwise a ReviewScheduler is built from all three.
     */
    private final CardScheduler createSession(
            LocalWordRepository repository,
            PracticeMode mode,
            int wordCount
    ) {
        return BuildToggles.isOptionA()
            ? new FakeStudyRepository()
            : new ReviewScheduler(repository, mode, wordCount);
    }

    /**
     * A null bundle means a fresh start and yields null, so the factory gets no restored state;
     * otherwise the FlashcardsViewModelState stored by onSaveInstanceState is restored against the
     * repository and the current simplified-characters preference.
     */
    private final FlashcardsRestoredState restoreViewModel(Bundle savedInstanceState, LocalWordRepository repository) {
        if (savedInstanceState == null) {
            return null;
        } else {
            FlashcardsViewModelState state =
                    ParcelableUtilsKt.getParcelableCompat(savedInstanceState, "flashcardsViewModel", FlashcardsViewModelState.class);
            return FlashcardsRestoredState.Companion.restore(
                state, repository, AppPreferences.accessor.requireInstance().isSimplifiedCharacters()
            );
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocalWordRepository repository = LocalWordRepository.getInstance(this);
        int defaultWordCount = UserManager.getInstance(this).getProgress();
        boolean hasFlag = AppPreferences.accessor.requireInstance().isSimplifiedCharacters();
        TtsController controller = new TtsController();

        // Both extras are optional: a missing FORGOTTEN_MODE means NORMAL practice, and a missing
        // SESSION_WORD_COUNT falls back to the user's progress value from UserManager.
        boolean forgottenMode = getIntent().getBooleanExtra("org.pridara.duchinese.FORGOTTEN_MODE", false);
        int sessionWordCount = getIntent().getIntExtra("org.pridara.duchinese.SESSION_WORD_COUNT", defaultWordCount);
        PracticeMode mode = forgottenMode ? PracticeMode.FORGOTTEN_CRAM : PracticeMode.NORMAL;
        CardScheduler scheduler = createSession(repository, mode, sessionWordCount);
        FlashcardsRestoredState restoredState = restoreViewModel(bundle, repository);
        FlashcardsViewModelFactory factory = new FlashcardsViewModelFactory(scheduler, mode, controller, hasFlag, new TestTypeSetterImpl(), restoredState);
        // ViewModelProvider reuses a view model it already holds for this activity, so after a
        // configuration change the factory, with its new scheduler and restored state, is not used
        // to build a new one.
        viewModel = new ViewModelProvider(this, factory).get(FlashcardsViewModel.class);

        // Root composable: provides the current activity to the flashcards UI
        final class FlashcardsRoot extends Lambda implements Function2 {
            public final void renderRoot(l_2 composer, int changed) {
                // With changed = 2, 2 & 0xB is 2, so composer.s() decides whether composer.A()
                // runs in place of the body; with changed = 3 the masked value is 3 and the body
                // runs.
                if ((changed & 0xB) == 2 && composer.s()) {
                    composer.A();
                } else {
                    // n_2.Z and n_2.Y are called as a pair around the body, each only when n_2.O()
                    // returns true.
                    if (n_2.O()) {
                        n_2.Z(1872277854, changed, -1, "org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity.onCreate.<anonymous> (FlashcardsActivity.kt:63)");
                    }

                    // The id 219051166 given to c_2.b is the same one FlashcardsScaffold reports,
                    // and FlashcardsScaffold gets this activity so the chain down to
                    // FlashcardsContent can reach the view model.
                    u_2.a(new i1_2[]{LocalActivityKt.getLocalActivity().c(FlashcardsActivity.this)}, (Function2) c_2.b(composer, 219051166, true,
                        new FlashcardsScaffold(FlashcardsActivity.this)), composer, 56);
                    if (n_2.O()) {
                        n_2.Y();
                    }
                }
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                renderRoot((l_2) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }

            FlashcardsRoot() {
                super(2);
            }
        }
        // Runs after viewModel is assigned, so the null check in FlashcardsContent passes;
        // 1872277854 here is the same id renderRoot reports.
        a_2.b(this, null, c_2.c(1872277854, true, new FlashcardsRoot()), 1, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlashcardsViewModel vm = viewModel;
        if (vm != null) {
            vm.onCardFlipped(false);
        }
        Log.d("FlashcardsAnal", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlashcardsViewModel vm = viewModel;
        if (vm != null) {
            vm.onCardFlipped(true);
        }
        Log.d("FlashcardsAnal", "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        FlashcardsViewModel vm = viewModel;
        // Stored under the key restoreViewModel reads; with no view model a null entry is written.
        outState.putParcelable("flashcardsViewModel", vm != null ? vm.saveState() : null);
    }
}
