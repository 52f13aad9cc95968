/*
 * Turns a JSON reading payload into a timed word list and answers questions about its sentences,
 * translations and playback times. parseJson reads the words, sentence_translations,
 * sentence_indices and syllable_times fields. It prepends a 0 to both the index list and the time
 * list, then builds the words with their times. Companion.parse runs that parse on the caller's
 * thread, while Companion.load runs it on the AsyncTask thread pool and hands the result, or null
 * on failure, to a weakly held Listener. The range queries all read sentenceIndices as the word
 * positions where sentences start and return end-exclusive Version pairs through major and minor.
 */
package app.study;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.regex.Pattern;

import app.core.JsonSupport;
import app.core.Version;
import app.text.reading.MarqueeCastsKt;
import org.pridara.duchinese.BuildToggles;
import org.pridara.duchinese.models.MarqueeDocumentDeserializer;
import org.pridara.duchinese.models.MarqueeDocumentSerializer;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;
import org.pridara.duchinese.models.marquee.MarqueeWordDeserializer;
import org.pridara.duchinese.models.marquee.MarqueeWordSerializer;

@JsonDeserialize(using = MarqueeDocumentDeserializer.class)
@JsonSerialize(using = MarqueeDocumentSerializer.class)
public final class MarqueeDocument {
    /**
     * Parses in the background for Companion.load: doInBackground runs off the main thread and
     * onPostExecute delivers the result on the main thread, as AsyncTask does.
     */
    private static final class LoadTask extends AsyncTask<LoadTask.LoadParams, Void, MarqueeDocument> {
        /**
         * Held weakly so a pending load does not keep the listener alive; if the listener has been
         * collected by the time parsing ends, the result is dropped.
         */
        private WeakReference<Listener> listener;

        public static final class LoadParams {
            /**
             * Raw JSON text, passed unchanged to parseJson.
             */
            private final String crdData;
            private final boolean furigana;

            public final String getCrdData() {
                return this.crdData;
            }

            public final boolean getFurigana() {
                return this.furigana;
            }

            public LoadParams(String crdData, boolean furigana) {
                this.crdData = crdData;
                this.furigana = furigana;
            }
        }

        public LoadTask() {
        }

        public final void setListener(Listener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        protected MarqueeDocument doInBackground(LoadParams... params) {
            // Only a single non-null parameter set is accepted; anything else yields a null
            // document, the same signal as a failed parse.
            if (params.length != 1 || params[0] == null) {
                return null;
            }
            LoadParams loadParams = params[0];
            MarqueeDocument result = new MarqueeDocument(loadParams.getFurigana());
            boolean success = false;
            try {
                // parseJson returns false when a required field is missing and throws IOException
                // for malformed JSON; both cases end as null.
                success = result.parseJson(loadParams.getCrdData());
            } catch (IOException e) {
                // unparseable data is reported as a null document
            }
            return success ? result : null;
        }

        @Override
        protected void onPostExecute(MarqueeDocument result) {
            // Requires setListener to have run before execution, as Companion.load ensures.
            Reference reference = this.listener;
            if (reference.get() != null) {
                Reference reference2 = this.listener;
                Object obj = reference2.get();
                ((Listener) obj).onLoaded(result);
            }
        }
    }

    public interface Listener {
        void onLoaded(MarqueeDocument marqueeDocument);
    }

    public static final class Companion {

        private Companion() {
        }

        public final void load(String crdData, boolean furigana, Listener listener) {
            LoadTask theTask = new LoadTask();
            theTask.setListener(listener);
            // The thread pool executor lets several loads parse at once instead of queuing on
            // AsyncTask's default serial executor.
            theTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoadTask.LoadParams[]{new LoadTask.LoadParams(crdData, furigana)});
        }

        /**
         * Same parse as the task, but it blocks the calling thread until done and returns null on
         * a missing field or malformed JSON.
         */
        public final MarqueeDocument parse(String crdData, boolean furigana) {
            MarqueeDocument result = new MarqueeDocument(furigana);
            boolean success = false;
            try {
                success = result.parseJson(crdData);
            } catch (IOException e) {
                // unparseable data is reported as a null document
            }
            return success ? result : null;
        }
    }

    public static final Companion Companion = new Companion();
    public String identifier;
    public String level;
    public ArrayList<BaseWord> marqueeWords;
    /**
     * Raw words node from the last successful parse; a MissingNode when the payload had no words
     * field, because parseJson reads it with path.
     */
    private JsonNode wordsNode;
    /**
     * Syllable times including the leading 0 added by parseJson.
     */
    private List<Float> syllableTimes;
    /**
     * Sentence start positions as word indexes, with a leading 0 added by parseJson; a payload of
     * [4, 9] is stored as [0, 4, 9], giving sentences 0–4, 4–9 and 9 to the end.
     */
    private ArrayList<Integer> sentenceIndices;
    /**
     * Sentence k's translation sits at position k, matching sentence k in sentenceIndices.
     */
    private ArrayList<String> sentenceTranslations;
    /**
     * Passed to each MarqueeWord when parsing; applyFurigana pushes later changes onto words that
     * already exist.
     */
    private boolean furiganaEnabled;
    public String title;

    /**
     * Takes ready lists as they are: no leading 0 is added, furiganaEnabled stays false and
     * syllableTimes stays null.
     */
    public MarqueeDocument(@JsonDeserialize(contentUsing = MarqueeWordDeserializer.class) @JsonSerialize(contentUsing = MarqueeWordSerializer.class) ArrayList<BaseWord> marqueeWords, ArrayList<Integer> sentenceIndices, ArrayList<String> sentenceTranslations) {
        this.marqueeWords = marqueeWords;
        this.sentenceIndices = sentenceIndices;
        this.sentenceTranslations = sentenceTranslations;
    }

    /**
     * Starts with empty lists so queries made before a parse see no words.
     */
    private MarqueeDocument(boolean furigana) {
        this(new ArrayList<BaseWord>(), new ArrayList<Integer>(), new ArrayList<String>());
        this.furiganaEnabled = furigana;
    }

    public static final void load(String crdData, boolean furigana, Listener listener) {
        Companion.load(crdData, furigana, listener);
    }

    public static final MarqueeDocument load(String crdData, boolean furigana) {
        return Companion.parse(crdData, furigana);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final String getLevel() {
        return this.level;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final void setLevel(String value) {
        this.level = value;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    /**
     * Scans from the end and returns the last word whose isNotSkippable is true, or null when
     * there is none.
     */
    private final BaseWord findLastMarkedWord() {
        List<BaseWord> markedWords = this.marqueeWords;
        ListIterator<BaseWord> markedWordIterator = markedWords.listIterator(markedWords.size());
        while (markedWordIterator.hasPrevious()) {
            BaseWord baseWord = markedWordIterator.previous();
            if (!baseWord.isNotSkippable()) {
                baseWord = null;
            }
            if (baseWord != null) {
                return baseWord;
            }
        }
        return null;
    }

    /**
     * Joins the text of the words from start to end, end excluded, and trims characters at or
     * below the space from both ends, as String.trim does; words " ", "A" and "B\n" give "AB".
     */
    private final String buildSentence(int start, int end) {
        StringBuilder sentence = new StringBuilder();
        for (int j = start; j < end; j++) {
            BaseWord word = getWord(j);
            sentence.append(word.getText());
        }
        String result = sentence.toString();
        // strip characters up to ' ' from both ends
        int i = 0;
        // The loop first moves i past leading blanks, then moves last back past trailing ones; an
        // all-blank string ends with i one past last and yields "".
        boolean started = false;
        int last = result.length() - 1;
        while (i <= last) {
            boolean blank;
            if (result.charAt(started ? last : i) <= ' ') {
                blank = true;
            } else {
                blank = false;
            }
            if (!started) {
                if (blank) {
                    i++;
                } else {
                    started = true;
                }
            } else if (!blank) {
                break;
            } else {
                last--;
            }
        }
        return result.subSequence(i, last + 1).toString();
    }

    /**
     * Fills the fields only after every required field has been read, so a false return or an
     * exception leaves the earlier state untouched; a missing or non-array words field just yields
     * no words.
     */
    public final boolean parseJson(String crdData) throws IOException {
        ObjectReader reader = JsonSupport.getReader();
        JsonNode root = reader.readTree(crdData);
        if (root == null) {
            return false;
        }
        JsonNode wordsNode = root.path("words");
        JsonNode sentenceTranslationsNode = root.get("sentence_translations");
        if (sentenceTranslationsNode == null) {
            return false;
        }
        Object valueAs = reader.treeAsTokens(sentenceTranslationsNode).readValueAs(new SentenceTranslationsType());
        ArrayList<String> sentenceTranslations = (ArrayList) valueAs;
        JsonNode sentenceIndicesNode = root.get("sentence_indices");
        if (sentenceIndicesNode == null) {
            return false;
        }
        Object valueAs2 = reader.treeAsTokens(sentenceIndicesNode).readValueAs(new SentenceIndicesType());
        ArrayList<Integer> sentenceIndices = (ArrayList) valueAs2;
        // The leading 0 makes entry i the start of sentence i, so sentence 0 begins at the first
        // word.
        sentenceIndices.add(0, Integer.valueOf(0));
        JsonNode syllableTimesNode = root.get("syllable_times");
        if (syllableTimesNode == null) {
            return false;
        }
        ArrayList<Float> syllableTimes = reader.treeAsTokens(syllableTimesNode).readValueAs(new SyllableTimesType());
        // Because of the leading 0, the first marked word gets time 0 and the payload's first time
        // goes to the second marked word; [1.5, 3.0] becomes [0, 1.5, 3.0] for three marked words,
        // so the list needs at least as many entries as there are marked words.
        syllableTimes.add(0, Float.valueOf(0.0f));
        this.marqueeWords = buildWords(wordsNode, syllableTimes, this.furiganaEnabled);
        this.syllableTimes = syllableTimes;
        this.wordsNode = wordsNode;
        this.sentenceIndices = sentenceIndices;
        this.sentenceTranslations = sentenceTranslations;
        return true;
    }

    /**
     * Creates every word before assigning times so hyphenation can reach the following word, then
     * walks them in order, giving each marked word the next syllable time.
     */
    private final ArrayList<BaseWord> buildWords(JsonNode wordsNode, List<Float> syllables, boolean furigana) {
        if (wordsNode.isArray()) {
            ArrayList<MarqueeWord> words = new ArrayList<>();
            for (JsonNode item : wordsNode) {
                words.add(new MarqueeWord(item, furigana));
            }
            int wordIndex = 0;
            int syllableIndex = 0;
            for (MarqueeWord word : words) {
                int index = wordIndex + 1;
                if (word.isNotSkippable()) {
                    word.setSortIndexFromSeconds(syllables.get(syllableIndex).floatValue());
                    syllableIndex++;
                }
                // A word starting with a small tsu is joined to the next word; the last word has
                // no next word and is left as it is.
                if (word.startsWithSmallTsu() && wordIndex < words.size() - 1) {
                    word.hyphenateWith(words.get(index));
                }
                wordIndex = index;
            }
            return new ArrayList<BaseWord>(words);
        }
        return new ArrayList<>();
    }

    /**
     * Gives -1 when no word is marked, because indexOf then searches for null and the list holds
     * no null entry.
     */
    public final int getLastMarkedWordIndex() {
        return this.marqueeWords.indexOf(findLastMarkedWord());
    }

    /**
     * Returns a one-word range (i, i+1) for each word whose text, or whose dictionary id when that
     * toggle is on, equals any requested string; each word is added at most once, in document
     * order, and with neither toggle on nothing matches.
     */
    public final List<Version> findWordRanges(List<String> words) {
        List<Version> matches = new ArrayList<>();
        int count = marqueeWords.size();
        for (int i = 0; i < count; i++) {
            BaseWord word = marqueeWords.get(i);
            for (String item : words) {
                boolean found = false;
                if (BuildToggles.matchesDictionaryIds()) {
                    if (Objects.equals(word.getText(), item) ||
                            Objects.equals(MarqueeCastsKt.asMarqueeSpan(word).getDictionaryId(), item)) {
                        found = true;
                    }
                } else if (BuildToggles.matchesTextOnly()) {
                    found = Objects.equals(word.getText(), item);
                }
                if (found) {
                    matches.add(new Version(i, i + 1));
                    break;
                }
            }
        }
        return matches;
    }

    /**
     * Stops at the first boundary past index and returns the translation of the sentence before
     * it; with [0, 4, 9], index 6 stops at i = 2 and returns entry 1, while index 10 ends the loop
     * at i = 3 and gets entry 2, or "" when fewer than three translations exist.
     */
    public final String getTranslation(int index) {
        if (index < 0 || index >= marqueeWords.size()) {
            return "";
        }
        int sentenceStart = 0;
        int sentenceEnd;
        int i;
        for (i = 1; i < sentenceIndices.size(); i++) {
            Object obj = sentenceIndices.get(i);
            sentenceEnd = ((Number) obj).intValue();
            if (sentenceStart <= index) {
                if (sentenceEnd > index) {
                    break;
                }
            }
            Object obj2 = sentenceIndices.get(i);
            sentenceStart = ((Number) obj2).intValue();
        }
        return sentenceTranslations.size() < i ? "" : this.sentenceTranslations.get(i - 1);
    }

    public final int getWordCount() {
        return this.marqueeWords.size();
    }

    /**
     * Compares the text with each trimmed sentence and returns (-1, 0) when none is equal. With
     * [0, 4, 9] it tries 0–0, 0–4 and 4–9, then 4–8, then 9 to the end. An empty string matches 0–0.
     */
    public final Version findSentenceRange(String sentence) {
        int size = sentenceIndices.size();
        int sentenceStart = 0;
        int sentenceEnd = 0;
        boolean found = false;
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            Object obj = sentenceIndices.get(i);
            sentenceEnd = ((Number) obj).intValue();
            if (Objects.equals(buildSentence(sentenceStart, sentenceEnd), sentence)) {
                found = true;
                break;
            } else if (i == sentenceIndices.size() - 1 && Objects.equals(buildSentence(sentenceStart, sentenceEnd - 1), sentence)) {
                // the last sentence may also match without its final word
                found = true;
                break;
            } else {
                i++;
                sentenceStart = sentenceEnd;
            }
        }
        if (!found && Objects.equals(buildSentence(sentenceStart, marqueeWords.size()), sentence)) {
            found = true;
            sentenceEnd = marqueeWords.size();
        }
        if (!found) {
            return new Version(-1, 0);
        }
        return new Version(sentenceStart, sentenceEnd);
    }

    public final ArrayList<String> getSentenceTranslations() {
        return this.sentenceTranslations;
    }

    /**
     * An out-of-range index gets range (0, 0) and so an empty string.
     */
    public final String getSentenceText(int index) {
        Version range = getSentenceRange(index);
        return buildSentence(range.major, range.minor);
    }

    public final ArrayList<Integer> getSentenceIndices() {
        return this.sentenceIndices;
    }

    /**
     * For each word with a leading token, appends its display text when it has no lookup text, or
     * else its non-null text, each followed by a space; the final trim drops the trailing space,
     * so words A and B give "A B".
     */
    public final String getSentenceKana(int index) {
        Version range = getSentenceRange(index);
        StringBuilder kana = new StringBuilder();
        int j = range.major;
        int end = range.minor;
        while (j < end) {
            BaseWord word = getWord(j);
            if (word.hasLeadingToken()) {
                if (!word.hasLookupText()) {
                    kana.append(word.getDisplayText());
                    kana.append(" ");
                } else if (word.getText() != null) {
                    kana.append(word.getText());
                    kana.append(" ");
                }
            }
            j++;
        }
        String result = kana.toString();
        // strip characters up to ' ' from both ends
        int i = 0;
        boolean started = false;
        int last = result.length() - 1;
        while (i <= last) {
            boolean blank;
            if (result.charAt(started ? last : i) <= ' ') {
                blank = true;
            } else {
                blank = false;
            }
            if (!started) {
                if (blank) {
                    i++;
                } else {
                    started = true;
                }
            } else if (!blank) {
                break;
            } else {
                last--;
            }
        }
        return result.subSequence(i, last + 1).toString();
    }

    /**
     * With [0, 4, 9] and 12 words, index 6 gives (4, 9), while index 10 finishes the loop with
     * both bounds at 9 and the last-sentence check widens the end to 12; an index outside the
     * words gives (0, 0).
     */
    public final Version getSentenceRange(int index) {
        if (index < 0 || index >= marqueeWords.size()) {
            return new Version(0, 0);
        }
        int size = sentenceIndices.size();
        int sentenceStart = 0;
        int sentenceEnd = 1;
        for (int i = 0; i < size; i++) {
            Object obj = sentenceIndices.get(i);
            sentenceEnd = ((Number) obj).intValue();
            if (sentenceStart <= index) {
                if (sentenceEnd > index) {
                    break;
                }
            }
            Object obj2 = sentenceIndices.get(i);
            sentenceStart = ((Number) obj2).intValue();
        }
        // the last sentence runs to the end of the document
        Integer lastIndex = this.sentenceIndices.get(this.sentenceIndices.size() - 1);
        if (lastIndex != null && sentenceStart == lastIndex.intValue()) {
            sentenceEnd = this.marqueeWords.size();
        }
        return new Version(sentenceStart, sentenceEnd);
    }

    public final BaseWord getWord(int index) {
        if (index < 0 || index >= marqueeWords.size()) {
            return null;
        }
        return marqueeWords.get(index);
    }

    public final int getSentenceStart(int index) {
        return getSentenceRange(index).major;
    }

    /**
     * Copies the sentence's words into a new list and skips leading words whose text is exactly a
     * newline or a space; later ones are kept, and an out-of-range index gives an empty list.
     */
    public final List<BaseWord> getSentenceWords(int index) {
        Version range = getSentenceRange(index);
        List<BaseWord> wordList = marqueeWords.subList(range.major, range.minor);
        ArrayList<BaseWord> result = new ArrayList<>();
        // drop leading newline and space words
        boolean pastLeadingSpace = false;
        for (BaseWord word : wordList) {
            if (pastLeadingSpace) {
                result.add(word);
            } else if (!Objects.equals(word.getText(), "\n") && !Objects.equals(word.getText(), " ")) {
                result.add(word);
                pastLeadingSpace = true;
            }
        }
        return result;
    }

    /**
     * The sort index was set from the word's syllable time while parsing; an index outside the
     * words gives 0.
     */
    public final int getWordTime(int index) {
        if (index < 0 || index >= marqueeWords.size()) {
            return 0;
        }
        return marqueeWords.get(index).getSortIndex();
    }

    /**
     * Only stores the flag; call applyFurigana to update existing words, while a later parseJson
     * passes it to the new ones.
     */
    public final void setFuriganaEnabled(boolean furigana) {
        this.furiganaEnabled = furigana;
    }

    /**
     * Walks forward until the first word whose sort index exceeds time and returns the last marked
     * word seen, or 0, so sort indices must rise along the list; marked words at 0, 500 and 1200
     * with time 800 give 1.
     */
    public final int findWordIndexAtTime(long time) {
        int index = 0;
        int size = marqueeWords.size();
        for (int i = 0; i < size; i++) {
            BaseWord word = marqueeWords.get(i);
            if (word.getSortIndex() <= time) {
                if (word.isNotSkippable()) {
                    index = i;
                }
            } else {
                break;
            }
        }
        return index;
    }

    public final void applyFurigana() {
        for (BaseWord word : this.marqueeWords) {
            word.setAlternate(this.furiganaEnabled);
        }
    }

    /**
     * Counts characters in the CJK Unified Ideographs block U+4E00 to U+9FFF across all word
     * texts, one char at a time; a word made of three such characters and two kana adds 3.
     */
    public final int countKanji() {
        int result = 0;
        for (BaseWord word : this.marqueeWords) {
            String str = word.getText();
            int len = str.length() - 1;
            for (int i = 0; i <= len; i++) {
                String substring = str.substring(i, i + 1);
                if (Pattern.compile("[\u4e00-\u9fff]").matcher(substring).matches()) {
                    result++;
                }
            }
        }
        return result;
    }
}
