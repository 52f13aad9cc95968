package app.review2;

import android.content.Context;
import app.core.DictionaryTags;
import app.review.DictionaryEntryViewModel;
import app.review.DictionaryViewModel.DictWord;
import app.storage.DictionaryStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import nd.c0_2;

/**
 * Fetches a dictionary entry by the word's dictionary id and reports view models through a
 * callback.
 */
public final class DictionaryLookup implements CardLoader {
    private final DictionaryStore store;
    /**
     * Stateless helpers shared by LookupCallback.
     */
    public static final Companion Companion = new Companion();

    public DictionaryLookup(Context context) {
        this.store = new DictionaryStore(context);
    }

    /**
     * Receives the fetched entry and reports the result to onResult. A null entry is reported
     * without building a view model.
     */
    static final class LookupCallback extends ae.o_2 implements zd.l_2<DictionaryStore.DictEntry, c0_2> {
        final zd.l_2<? super List<DictionaryEntryViewModel>, c0_2> onResult;
        final DictWord word;

        LookupCallback(zd.l_2<? super List<DictionaryEntryViewModel>, c0_2> onResult, DictWord word) {
            super(1);
            this.onResult = onResult;
            this.word = word;
        }

        @Override
        public c0_2 invoke(DictionaryStore.DictEntry dictEntry) {
            onEntry(dictEntry);
            return c0_2.a;
        }

        public final void onEntry(DictionaryStore.DictEntry dictEntry) {
            if (dictEntry == null) {
                this.onResult.invoke(od.r_2.j());
                return;
            }
            // Null meaning or keyword lists are replaced here, so the Companion helpers never
            // iterate over null.
            List<DictionaryStore.DictMeaning> furigana = dictEntry.getFurigana();
            if (furigana == null) {
                furigana = od.r_2.j();
            }
            List<DictionaryStore.DictKeyword> dictId = dictEntry.getDictId();
            if (dictId == null) {
                dictId = od.r_2.j();
            }
            DictionaryLookup.Companion.toMeaningViewModels(furigana);
            DictionaryLookup.Companion.buildKeywordLines(dictId, this.word);
            this.onResult.invoke(od.r_2.d(new DictionaryEntryViewModel(DictionaryLookup.Companion.toMeaningViewModels(furigana), DictionaryLookup.Companion.buildKeywordLines(dictId, this.word))));
        }
    }

    @Override
    public void loadCards(DictWord dictWord, boolean includeKeywords, zd.l_2<? super List<DictionaryEntryViewModel>, c0_2> onResult) {
        // A null word, or a word with no dictionary id, is reported to onResult at once without
        // calling the store.
        String dictId = dictWord != null ? dictWord.getDictId() : null;
        if (dictId == null) {
            onResult.invoke(od.r_2.j());
        } else {
            this.store.fetchEntry(dictId, new LookupCallback(onResult, dictWord));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds one MeaningViewModel per meaning, in input order. A null gloss becomes an empty
         * meaning, but pos stays null when there are no part-of-speech labels.
         */
        private final List<MeaningViewModel> toMeaningViewModels(List<DictionaryStore.DictMeaning> list) {
            ArrayList arrayList = new ArrayList();
            for (DictionaryStore.DictMeaning dictMeaning : list) {
                String pos = DictionaryLookup.Companion.joinCategories(dictMeaning.getPartOfSpeech());
                String meaning = DictionaryLookup.Companion.joinPartsOfSpeech(dictMeaning.getGloss());
                if (meaning == null) {
                    meaning = "";
                }
                arrayList.add(new MeaningViewModel(pos, meaning));
            }
            return arrayList;
        }

        /**
         * Null input returns null.
         */
        private final String joinPartsOfSpeech(String str) {
            List<String> parts;
            if (str == null || (parts = qg.o_2.x0(str, new String[]{"|"}, false, 0, 6, null)) == null) {
                return null;
            }
            return od.r_2.q0(parts, "; ", null, null, 0, null, null, 62, null);
        }

        /**
         * Parts without a label in the irregularity tag map are dropped. Null input returns null.
         */
        private final String joinTags(String str) {
            List<String> parts;
            if (str == null || (parts = qg.o_2.x0(str, new String[]{"|"}, false, 0, 6, null)) == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            for (String tag : parts) {
                String label = (String) DictionaryTags.instance.getIrregularityTags().get(tag);
                if (label != null) {
                    arrayList.add(label);
                }
            }
            return od.r_2.q0(arrayList, ", ", null, null, 0, null, null, 62, null);
        }

        /**
         * Parts without a label in the part-of-speech tag map are dropped. Null input returns
         * null.
         */
        private final String joinCategories(String str) {
            List<String> parts;
            if (str == null || (parts = qg.o_2.x0(str, new String[]{"|"}, false, 0, 6, null)) == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            for (String tag : parts) {
                String label = (String) DictionaryTags.instance.getPartOfSpeechTags().get(tag);
                if (label != null) {
                    arrayList.add(label);
                }
            }
            return od.r_2.q0(arrayList, ", ", null, null, 0, null, null, 62, null);
        }

        /**
         * Parts without a label in the reading tag map are dropped. Null input returns null.
         */
        private final String joinLabels(String str) {
            List<String> parts;
            if (str == null || (parts = qg.o_2.x0(str, new String[]{"|"}, false, 0, 6, null)) == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            for (String tag : parts) {
                String label = (String) DictionaryTags.instance.getReadingTags().get(tag);
                if (label != null) {
                    arrayList.add(label);
                }
            }
            return od.r_2.q0(arrayList, ", ", null, null, 0, null, null, 62, null);
        }

        // Skips keywords that repeat the word itself or are marked "sK".
        public final List<String> buildKeywordLines(List<DictionaryStore.DictKeyword> keywords, DictWord dictWord) {
            // Keywords are taken in KeywordComparator order before filtering.
            List<DictionaryStore.DictKeyword> sorted = od.r_2.I0(keywords, new KeywordComparator<>());
            ArrayList arrayList = new ArrayList();
            for (DictionaryStore.DictKeyword dictKeyword : sorted) {
                String keyword;
                // Objects.equals treats two nulls as equal, so a null keyword is also skipped when
                // the primary text or subtitle is null.
                if (!Objects.equals(dictKeyword.getKeyword(), dictWord.getPrimaryText()) && !Objects.equals(dictKeyword.getKeyword(), dictWord.getSubtitle()) && !Objects.equals(dictKeyword.getKeyInfo(), "sK") && !Objects.equals(dictKeyword.getReadingInfo(), "sK")) {
                    // Detail lines are added in a fixed order: restriction, reading labels, then
                    // tag labels. Each is added only when non-null.
                    List<String> lines = new ArrayList<>();
                    String restriction = dictKeyword.getReadingRestriction();
                    if (restriction != null) {
                        List<String> parts = qg.o_2.x0(restriction, new String[]{"|"}, false, 0, 6, null);
                        if (parts != null) {
                            String joined = od.r_2.q0(parts, ", ", null, null, 0, null, null, 62, null);
                            if (joined != null) {
                                lines.add(joined);
                            }
                        }
                    }
                    String labels = joinLabels(dictKeyword.getReadingInfo());
                    if (labels != null) {
                        lines.add(labels);
                    }
                    String tags = joinTags(dictKeyword.getKeyInfo());
                    if (tags != null) {
                        lines.add(tags);
                    }
                    // The keyword and a space come first, then the detail lines separated by
                    // newlines.
                    keyword = dictKeyword.getKeyword() + " " + od.r_2.q0(lines, "\n", null, null, 0, null, null, 62, null);
                } else {
                    keyword = null;
                }
                if (keyword != null) {
                    arrayList.add(keyword);
                }
            }
            return arrayList;
        }
    }
}
