/*
 * Drives one flashcards session for Compose. Cards come either from a restored state or from the
 * scheduler's words to review, and the first card in the queue is the current one. Each swipe
 * records a memory state with the scheduler, moves the card into the practiced list and pushes an
 * undo entry. Undo hands that entry back to the scheduler and puts the card back at the front.
 * When the queue empties, the stage switches to reviewing results, and saveState with the
 * factory's restored state carries the session across recreation.
 */
package app.review

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.flashcards.SwipeDirection
import app.review2.CardResult
import app.review2.CardResultState
import app.review2.CardScheduler
import app.review2.MemoryState
import app.review2.PracticeMode
import app.review2.PracticeStage
import app.review2.TestTypeSetterImpl
import app.review2.TtsController
import app.study.StudyItem
import java.util.UUID

/**
 * Runs one flashcards session: a queue of cards from the scheduler, one answer per card recorded
 * through the scheduler, undo of the last answer, then the results.
 */
class FlashcardsViewModel(
    private val scheduler: CardScheduler,
    private val mode: PracticeMode,
    private val ttsController: TtsController,
    private val simplified: Boolean,
    private val testTypeSetter: TestTypeSetterImpl,
    restoredState: FlashcardsRestoredState?
) : ViewModel() {
    class Settings(val isEnabled: LiveData<Boolean>)

    val settings = Settings(ttsController.getEnabledState())
    /**
     * Only FORGOTTEN_CRAM mode sets this, and it also picks the title below.
     */
    val forgottenMode: Boolean = mode == PracticeMode.FORGOTTEN_CRAM
    val title: String = if (forgottenMode) "Forgotten words" else "Flashcards"

    val cards = mutableStateListOf<CardViewModel>()
    val practicedCards = mutableStateListOf<CardResult>()
    /** The scheduling values each answered card had before its answer, last answer at the end. */
    val undoHistory = mutableStateListOf<CardResult>()
    /**
     * The total number of cards in the session, set once in init; progress divides by it.
     */
    var cardCount by mutableStateOf(0)
        private set
    var reviewState by mutableStateOf(PracticeStage.PRACTICING)
        private set
    var finished by mutableStateOf(false)
        private set
    var currentWord: StudyItem? by mutableStateOf(null)
        private set
    private var wordListener: ((StudyItem) -> Unit)? = null

    init {
        if (restoredState != null) {
            cards.addAll(restoredState.cards)
            practicedCards.addAll(restoredState.results)
            cardCount = restoredState.cardCount
        } else {
            // The second argument is true when the word's lastStudied is null.
            scheduler.wordsToReview.forEach { cards.add(CardViewModel(it, it.lastStudied == null, simplified)) }
            cardCount = cards.size
        }
        // A session with no cards at all ends at once, while a restored session with a count but
        // no remaining cards opens straight on the results.
        if (cardCount == 0) {
            finished = true
        } else if (cards.isEmpty()) {
            reviewState = PracticeStage.REVIEWING_RESULTS
        }
    }

    /**
     * The share of the session answered: for example, 3 practiced cards of 12 gives 0.25, and a
     * zero count gives 0 instead of dividing by zero.
     */
    val progress: Float
        get() = if (cardCount == 0) 0f else practicedCards.size.toFloat() / cardCount

    fun currentCard(): CardViewModel? = cards.firstOrNull()

    fun currentCardId(): UUID? = currentCard()?.id

    fun isFinished(): Boolean = reviewState == PracticeStage.REVIEWING_RESULTS

    fun onSwipe(direction: SwipeDirection, card: CardViewModel?) {
        // Ignores a null card and a card already gone from the queue, so a repeated swipe on the
        // same card records nothing.
        if (card == null || cards.none { it.id == card.id }) return
        val memoryState = when (direction) {
            SwipeDirection.LEFT -> MemoryState.FORGOT
            SwipeDirection.RIGHT -> MemoryState.GOT_IT
            SwipeDirection.UP -> MemoryState.ALMOST
        }
        // The undo entry is pushed before the scheduler records the answer, and it is a separate
        // CardResult object from the one added to practicedCards.
        undoHistory.add(CardResult(card, memoryState))
        scheduler.recordMemory(card.word, memoryState)
        // Removal is by id, so a card can be answered from any position in the queue, not only the
        // front.
        cards.removeAll { it.id == card.id }
        practicedCards.add(CardResult(card, memoryState))
        if (cards.isEmpty()) {
            reviewState = PracticeStage.REVIEWING_RESULTS
        }
    }

    fun undoLastCard() {
        // Takes back only the most recent answer; with an empty history nothing happens.
        val previous = undoHistory.removeLastOrNull() ?: return
        // The scheduler gets the stored entry back, and then the matching practiced result is
        // dropped by card id.
        scheduler.saveCardResult(previous)
        practicedCards.removeAll { it.card.id == previous.card.id }
        val card = previous.card
        card.clearRemoval()
        // Reinserted at index 0 so that currentCard returns it next, and the stage goes back to
        // practicing even if the results were showing.
        cards.add(0, card)
        reviewState = PracticeStage.PRACTICING
    }

    /** The word whose dictionary entry is opened next. */
    fun selectWord(word: StudyItem) {
        currentWord = word
    }

    /** Selects the word and tells the results about it (a word removed from the list leaves them). */
    fun completeWord(word: StudyItem) {
        currentWord = word
        // The listener is optional; without one, only currentWord changes.
        wordListener?.invoke(word)
    }

    fun setWordListener(listener: (StudyItem) -> Unit) {
        wordListener = listener
    }

    fun speak(text: String) = ttsController.play(text)

    fun speakWord(text: String) = ttsController.play(text)

    fun stopSpeech() = ttsController.stop()

    /** The activity pauses (false) and resumes (true); speech stops while it is away. */
    fun onCardFlipped(active: Boolean) {
        if (!active) ttsController.stop()
    }

    /**
     * Keeps only the remaining cards, the practiced results and the count; the undo history and
     * currentWord are not saved, so after a restore undo has nothing to take back.
     */
    fun saveState(): FlashcardsViewModelState =
        FlashcardsViewModelState(cards.map { it.toState() }, practicedCards.map { it.toState() }, cardCount)
}

class FlashcardsViewModelFactory(
    private val scheduler: CardScheduler,
    private val mode: PracticeMode,
    private val ttsController: TtsController,
    private val simplified: Boolean,
    private val testTypeSetter: TestTypeSetterImpl,
    private val restoredState: FlashcardsRestoredState?
) : ViewModelProvider.Factory {
    /**
     * The cast holds as long as the provider asks this factory for a FlashcardsViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        FlashcardsViewModel(scheduler, mode, ttsController, simplified, testTypeSetter, restoredState) as T
}

/** The session as kept across recreation: remaining cards, answered cards and the session size. */
class FlashcardsViewModelState(
    val cards: List<CardViewModelState>,
    val results: List<CardResultState>,
    val cardCount: Int
) : Parcelable {
    /**
     * The write order (cards, results, count) must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeTypedList(cards)
        out.writeTypedList(results)
        out.writeInt(cardCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FlashcardsViewModelState> {
        /**
         * Each list is read back with its element type's CREATOR, and the !! expects a parcel
         * written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = FlashcardsViewModelState(
            parcel.createTypedArrayList(CardViewModelState.CREATOR)!!,
            parcel.createTypedArrayList(CardResultState.CREATOR)!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<FlashcardsViewModelState?> = arrayOfNulls(size)
    }
}
