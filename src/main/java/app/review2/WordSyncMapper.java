/*
 * Builds the ContentValues that rewrite a stored study item from one word of a document. The
 * document supplies the word's meaning and level plus its surrounding sentence, reading,
 * translation, index, furigana and romaji. The item, converted to an editable Sentence, supplies
 * its text, readings and added time. The row is marked as needing sync, with a change time of now.
 */
package app.review2;

import android.content.ContentValues;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.sentence.SentenceFormatter;
import app.study.MarqueeDocument;
import app.study.Sentence;
import app.study.StudyItem;
import app.study.StudyItemKt;
import app.text.reading.MarqueeCastsKt;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;

public final class WordSyncMapper {
	private WordSyncMapper() {
	}
	public static final WordSyncMapper INSTANCE = new WordSyncMapper();

	public final ContentValues toContentValues(StudyItem wordToUpdate, int newWordIndex, MarqueeDocument document) {
		Intrinsics.checkNotNullParameter(wordToUpdate, "wordToUpdate");
		Intrinsics.checkNotNullParameter(document, "document");
		long currentTimeMillis = System.currentTimeMillis();
		// newWordIndex selects both the word and, below, its sentence. A null entry at that index
		// fails the check on the next line.
		Object marqueeWord = document.marqueeWords.get(newWordIndex);
		Intrinsics.checkNotNullExpressionValue(marqueeWord, "document.marqueeWords[newWordIndex]");
		MarqueeWord marqueeWordCast = MarqueeCastsKt.asMarqueeWord((BaseWord) marqueeWord);
		Sentence sentence = StudyItemKt.asEditable(wordToUpdate);

		List<BaseWord> sentenceWords = document.getSentenceWords(newWordIndex);
		String sentenceText = document.getSentenceText(newWordIndex);
		String sentenceKana = document.getSentenceKana(newWordIndex);
		String translation = document.getTranslation(newWordIndex);
		// Built from the sentence's words, the word's index and the position where its sentence
		// starts.
		String sentenceIndex = SentenceFormatter.sentenceIndex(sentenceWords, newWordIndex, document.getSentenceStart(newWordIndex));
		String identifier = document.getIdentifier();
		String title = document.getTitle();
		ContentValues contentValues = new ContentValues();
		contentValues.put("text", sentence.getText());
		// All three transliteration columns get the same ruby-translation value.
		contentValues.put("transliteration", sentence.getRubyTranslations());
		contentValues.put("translit_romanized", sentence.getRubyTranslations());
		contentValues.put("translit_sort", sentence.getRubyTranslations());
		contentValues.put("meaning", marqueeWordCast.getMeaning());
		contentValues.put("level", Integer.valueOf(marqueeWordCast.getLevel().getIndex()));
		contentValues.put("document_identifier", identifier);
		contentValues.put("document_title", title);
		contentValues.put("sentence", sentenceText);
		contentValues.put("sentence_translit", sentenceKana);
		contentValues.put("sentence_meaning", translation);
		// changed_at uses the time taken once at the start, while saved_at keeps the item's own
		// added time.
		contentValues.put("needs_sync", Boolean.TRUE);
		contentValues.put("changed_at", Long.valueOf(currentTimeMillis));
		contentValues.put("saved_at", Long.valueOf(sentence.getAddedTime()));
		contentValues.put("sentence_idx", sentenceIndex);
		contentValues.put("furigana", sentence.getRuby());
		// Sentence-level furigana and romaji come from the document's words, while furigana and
		// accent come from the item.
		contentValues.put("sentence_furigana", SentenceFormatter.furigana(sentenceWords));
		contentValues.put("accent", sentence.getPronunciation());
		contentValues.put("sentence_romaji", SentenceFormatter.romaji(sentenceWords));
		contentValues.put("dictionary_id", sentence.getDictionaryForm());
		return contentValues;
	}
}
