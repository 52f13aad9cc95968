/*
 * Extends StudyItem with ruby annotations and their translations, a dictionary form, a
 * pronunciation and tags for one sentence. The ruby strings stay encoded as stored. getRubyMap and
 * getRubyTranslationMap decode them with KeyValueCodec on every call, and getFormattedRuby joins
 * the sentence text with the decoded readings through KanaConverter.
 */
package app.study;

import app.text.reading.KanaConverter;
import app.util.KeyValueCodec;

import java.util.Map;

public final class Sentence extends StudyItem {
  private final String dictionaryForm;
  private final String pronunciation;
  private final String ruby;
  private final String rubyTranslations;
  private final String tags;

  public Sentence(int id, String text, String transliteration, String textAnnotations, int time, String textHanzi, String textTranslations, String sentenceMeaning, long dateStudied, Long lastStudied, Long studyScore, int correctResponses, int incorrectResponses, float timesViewed, int gradeLevel, String documentId, String documentTitle, String strokeMap, String dictionaryForm, String ruby, String rubyTranslations, String pronunciation, String tags) {
    // The base class takes these two arguments in the opposite order
    super(id, text, transliteration, textAnnotations, time, textTranslations, textHanzi, sentenceMeaning, dateStudied, lastStudied, studyScore, correctResponses, incorrectResponses, timesViewed, gradeLevel, documentId, documentTitle, strokeMap);
    this.dictionaryForm = dictionaryForm;
    this.ruby = ruby;
    this.rubyTranslations = rubyTranslations;
    this.pronunciation = pronunciation;
    this.tags = tags;
  }

  public final String getPronunciation() {
    return this.pronunciation;
  }

  @Override // app.study.StudyItem
  public String getDisplayText() {
    return getText();
  }

  public final String getDictionaryForm() {
    return this.dictionaryForm;
  }

  public final String getRuby() {
    return this.ruby;
  }

  public final String getRubyTranslations() {
    return this.rubyTranslations;
  }

  /**
   * Parses the stored string on each call; nothing is cached.
   */
  public final Map<String, String> getRubyMap() {
    return KeyValueCodec.INSTANCE.parse(this.ruby);
  }

  public final Map<String, String> getRubyTranslationMap() {
    return KeyValueCodec.INSTANCE.parse(this.rubyTranslations);
  }

  /**
   * Parses the ruby string again through getRubyMap before joining, so each call repeats the
   * decode.
   */
  public final String getFormattedRuby() {
    return KanaConverter.INSTANCE.joinReadings(getText(), getRubyMap());
  }
}
