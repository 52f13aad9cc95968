/*
 * Exposes a daily flashcard goal and word counts to a Compose UI. Counts are read from the word
 * store on every call. The goal and the syncing flag live in Compose state, so UI that reads them
 * recomposes when they change. Target, status, progress, remaining count and messages all derive
 * from countToday, countDue and the goal through getGoalTarget and getStatus. updateGoal writes
 * the goal through the progress listener and then reads it back.
 */
package app.review;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.Analytics;
import app.study.StudyItem;
import app.review2.AudioPlayer2;
import app.review2.ProgressListener;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity;

public final class ProgressViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);
    private final AudioPlayer2 wordStore;
    private final ProgressListener user;
    /**
     * Seeded from the listener's getProgress at construction and refreshed from it after each
     * updateGoal.
     */
    private final MutableState<Integer> _dailyGoal;
    /**
     * Starts false; only syncReceiver and setSyncing change it.
     */
    private final MutableState<Boolean> _syncing;
    private final MutableState<StudyItem> _selectedWord;
    /**
     * Built once per view model, so the instance registered can later be unregistered.
     */
    private final BroadcastReceiver syncReceiver;

    public ProgressViewModel(AudioPlayer2 wordStore, ProgressListener user) {
        super();
        Intrinsics.checkNotNullParameter(wordStore, "wordStore");
        Intrinsics.checkNotNullParameter(user, "user");
        this.wordStore = wordStore;
        this.user = user;
        this._dailyGoal = SnapshotStateKt.mutableStateOf(user.getProgress(), SnapshotStateKt.structuralEqualityPolicy());
        this._syncing = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
        this._selectedWord = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        // Toggles the syncing flag on every sync-related broadcast.
        this.syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ProgressViewModel progressViewModel = ProgressViewModel.this;
                // Reads the state and then writes its opposite, so two broadcasts in a row restore
                // the earlier value.
                progressViewModel.setSyncing(!progressViewModel.isSyncing());
            }
        };
    }

    /**
     * Every count getter below queries the word store afresh, with no caching.
     */
    public final int getNewCount() {
        return this.wordStore.countNew();
    }

    public final int getDueCount() {
        return this.wordStore.countHard();
    }

    public final boolean isSyncing() {
        return ((Boolean) this._syncing.getValue()).booleanValue();
    }

    public final int getLearnedCount() {
        return this.wordStore.countEasy();
    }

    public final String getTotalWords() {
        return String.valueOf(this.wordStore.countActive());
    }

    public final String getCardsCount() {
        return String.valueOf(this.wordStore.countDifficult());
    }

    public final boolean isEmpty() {
        return this.wordStore.countActive() == 0;
    }

    /**
     * When nothing has been studied today, the header shows "Flashcards to study" with the target
     * as subtitle; otherwise both are empty strings.
     */
    public final String getTitle() {
        return this.wordStore.countToday() == 0 ? "Flashcards to study" : "";
    }

    public final String getSubtitle() {
        return this.wordStore.countToday() == 0 ? String.valueOf(getGoalTarget()) : "";
    }

    public final DailyGoalStatus getStatus() {
        // The checks run in order. With a goal of 20 and 30 due: 0 studied gives target 20 and
        // ratio 0, so IN_PROGRESS; 15 studied gives 0.75, so ALMOST; 20 gives ACHIEVED; 21 gives
        // ABOVE. With target 0 and nothing studied the ratio is NaN, which fails the 0.75 test, so
        // the result is IN_PROGRESS or NONE depending on whether any word is due.
        return this.wordStore.countToday() > getGoalTarget() ? DailyGoalStatus.ABOVE : this.wordStore.countToday() == getGoalTarget() && getGoalTarget() > 0 ? DailyGoalStatus.ACHIEVED : (double) this.wordStore.countToday() / getGoalTarget() >= 0.75d ? DailyGoalStatus.ALMOST : hasWordsReady() ? DailyGoalStatus.IN_PROGRESS : DailyGoalStatus.NONE;
    }

    public final int getGoal() {
        return ((Number) this._dailyGoal.getValue()).intValue();
    }

    public final int getGoalTarget() {
        // Caps the goal at what can still be reached today. With a goal of 20, 3 studied and 5
        // due, the target is 8.
        return Math.min(getGoal(), this.wordStore.countToday() + this.wordStore.countDue());
    }

    // A goal of 100 is treated as 999.
    private final int getCappedGoal() {
        // Only getRemainingCount uses this, so a goal of 100 widens the session to whatever is due
        // without changing the shown target.
        return getGoal() == 100 ? 999 : getGoal();
    }

    public final String getTargetText() {
        return String.valueOf(getGoalTarget());
    }

    public final String getStudiedCount() {
        return String.valueOf(this.wordStore.countToday());
    }

    public final float getProgress() {
        // A target of 0 with nothing studied gives NaN, which is treated as 0. The result is then
        // held between 0.1 and 1: 3 of 20 gives 0.15, and 0 studied still gives 0.1.
        double fraction = (double) this.wordStore.countToday() / getGoalTarget();
        return (float) Math.max(Math.min(1.0d, Double.isNaN(fraction) ? 0.0d : fraction), 0.1d);
    }

    public final List<Double> getProgressFractions() {
        // Raw counts rather than fractions, in the order learned (strong), due (weak), new.
        return CollectionsKt.listOf(Double.valueOf(getLearnedCount()), Double.valueOf(getDueCount()), Double.valueOf(getNewCount()));
    }

    public final boolean hasWordsLearning() {
        return this.wordStore.countDifficult() > 0;
    }

    public final String getHelpText() {
        return "These are the words you marked as forgotten and are not due for review yet. You can review them ahead of time to strengthen your memory.";
    }

    public final boolean isGoalReached() {
        // A met goal with no words due reports false.
        return (getStatus() == DailyGoalStatus.ACHIEVED || getStatus() == DailyGoalStatus.ABOVE) && hasWordsReady();
    }

    public final boolean hasWordsReady() {
        return this.wordStore.countDue() > 0;
    }

    public final int getRemainingCount() {
        // Once the goal is met, the session offers up to the capped goal from the due words;
        // before that, it offers the rest of the goal. For example, a goal of 20 with 12 studied
        // and 30 due gives min(8, 30) = 8. Below the goal, countToday is at most the target, which
        // is at most the goal, so the difference is never negative.
        switch (getStatus()) {
            case ABOVE:
            case ACHIEVED:
                return Math.min(getCappedGoal(), this.wordStore.countDue());
            case ALMOST:
            case NONE:
            case IN_PROGRESS:
                return Math.min(getCappedGoal() - this.wordStore.countToday(), this.wordStore.countDue());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns null unless the goal is met, so callers must handle a missing message.
     */
    public final String getReadyMessage() {
        if (getStatus() == DailyGoalStatus.ACHIEVED || getStatus() == DailyGoalStatus.ABOVE) {
            if (hasWordsReady()) {
                int count = this.wordStore.countDue();
                return "Want more? You have " + count + " word" + (count > 1 ? "s" : "") + " ready to study.";
            }
            return "You don\u2019t have any more words ready to study. Add new words or come back tomorrow!";
        }
        return null;
    }

    public final boolean isStreakAtRisk() {
        // True only when some words were studied today and the status reports isActive.
        return getStatus().isActive() && this.wordStore.countToday() > 0;
    }

    /** Opens a flashcards session over the cards remaining for today's goal. */
    public final void startStudy(Context context) {
        Intent intent = new Intent(context, FlashcardsActivity.class);
        intent.putExtra("org.pridara.duchinese.FORGOTTEN_MODE", false);
        // The session length is computed from getRemainingCount at the moment of the call.
        intent.putExtra("org.pridara.duchinese.SESSION_WORD_COUNT", getRemainingCount());
        context.startActivity(intent);
    }

    /**
     * Pair every call with unregisterSyncReceiver on the same context. Until then the manager
     * holds the receiver, and through it this view model.
     */
    public final void registerSyncReceiver(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        IntentFilter broadcast = new IntentFilter();
        broadcast.addAction("NeedSync");
        broadcast.addAction("UserDidChange");
        broadcast.addAction("UserDataSynced");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.syncReceiver, broadcast);
    }

    public final void unregisterSyncReceiver(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this.syncReceiver);
    }

    /**
     * The order matters. The listener stores the goal first; resetGoal then reads it back, so the
     * Compose state holds what the listener kept, not the raw argument. The change is logged last.
     */
    public final void updateGoal(int goal) {
        this.user.onProgress(goal);
        resetGoal();
        Analytics.logWordGoalChanged(goal);
    }

    private final void resetGoal() {
        setGoal(this.user.getProgress());
    }

    public final void setGoal(int goal) {
        this._dailyGoal.setValue(Integer.valueOf(goal));
    }

    public final void setSyncing(boolean syncing) {
        this._syncing.setValue(Boolean.valueOf(syncing));
    }

    /**
     * Holds no members.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private Companion() {
        }
    }
}
