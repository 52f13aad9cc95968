/*
 * Rebuilds a parcelled flashcards session by looking up each saved card and each saved result in
 * the local words table by word id, so the restored objects carry the current word data.
 * Companion.restore does all the work, and the constructor only holds the three values it produces
 * for the view model.
 */
package app.review;

import java.util.ArrayList;
import java.util.List;

import app.review2.CardResult;
import app.review2.CardResultState;
import app.storage.LocalWordRepository;
import app.study.StudyItem;

/**
 * A saved flashcards session rebuilt against the words table.
 */
public final class FlashcardsRestoredState {
    public static final Companion Companion = new Companion();
    private final List<CardViewModel> cards;
    private final List<CardResult> results;
    /**
     * Copied unchanged from the saved state, so it can be larger than the restored cards plus
     * results when rows were left out.
     */
    private final int cardCount;

    public FlashcardsRestoredState(List<CardViewModel> cards, List<CardResult> results, int cardCount) {
        this.cards = cards;
        this.results = results;
        this.cardCount = cardCount;
    }

    public final List<CardViewModel> getCards() {
        return cards;
    }

    public final List<CardResult> getResults() {
        return results;
    }

    public final int getCardCount() {
        return cardCount;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Null without a state; cards whose word is gone are left out. */
        public final FlashcardsRestoredState restore(FlashcardsViewModelState state, LocalWordRepository repository, boolean simplified) {
            if (state == null) {
                return null;
            }
            List<CardViewModel> cards = new ArrayList<>();
            // Remaining cards keep their saved order, and a card whose word id no longer finds a
            // row is skipped without error.
            for (CardViewModelState card : state.getCards()) {
                StudyItem word = repository.findById(card.getWordDbId());
                if (word != null) {
                    cards.add(CardViewModel.Companion.fromState(card, word, simplified));
                }
            }
            List<CardResult> results = new ArrayList<>();
            // Results are matched the same way, through the card inside each result, so a deleted
            // word drops out of both lists.
            for (CardResultState result : state.getResults()) {
                StudyItem word = repository.findById(result.getCard().getWordDbId());
                if (word != null) {
                    results.add(CardResult.Companion.create(result, word, simplified));
                }
            }
            return new FlashcardsRestoredState(cards, results, state.getCardCount());
        }
    }
}
