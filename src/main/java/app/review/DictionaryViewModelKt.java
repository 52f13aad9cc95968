/*
 * Builds DictWord values from three sources: a marquee word, a matching word inside a marquee
 * document and a sentence study item, each filling text, transliteration, meaning, level, tokens
 * and ids in its own way. loadMeanings connects a dictionary view model to its card loader,
 * passing a callback that stores the loaded entries in the model's meanings state, and
 * playAudioIfEnabled drives the speech service from the model's primary text.
 */
package app.review;

import dictionaryviews.WordMapper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord;

import app.text.reading.MarqueeCastsKt;

import app.study.MarqueeDocument;
import app.study.Sentence;
import app.study.StudyItem;

/**
 * Builders for {@link DictionaryViewModel.DictWord} and helpers that act on a {@link DictionaryViewModel}.
 */
public final class DictionaryViewModelKt {
    public static final void loadMeanings(DictionaryViewModel viewModel, DictionaryViewModel.DictWord word) {
        // A local function object that captures viewModel; the arity 1 passed to Lambda matches
        // its single list argument.
        final class MeaningsObserver extends Lambda<Unit> implements Function1<List<DictionaryEntryViewModel>, Unit> {
            MeaningsObserver() {
                super(1);
            }

            public final void onMeaningsLoaded(List<DictionaryEntryViewModel> it) {
                viewModel.getMeaningsState().setValue(it);
            }

            @Override
            public Unit invoke(List<DictionaryEntryViewModel> it) {
                this.onMeaningsLoaded(it);
                return Unit.INSTANCE;
            }
        }

        MeaningsObserver cb = new MeaningsObserver();
        // Each result the loader delivers replaces the whole meanings list rather than adding to
        // it.
        viewModel.getDictService().loadCards(word, false, cb);
    }

    public static final DictionaryViewModel.DictWord fromMarqueeWord(DictionaryViewModel.Companion companion, BaseWord word, boolean shouldRegisterForButtons) {
        MarqueeWord marqueeWord = MarqueeCastsKt.asMarqueeWord(word);
        String lemma = marqueeWord.getLemmaKanji();
        // Prefers the lemma kanji and falls back to the word's text; the same string becomes both
        // primary text and title.
        String text = lemma == null ? marqueeWord.getText() : lemma;
        String dictId = MarqueeCastsKt.asMarqueeWord(marqueeWord).getDictionaryId();
        String meaning = word.getMeaning();
        // Without a study item, hasWord is false and onWordClicked does nothing for this word,
        // while getSubtitle can still use the marquee word.
        DictionaryViewModel.DictWord dictWord = new DictionaryViewModel.DictWord(text, "", text, marqueeWord.joinAltTokens(), meaning == null ? "" : meaning, word.getLevel(), null, "", null, word, dictId);
        return dictWord;
    }

    public static final DictionaryViewModel.DictWord fromMatchingWord(DictionaryViewModel.Companion companion, MatchingWord matchingWord, boolean shouldRegisterForButtons, MarqueeDocument document) {
        MarqueeWord marqueeWord = MarqueeCastsKt.asMarqueeWord(matchingWord.getMarqueeWord());
        String text = marqueeWord.getText();
        String dictId = marqueeWord.getDictionaryId();
        String meaning = marqueeWord.getMeaning();
        // The sentence meaning is the document's translation at the matching word's index, and
        // WordMapper supplies the tokens for that word in the document.
        DictionaryViewModel.DictWord dictWord = new DictionaryViewModel.DictWord(text, "", text, marqueeWord.getPinyinString(), meaning == null ? "" : meaning, marqueeWord.getLevel(), WordMapper.INSTANCE.mapMatchingWord(matchingWord, document), document.getTranslation(matchingWord.getIndex()), null, marqueeWord, dictId);
        return dictWord;
    }

    // The study item handed in here is always a sentence.
    public static final DictionaryViewModel.DictWord fromWord(DictionaryViewModel.Companion companion, StudyItem word, boolean shouldRegisterForButtons) {
        // A study item of any other type makes this cast throw ClassCastException.
        Sentence sentence = (Sentence)word;
        String text = sentence.getText();
        String reading = sentence.getReading();
        String meaning = sentence.getMeaning();
        String extra = sentence.getExtra();
        // Reading, meaning and extra default to empty strings, and the sentence's dictionary form
        // becomes dictId.
        DictionaryViewModel.DictWord dictWord = new DictionaryViewModel.DictWord(text, "", text, reading == null ? "" : reading, meaning == null ? "" : meaning, sentence.getLevel(), WordMapper.INSTANCE.mapSentence(sentence), extra == null ? "" : extra, sentence, null, sentence.getDictionaryForm(), 512, null);
        return dictWord;
    }

    public static final void playAudioIfEnabled(DictionaryViewModel viewModel) {
        // Comparing with areEqual returns early only for an explicit FALSE; a null value goes on
        // to playback.
        if (Intrinsics.areEqual(viewModel.getSpeechService().isPlaying().getValue(), Boolean.FALSE)) {
            return;
        }

        viewModel.getSpeechService().play(viewModel.getWord().getPrimaryText());
    }
}
