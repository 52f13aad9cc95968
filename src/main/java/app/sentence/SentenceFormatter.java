package app.sentence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.text.reading.KanaConverter;
import app.util.KeyValueCodec;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;

/**
 * Builds the sentence columns of a saved word from the words of its sentence.
 */
public final class SentenceFormatter {
    private SentenceFormatter() {
    }

    /** The word's position within its sentence, as the JSON array text the sync sends. */
    public static String sentenceIndex(List<BaseWord> sentenceWords, int wordIndex, int sentenceStart) {
        return "[" + (wordIndex - sentenceStart) + "]";
    }

    /**
     * The furigana of every word, keyed by character index (or "from-to") in the sentence text, in
     * the same key:value form as a word's own furigana.
     */
    public static String furigana(List<BaseWord> sentenceWords) {
        Map<String, String> sentenceFurigana = new LinkedHashMap<>();
        int offset = 0;
        for (BaseWord word : sentenceWords) {
            if (word instanceof MarqueeWord) {
                Map<String, String> dict = ((MarqueeWord) word).getEffectiveTextDict();
                if (dict != null) {
                    for (Map.Entry<String, String> entry : dict.entrySet()) {
                        List<String> shifted = new ArrayList<>();
                        for (String part : entry.getKey().split("-")) {
                            shifted.add(String.valueOf(Integer.parseInt(part.trim()) + offset));
                        }
                        sentenceFurigana.put(String.join("-", shifted), entry.getValue());
                    }
                }
            }
            String text = word.getText();
            offset += text == null ? 0 : text.length();
        }
        return KeyValueCodec.INSTANCE.format(sentenceFurigana);
    }

    /** The sentence's reading in romaji, word by word. */
    public static String romaji(List<BaseWord> sentenceWords) {
        StringBuilder romaji = new StringBuilder();
        for (BaseWord word : sentenceWords) {
            String reading = word.getDisplayPinyin();
            if (reading == null || reading.trim().isEmpty()) {
                reading = word.getText();
            }
            if (reading == null || reading.trim().isEmpty()) {
                continue;
            }
            romaji.append(KanaConverter.INSTANCE.toRomaji(reading.trim(), true)).append(' ');
        }
        return romaji.toString().trim();
    }
}
