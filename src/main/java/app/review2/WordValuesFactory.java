/*
 * Builds ContentValues for inserting a saved word, either from one word of a reading document or
 * from a word returned by the sync server. Document words get a new uuid, sentence data derived
 * through SentenceFormatter, and needs_sync set, so they still have to be uploaded. Server words
 * keep their own uuid, dates and review counts, and are stored with needs_sync off.
 */
package app.review2;

import android.content.ContentValues;

import java.util.List;

import app.sentence.SentenceFormatter;
import app.study.MarqueeDocument;
import app.study.StudyItem;
import app.util.KeyValueCodec;

import org.pridara.duchinese.BuildToggles;
import org.pridara.duchinese.models.JsonWord;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;

/**
 * Column values for a new saved word: from a word of a document, or from a word the server sent.
 */
public final class WordValuesFactory {

    public static final Companion Companion = new Companion();

    private WordValuesFactory() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** A new row for the word at wordIndex, with a fresh uuid; it still needs syncing. */
        public final ContentValues fromDocument(int wordIndex, MarqueeDocument document) {
            // One timestamp fills both saved_at and changed_at, so a new row starts out unchanged
            // since it was saved.
            long now = System.currentTimeMillis();
            BaseWord word = document.getWord(wordIndex);
            List<BaseWord> sentenceWords = document.getSentenceWords(wordIndex);
            ContentValues values = new ContentValues();
            values.put("uuid", StudyItem.COMPANION.newUuid());
            values.put("text", word.getText());
            // All three transliteration columns get the same display reading; none of them is
            // converted separately here.
            values.put("transliteration", word.getDisplayPinyin());
            values.put("translit_romanized", word.getDisplayPinyin());
            values.put("translit_sort", word.getDisplayPinyin());
            values.put("meaning", word.getMeaning());
            values.put("level", word.getLevel().getIndex());
            values.put("document_identifier", document.getIdentifier());
            values.put("document_title", document.getTitle());
            values.put("sentence", document.getSentenceText(wordIndex));
            values.put("sentence_translit", document.getSentenceKana(wordIndex));
            values.put("sentence_meaning", document.getTranslation(wordIndex));
            // Stored as the word's offset within its sentence, in brackets: for example, word 12
            // in a sentence starting at 9 gives "[3]".
            values.put("sentence_idx", SentenceFormatter.sentenceIndex(sentenceWords, wordIndex, document.getSentenceStart(wordIndex)));
            values.put("sentence_furigana", SentenceFormatter.furigana(sentenceWords));
            values.put("sentence_romaji", SentenceFormatter.romaji(sentenceWords));
            // Furigana, accent and dictionary id come only from a MarqueeWord; other word types
            // leave those columns unset.
            if (word instanceof MarqueeWord) {
                MarqueeWord marqueeWord = (MarqueeWord) word;
                values.put("furigana", KeyValueCodec.INSTANCE.format(marqueeWord.getEffectiveTextDict()));
                values.put("accent", marqueeWord.getAccent());
                values.put("dictionary_id", marqueeWord.getDictionaryId());
            }
            // The simplified_hanzi column is filled only in Chinese builds.
            if (BuildToggles.isChinese()) {
                values.put("simplified_hanzi", word.getHanzi());
            }
            values.put("saved_at", now);
            values.put("changed_at", now);
            values.put("needs_sync", true);
            return values;
        }

        /** Every field of a word from the server; it is synced as it stands. */
        public final ContentValues fromJsonWord(JsonWord word) {
            ContentValues values = new ContentValues();
            values.put("uuid", word.getUuid());
            values.put("text", word.getText());
            values.put("transliteration", word.getRomaji());
            values.put("meaning", word.getMeaning());
            values.put("level", word.getLevel());
            values.put("accent", word.getAccent());
            values.put("sentence", word.getSentence());
            values.put("sentence_furigana", word.getSentenceFurigana());
            values.put("sentence_romaji", word.getSentenceRomaji());
            values.put("sentence_meaning", word.getSentenceMeaning());
            values.put("furigana", word.getFurigana());
            // A missing saved date falls back to now, while missing studied and due dates stay
            // null.
            values.put("saved_at", word.getSavedAt() != null ? word.getSavedAt().getTime() : System.currentTimeMillis());
            values.put("studied_at", word.getStudiedAt() != null ? word.getStudiedAt().getTime() : null);
            values.put("due_at", word.getDueAt() != null ? word.getDueAt().getTime() : null);
            values.put("success_count", word.getSuccessCount());
            values.put("failure_count", word.getFailureCount());
            values.put("easiness", word.getEasiness());
            values.put("score", word.getScore());
            values.put("document_identifier", word.getDocumentIdentifer());
            values.put("document_title", word.getDocumentTitle());
            values.put("is_deleted", word.isDeleted());
            // A missing change date is stored as 0.
            values.put("changed_at", word.getChangedAt() != null ? word.getChangedAt().getTime() : 0L);
            values.put("sentence_idx", word.getSentenceIdx());
            values.put("dictionary_id", word.getDictionaryId());
            // Stored as already synced, because the values came from the server.
            values.put("needs_sync", false);
            // Here the word's text fills simplified_hanzi, where fromDocument uses getHanzi
            // instead.
            if (BuildToggles.isChinese()) {
                values.put("simplified_hanzi", word.getText());
            }
            return values;
        }
    }
}
