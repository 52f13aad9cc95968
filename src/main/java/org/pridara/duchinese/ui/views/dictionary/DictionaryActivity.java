/*
 * Opens a dictionary entry for one word, chosen from three intent inputs: a numeric word id looked
 * up in the local word repository, a JSON marquee word, or a JSON matching word together with its
 * JSON document. The resulting DictWord feeds a DictionaryViewModelFactory along with the
 * simplified-characters preference, a lookup loader, a text-to-speech controller and, on the id
 * path only, the repository. The view model comes from ViewModelProvider, and the Compose tree
 * shows DictionaryView inside AppTheme. If no word can be built, the activity finishes without
 * showing any content. The Companion exposes the extra keys so callers can build matching intents.
 */
package org.pridara.duchinese.ui.views.dictionary;

import app.review.DictionaryViewModel;
import app.review.DictionaryViewModelFactory;
import app.review.DictionaryViewModelKt;

import app.review2.CardLoader;
import app.review2.DictionaryLookupFactory;
import app.review2.TtsController;

import app.core.JsonSupport;
import app.core.LogStub;

import app.storage.LocalWordRepository;

import app.study.MarqueeDocument;
import app.study.StudyItem;
import app.study.AppPreferences;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.lifecycle.ViewModelProvider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import dictionaryviews.AppTheme;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.pridara.duchinese.BuildToggles;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;
import org.pridara.duchinese.models.marquee.MarqueeWord2;
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord;

public final class DictionaryActivity extends ComponentActivity {
    /**
     * Single shared instance through which callers reach the private extra key names.
     */
    public static final Companion Companion = new Companion();
    public static final String documentIdKey = "org.pridara.duchinese.DOCUMENT_ID";
    private static final String WORD_ID_EXTRA = "org.pridara.duchinese.WORD_ID";
    private static final String MARQUEE_WORD_STATE_EXTRA = "org.pridara.duchinese.EXTRA_MARQUEE_WORD_STATE";
    private static final String MATCHING_WORD_EXTRA = "org.pridara.duchinese.EXTRA_MATCHING_WORD";
    private static final String DOCUMENT_EXTRA = "org.pridara.duchinese.EXTRA_DOCUMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DictionaryViewModel.DictWord dictWord;
        super.onCreate(savedInstanceState);
        // -1 is the "no id" sentinel, returned by getIntExtra when the extra is absent.
        final int wordID = getIntent().getIntExtra(WORD_ID_EXTRA, -1);
        String serializedMarqueeWord;
        Intent intent = getIntent();
        if (intent != null) {
            serializedMarqueeWord = intent.getStringExtra(MARQUEE_WORD_STATE_EXTRA);
        } else {
            serializedMarqueeWord = null;
        }
        String serializedWord;
        Intent intent2 = getIntent();
        if (intent2 != null) {
            serializedWord = intent2.getStringExtra(MATCHING_WORD_EXTRA);
        } else {
            serializedWord = null;
        }
        String serializedDocument;
        Intent intent3 = getIntent();
        if (intent3 != null) {
            serializedDocument = intent3.getStringExtra(DOCUMENT_EXTRA);
        } else {
            serializedDocument = null;
        }
        // Without a word id, either a marquee word or a matching word has to be given.
        boolean valid;
        if (wordID == -1) {
            valid = (serializedMarqueeWord != null && serializedMarqueeWord.length() != 0)
                    || (serializedWord != null && serializedWord.length() != 0);
        } else {
            valid = true;
        }
        // Example: id -1, an empty marquee string and no matching word leave valid false, so
        // creation fails with "Check failed.".
        if (!valid) {
            final String value = "Check failed.".toString();
            throw new IllegalStateException(value);
        }
        // Read once and used both to build the DictWord and to configure the view model.
        boolean isSimplified = AppPreferences.requireInstance().isSimplifiedCharacters();
        LocalWordRepository localWordRepository = null;
        // Sources are tried in a fixed order: the id wins over the marquee word, which wins over
        // the matching word, so when both JSON strings are present the marquee word is used.
        if (wordID != -1) {
            // The repository is only fetched on this path; the other paths hand null to the
            // factory.
            localWordRepository = LocalWordRepository.getInstance(this);
            StudyItem studyItem = localWordRepository.findById(wordID);
            // An id with no stored item yields null, which makes the activity finish below.
            if (studyItem != null) {
                dictWord = DictionaryViewModelKt.fromWord(DictionaryViewModel.Companion, studyItem, isSimplified);
            } else {
                dictWord = null;
            }
        } else if (serializedMarqueeWord != null) {
            BaseWord marqueeWord;
            // Jackson's checked exceptions are rethrown unchecked.
            try {
                // The build toggle decides which BaseWord implementation wraps the parsed JSON
                // tree.
                if (BuildToggles.isOptionB()) {
                    marqueeWord = new MarqueeWord(new ObjectMapper().readTree(serializedMarqueeWord));
                } else {
                    marqueeWord = new MarqueeWord2(new ObjectMapper().readTree(serializedMarqueeWord));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            dictWord = DictionaryViewModelKt.fromMarqueeWord(DictionaryViewModel.Companion, marqueeWord, isSimplified);
        } else {
            // Reaching this branch means the marquee string was null, so the validity check
            // guarantees a non-empty matching word string here.
            ObjectReader reader = JsonSupport.getReader();
            try {
                MatchingWord matchingWord = reader.readValue(serializedWord, MatchingWord.class);
                MarqueeDocument document = reader.readValue(serializedDocument, MarqueeDocument.class);
                dictWord = DictionaryViewModelKt.fromMatchingWord(DictionaryViewModel.Companion, matchingWord, isSimplified, document);
            } catch (IOException e) {
                LogStub.logError(e);
                dictWord = null;
            }
        }
        // Returning before setContent means no UI is ever composed for an unresolvable word.
        if (dictWord == null) {
            finish();
            return;
        }
        TtsController ttsController = new TtsController();
        CardLoader lookupFactory = DictionaryLookupFactory.create(this);
        // A retained view model is returned as is on recreation (for example a rotation), so the
        // factory and its freshly built arguments only matter on first creation.
        final DictionaryViewModel dictViewModel = new ViewModelProvider(this, new DictionaryViewModelFactory(dictWord, isSimplified, lookupFactory, localWordRepository, ttsController)).get(DictionaryViewModel.class);
        ComponentActivityKt.setContent(
            this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-2122815339, true, new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer composer, Integer changed) {
                    // Same skip rule as the outer lambda: the body is skipped only when the change
                    // bits signal no change and the composer is skipping.
                    if (((changed & 11) != 2) || !composer.getSkipping()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-2122815339, changed, -1, "org.pridara.duchinese.ui.views.dictionary.DictionaryActivity.onCreate.<anonymous> (DictionaryActivity.kt:86)");
                        }

                        AppTheme.Theme((Function2) ComposableLambdaKt.composableLambda(composer, -2106270872, true, new Function2<Composer, Integer, Unit>() {
                            @Override
                            public Unit invoke(Composer composer, Integer changed) {
                                if (((changed & 11) != 2) || !composer.getSkipping()) {
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventStart(-2106270872, changed, -1, "org.pridara.duchinese.ui.views.dictionary.DictionaryActivity.onCreate.<anonymous>.<anonymous> (DictionaryActivity.kt:87)");
                                    }

                                    DictionaryViewModel viewModel = dictViewModel;
                                    final DictionaryActivity activity = DictionaryActivity.this;
                                    // Remembers the close callback for as long as the activity stays the same.
                                    composer.startReplaceableGroup(1157296644);
                                    // The remembered callback is rebuilt when the activity
                                    // instance differs from the last composition or when nothing
                                    // is stored yet (the Empty sentinel).
                                    boolean invalid = composer.changed(activity);
                                    Object cached = composer.rememberedValue();
                                    if (invalid || cached == Composer.Companion.getEmpty()) {
                                        cached = new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                // Closing the dictionary view simply finishes this
                                                // activity.
                                                activity.finish();
                                                return Unit.INSTANCE;
                                            }
                                        };
                                        composer.updateRememberedValue(cached);
                                    }
                                    composer.endReplaceableGroup();
                                    Function0 onButtonTap = (Function0) cached;
                                    Function1 onAddToReviewsButtonTap = new Function1<StudyItem, Unit>() {
                                        @Override
                                        public Unit invoke(StudyItem it) {
                                            return Unit.INSTANCE;
                                        }
                                    };
                                    // The view receives the shared view model plus the close and
                                    // add-to-reviews callbacks.
                                    DictionaryViewKt.DictionaryView(viewModel, onButtonTap, onAddToReviewsButtonTap);
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventEnd();
                                    }
                                } else {
                                    composer.skipToGroupEnd();
                                }
                                return Unit.INSTANCE;
                            }
                        }), composer, 6);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            }));
    }

    /**
     * The private constructor restricts use to the single static instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Key under which callers put the int word id; omit it, and the marquee or matching word
         * must be supplied instead.
         */
        public final String getWordIdExtraKey() {
            return DictionaryActivity.WORD_ID_EXTRA;
        }

        public final String getMarqueeWordStateExtraKey() {
            return DictionaryActivity.MARQUEE_WORD_STATE_EXTRA;
        }

        public final String getMatchingWordExtraKey() {
            return DictionaryActivity.MATCHING_WORD_EXTRA;
        }

        public final String getDocumentExtraKey() {
            return DictionaryActivity.DOCUMENT_EXTRA;
        }
    }
}
