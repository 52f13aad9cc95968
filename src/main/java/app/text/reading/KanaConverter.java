/*
 * Turns kana text, with optional per-index readings, into display segments paired with romaji.
 * splitIntoSegments breaks text into single characters, merges the index ranges named by furigana
 * keys and attaches each reading at its range start. joinReadings concatenates each segment's
 * reading or, lacking one, its text, and tokenize romanizes that string through toRomaji into a
 * single Segment. A zero-width space marks "no reading" throughout, and tokenizeIfNeeded skips the
 * work when neither furigana nor romaji is shown.
 */
package app.text.reading;

import app.romaji.Romanizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class KanaConverter {

    public static final KanaConverter INSTANCE = new KanaConverter();

    private KanaConverter() {
    }

    /**
     * Default-argument bridge: bit 2 of i2 means allowParticles was omitted and becomes false.
     */
    public static String toRomaji$default(KanaConverter kanaConverter, String str, boolean z, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            z = false;
        }
        return kanaConverter.toRomaji(str, z);
    }

    /**
     * A leading particle form is rewritten to its spoken kana and padded with non-breaking spaces
     * before romanizing; the two-character prefix branch applies even when allowParticles is
     * false. A lone particle character maps straight to "o" or "e" only with allowParticles set.
     */
    public final String toRomaji(String kana, boolean allowParticles) {
        Intrinsics.checkNotNullParameter(kana, "kana");
        String romaji = null;
        if (StringsKt.startsWith(kana, "\u3067\u306f", false)) {
            // the particle pair is read with "wa"
            String spaced = StringsKt.trim((CharSequence) StringsKt.replace(kana, "\u3067\u306f", "\u00a0\u3067\u308f\u00a0", false)).toString();
            // Doubled non-breaking spaces left by the padding are collapsed to one before
            // romanizing.
            romaji = Romanizer.romanize(StringsKt.replace(spaced, "\u00a0\u00a0", "\u00a0", false));
        } else if (allowParticles && StringsKt.startsWith(kana, "\u306f", false)) {
            // the topic particle is read as "wa"
            String spaced = StringsKt.trim((CharSequence) StringsKt.replace(kana, "\u306f", "\u308f\u00a0", false)).toString();
            romaji = Romanizer.romanize(StringsKt.replace(spaced, "\u00a0\u00a0", "\u00a0", false));
        } else if (allowParticles && Intrinsics.areEqual(kana, "\u3092")) {
            romaji = "o";
        } else if (allowParticles && Intrinsics.areEqual(kana, "\u3078")) {
            romaji = "e";
        } else {
            String romanized = Romanizer.romanize(kana);
            // When romanize matches transliterate, romaji stays null, and tokenize substitutes a
            // zero-width space.
            if (!Intrinsics.areEqual(romanized, Romanizer.transliterate(kana))) {
                romaji = romanized;
            }
        }
        return romaji;
    }

    /**
     * Bit 4 defaults allowParticles to false and bit 8 defaults notRead to null.
     */
    public static List tokenize$default(KanaConverter kanaConverter, String text, Map map, boolean z, String str, int i2, Object obj) {
        if ((i2 & 4) != 0) {
            z = false;
        }
        if ((i2 & 8) != 0) {
            str = null;
        }
        return kanaConverter.tokenize(text, map, z, str);
    }

    /**
     * Always returns a one-element list. If the joined readings are empty the original text is
     * kept with a zero-width reading; otherwise notRead is appended and that joined string, not
     * the original text, becomes the segment text, with its romaji as reading.
     */
    public final List<Segment> tokenize(String text, Map<String, String> furiganas, boolean allowParticles, String notRead) {
        Intrinsics.checkNotNullParameter(text, "text");
        String string = joinReadings(text, furiganas);
        if (string.length() == 0) {
            return CollectionsKt.listOf(new Segment(text, ZeroWidth.getZeroWidthSpace()));
        }
        if (notRead != null) {
            string = string + notRead;
        }
        String romaji = toRomaji(string, allowParticles);
        if (romaji == null) {
            romaji = ZeroWidth.getZeroWidthSpace();
        }
        return CollectionsKt.listOf(new Segment(string, romaji));
    }

    /**
     * Example: text "ab" with furiganas {"0-1": "x"} yields one merged segment "ab" with reading
     * "x", so the result is "x". With no map each character keeps a zero-width reading, falls back
     * to its text, and the result equals the input.
     */
    public final String joinReadings(String text, Map<String, String> furiganas) {
        Intrinsics.checkNotNullParameter(text, "text");
        List<Segment> segments = splitIntoSegments(text, furiganas);
        ArrayList arrayList = new ArrayList();
        for (Segment segment : segments) {
            // segments without a reading contribute their own text
            String reading = segment.reading;
            if (ZeroWidth.isZeroWidthSpace(reading)) {
                reading = null;
            }
            if (reading == null) {
                reading = segment.text;
            }
            if (reading != null) {
                arrayList.add(reading);
            }
        }
        // Empty separator, prefix and postfix with limit -1 make this a plain concatenation.
        return CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
    }

    public static List tokenizeIfNeeded$default(KanaConverter kanaConverter, boolean z, boolean z2, Map map, String str, boolean z3, String str2, int i2, Object obj) {
        if ((i2 & 32) != 0) {
            str2 = null;
        }
        return kanaConverter.tokenizeIfNeeded(z, z2, map, str, z3, str2);
    }

    public final List<Segment> tokenizeIfNeeded(boolean showFurigana, boolean showRomaji, Map<String, String> furiganas, String text, boolean allowParticles, String notRead) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Mask 0 means every argument is used as given.
        return (showFurigana || showRomaji) ? tokenize$default(this, text, furiganas, allowParticles, notRead, 0, null) : CollectionsKt.listOf(new Segment(text, ZeroWidth.getZeroWidthSpace()));
    }

    /**
     * Keys name character indices in text; a range key such as "2-4" merges characters 2 to 4 into
     * one segment at index 2. A range merges only when both ends lie inside the text, and a
     * reading is stored at the start index whenever the start does.
     */
    public final List<Segment> splitIntoSegments(String text, Map<String, String> furiganas) {
        Intrinsics.checkNotNullParameter(text, "text");
        ArrayList characters = new ArrayList(text.length());
        for (int i = 0; i < text.length(); i++) {
            characters.add(String.valueOf(text.charAt(i)));
        }
        List texts = CollectionsKt.toMutableList((Collection) characters);
        ArrayList readings = new ArrayList(texts.size());
        int size = texts.size();
        for (int i = 0; i < size; i++) {
            readings.add(null);
        }
        ArrayList merges = new ArrayList();
        if (furiganas != null) {
            for (Map.Entry<String, String> entry : furiganas.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // a key is a character index or an index range joined by "-"
                List parts = StringsKt.split((CharSequence) key, new String[]{"-"}, false, 0);
                ArrayList indices = new ArrayList();
                Iterator it = parts.iterator();
                while (it.hasNext()) {
                    Integer index = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) it.next()).toString());
                    if (index != null) {
                        indices.add(index);
                    }
                }
                int start = ((Number) indices.get(0)).intValue();
                // A key with one number gives start == end, so it labels a single character
                // without merging.
                int end = indices.size() > 1 ? ((Number) indices.get(1)).intValue() : start;
                if (start != end && texts.size() > start && texts.size() > end) {
                    texts.set(start, CollectionsKt.joinToString((Iterable) texts.subList(start, end + 1), "", "", "", -1, "...", null));
                    // Records the block to delete later: the end - start characters after start,
                    // now held inside the merged string. For "2-4" this is (3, 2).
                    merges.add(new Pair(Integer.valueOf(start + 1), Integer.valueOf(end - start)));
                }
                if (readings.size() > start) {
                    readings.set(start, value);
                }
            }
        }
        // merged characters are removed from the back so earlier indices stay valid
        Iterator mergeIterator = CollectionsKt.sortedWith(merges, new ReverseIntPairComparator()).iterator();
        while (mergeIterator.hasNext()) {
            Pair pair = (Pair) mergeIterator.next();
            int from = ((Number) pair.component1()).intValue();
            // to is exclusive, so the pair (3, 2) clears indices 3 and 4 from both lists, keeping
            // texts and readings aligned.
            int to = ((Number) pair.component2()).intValue() + from;
            texts.subList(from, to).clear();
            readings.subList(from, to).clear();
        }
        Iterator readingIterator = readings.iterator();
        Iterator textIterator = texts.iterator();
        ArrayList segments = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(readings, 10), CollectionsKt.collectionSizeOrDefault((Iterable) texts, 10)));
        // Characters with no reading get a zero-width space instead of null.
        while (readingIterator.hasNext() && textIterator.hasNext()) {
            String reading = (String) readingIterator.next();
            String segmentText = (String) textIterator.next();
            if (reading == null) {
                reading = ZeroWidth.getZeroWidthSpace();
            }
            segments.add(new Segment(segmentText, reading));
        }
        return segments;
    }
}
