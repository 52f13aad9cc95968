/*
 * Looks up a dictionary entry for a word through DictionaryStore and turns it into display models.
 * loadCards hands a LookupCallback to the store. When the store answers, the callback converts the
 * entry's meanings into MeaningViewModel rows and its keywords into text lines, and passes
 * onResult a list holding a single DictionaryEntryViewModel. A missing word, dictionary id or
 * entry yields an empty list instead. The Companion helpers split pipe-separated tag fields and
 * translate tags through the DictionaryTags tables.
 */
package app.review2;

import android.content.Context;
import app.core.DictionaryTags;
import app.review.DictionaryEntryViewModel;
import app.review.DictionaryViewModel.DictWord;
import app.storage.DictionaryStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import kotlin.Unit;

public final class DictionaryLookup implements CardLoader {
    private final DictionaryStore store;
    public static final Companion Companion = new Companion();

    public DictionaryLookup(Context context) {
        this.store = new DictionaryStore(context);
    }

    /**
     * Adapts the store's one-argument callback to onResult, keeping the looked-up word so that
     * keyword lines can leave out forms equal to it.
     */
    static final class LookupCallback extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function1<DictionaryStore.DictEntry, Unit> {
        final kotlin.jvm.functions.Function1<? super List<DictionaryEntryViewModel>, Unit> onResult;
        final DictWord word;

        LookupCallback(kotlin.jvm.functions.Function1<? super List<DictionaryEntryViewModel>, Unit> onResult, DictWord word) {
            super(1);
            this.onResult = onResult;
            this.word = word;
        }

        @Override
        public Unit invoke(DictionaryStore.DictEntry dictEntry) {
            onEntry(dictEntry);
            return Unit.INSTANCE;
        }

        public final void onEntry(DictionaryStore.DictEntry dictEntry) {
            // A null entry is reported to onResult as an empty list instead of being dropped.
            if (dictEntry == null) {
                this.onResult.invoke(kotlin.collections.CollectionsKt.emptyList());
                return;
            }
            List<DictionaryStore.DictMeaning> furigana = dictEntry.getMeanings();
            // Null meaning or keyword lists are treated as empty, so the result holds an entry
            // with no meanings or no keyword lines rather than failing.
            if (furigana == null) {
                furigana = kotlin.collections.CollectionsKt.emptyList();
            }
            List<DictionaryStore.DictKeyword> dictId = dictEntry.getKeywords();
            if (dictId == null) {
                dictId = kotlin.collections.CollectionsKt.emptyList();
            }
            DictionaryLookup.Companion.toMeaningViewModels(furigana);
            DictionaryLookup.Companion.buildKeywordLines(dictId, this.word);
            // The delivered list has exactly one element here; an empty list is reserved for a
            // missing word, id or entry.
            this.onResult.invoke(kotlin.collections.CollectionsKt.listOf(new DictionaryEntryViewModel(DictionaryLookup.Companion.toMeaningViewModels(furigana), DictionaryLookup.Companion.buildKeywordLines(dictId, this.word))));
        }
    }

    @Override
    public void loadCards(DictWord dictWord, boolean includeKeywords, kotlin.jvm.functions.Function1<? super List<DictionaryEntryViewModel>, Unit> onResult) {
        // A null word, or a word without a dictionary id, is answered immediately on the calling
        // thread with an empty list; only a non-null id reaches the store.
        String dictId = dictWord != null ? dictWord.getDictId() : null;
        if (dictId == null) {
            onResult.invoke(kotlin.collections.CollectionsKt.emptyList());
        } else {
            this.store.fetchEntry(dictId, new LookupCallback(onResult, dictWord));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds one row per meaning in input order. pos comes from translated part-of-speech tags
         * and is null when the source field is null, while a null gloss becomes an empty meaning
         * string.
         */
        private final List<MeaningViewModel> toMeaningViewModels(List<DictionaryStore.DictMeaning> list) {
            ArrayList arrayList = new ArrayList();
            for (DictionaryStore.DictMeaning dictMeaning : list) {
                String pos = DictionaryLookup.Companion.joinCategories(dictMeaning.getPos());
                String meaning = DictionaryLookup.Companion.joinPartsOfSpeech(dictMeaning.getGloss());
                if (meaning == null) {
                    meaning = "";
                }
                arrayList.add(new MeaningViewModel(pos, meaning));
            }
            return arrayList;
        }

        /**
         * Splits and rejoins without any tag lookup: a gloss such as "eat|consume" becomes "eat;
         * consume". A limit of -1 disables truncation, so the "..." marker never appears. Returns
         * null only for null input.
         */
        private final String joinPartsOfSpeech(String str) {
            List<String> parts;
            if (str == null || (parts = kotlin.text.StringsKt.split(str, new String[]{"|"}, false, 0)) == null) {
                return null;
            }
            return kotlin.collections.CollectionsKt.joinToString(parts, "; ", "", "", -1, "...", null);
        }

        /**
         * Translates each pipe-separated tag through the irregularity table, dropping tags with no
         * entry and joining the rest with ", ". If no tag is known, the result is an empty string,
         * not null.
         */
        private final String joinTags(String str) {
            List<String> parts;
            if (str == null || (parts = kotlin.text.StringsKt.split(str, new String[]{"|"}, false, 0)) == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            for (String tag : parts) {
                String label = (String) DictionaryTags.INSTANCE.getIrregularityTags().get(tag);
                if (label != null) {
                    arrayList.add(label);
                }
            }
            return kotlin.collections.CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null);
        }

        /**
         * Same split, translate and join as joinTags, but against the part-of-speech table; for
         * "a|b" where only a has a label, the result is just that label.
         */
        private final String joinCategories(String str) {
            List<String> parts;
            if (str == null || (parts = kotlin.text.StringsKt.split(str, new String[]{"|"}, false, 0)) == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            for (String tag : parts) {
                String label = (String) DictionaryTags.INSTANCE.getPartOfSpeechTags().get(tag);
                if (label != null) {
                    arrayList.add(label);
                }
            }
            return kotlin.collections.CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null);
        }

        /**
         * Same pattern against the reading tag table, applied to a keyword's reading info.
         */
        private final String joinLabels(String str) {
            List<String> parts;
            if (str == null || (parts = kotlin.text.StringsKt.split(str, new String[]{"|"}, false, 0)) == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            for (String tag : parts) {
                String label = (String) DictionaryTags.INSTANCE.getReadingTags().get(tag);
                if (label != null) {
                    arrayList.add(label);
                }
            }
            return kotlin.collections.CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null);
        }

        // Skips keywords that repeat the word itself or are marked "sK".
        public final List<String> buildKeywordLines(List<DictionaryStore.DictKeyword> keywords, DictWord dictWord) {
            // KeywordComparator orders by getOrder ascending, and sortedWith is stable, so
            // keywords with equal order keep their input order.
            List<DictionaryStore.DictKeyword> sorted = kotlin.collections.CollectionsKt.sortedWith(keywords, new KeywordComparator<>());
            ArrayList arrayList = new ArrayList();
            for (DictionaryStore.DictKeyword dictKeyword : sorted) {
                String keyword;
                // Objects.equals compares whole field values and accepts null on either side, so a
                // null keyword or info field does not throw here.
                if (!Objects.equals(dictKeyword.getKeyword(), dictWord.getPrimaryText()) && !Objects.equals(dictKeyword.getKeyword(), dictWord.getSubtitle()) && !Objects.equals(dictKeyword.getKeInf(), "sK") && !Objects.equals(dictKeyword.getReInf(), "sK")) {
                    List<String> lines = new ArrayList<>();
                    String restriction = dictKeyword.getReRestr();
                    if (restriction != null) {
                        // The reading restriction contributes one line listing its pipe-separated
                        // values; for example, "a|b" gives "a, b".
                        List<String> parts = kotlin.text.StringsKt.split(restriction, new String[]{"|"}, false, 0);
                        if (parts != null) {
                            String joined = kotlin.collections.CollectionsKt.joinToString(parts, ", ", "", "", -1, "...", null);
                            if (joined != null) {
                                lines.add(joined);
                            }
                        }
                    }
                    // Label and tag lines are added even when empty, since an all-unknown tag list
                    // yields an empty string rather than null.
                    String labels = joinLabels(dictKeyword.getReInf());
                    if (labels != null) {
                        lines.add(labels);
                    }
                    String tags = joinTags(dictKeyword.getKeInf());
                    if (tags != null) {
                        lines.add(tags);
                    }
                    // The keyword and its detail lines are joined by a space, with details
                    // separated by newlines. With no details, for example keyword K and all info
                    // fields null, the line is "K " with a trailing space.
                    keyword = dictKeyword.getKeyword() + " " + kotlin.collections.CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null);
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
