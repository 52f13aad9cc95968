/*
 * Converts Japanese kana text to romaji. Katakana is first shifted to hiragana, and the text is
 * then scanned left to right against a kana-to-romaji table, trying a two-character combination
 * before a single character. A small tsu doubles the next consonant, and the long vowel mark
 * repeats the vowel before it. Anything not in the table is copied as it is.
 */
package app.romaji;

import java.util.HashMap;
import java.util.Map;

/**
 * Kana to Hepburn romaji. Characters that are not kana (kanji, punctuation, Latin, spaces) pass
 * through unchanged.
 */
public final class Romanizer {

    /**
     * Filled once from the pairs below; both single kana and two-kana combinations such as きゃ are
     * keys.
     */
    private static final Map<String, String> KANA = new HashMap<>();

    static {
        String[] table = {
                "あ", "a", "い", "i", "う", "u", "え", "e", "お", "o",
                "か", "ka", "き", "ki", "く", "ku", "け", "ke", "こ", "ko",
                "さ", "sa", "し", "shi", "す", "su", "せ", "se", "そ", "so",
                "た", "ta", "ち", "chi", "つ", "tsu", "て", "te", "と", "to",
                "な", "na", "に", "ni", "ぬ", "nu", "ね", "ne", "の", "no",
                "は", "ha", "ひ", "hi", "ふ", "fu", "へ", "he", "ほ", "ho",
                "ま", "ma", "み", "mi", "む", "mu", "め", "me", "も", "mo",
                "や", "ya", "ゆ", "yu", "よ", "yo",
                "ら", "ra", "り", "ri", "る", "ru", "れ", "re", "ろ", "ro",
                "わ", "wa", "ゐ", "i", "ゑ", "e", "を", "o", "ん", "n",
                "が", "ga", "ぎ", "gi", "ぐ", "gu", "げ", "ge", "ご", "go",
                "ざ", "za", "じ", "ji", "ず", "zu", "ぜ", "ze", "ぞ", "zo",
                "だ", "da", "ぢ", "ji", "づ", "zu", "で", "de", "ど", "do",
                "ば", "ba", "び", "bi", "ぶ", "bu", "べ", "be", "ぼ", "bo",
                "ぱ", "pa", "ぴ", "pi", "ぷ", "pu", "ぺ", "pe", "ぽ", "po",
                "ぁ", "a", "ぃ", "i", "ぅ", "u", "ぇ", "e", "ぉ", "o",
                "ゃ", "ya", "ゅ", "yu", "ょ", "yo", "ゎ", "wa", "ゔ", "vu",
                "きゃ", "kya", "きゅ", "kyu", "きょ", "kyo",
                "しゃ", "sha", "しゅ", "shu", "しょ", "sho", "しぇ", "she",
                "ちゃ", "cha", "ちゅ", "chu", "ちょ", "cho", "ちぇ", "che",
                "にゃ", "nya", "にゅ", "nyu", "にょ", "nyo",
                "ひゃ", "hya", "ひゅ", "hyu", "ひょ", "hyo",
                "みゃ", "mya", "みゅ", "myu", "みょ", "myo",
                "りゃ", "rya", "りゅ", "ryu", "りょ", "ryo",
                "ぎゃ", "gya", "ぎゅ", "gyu", "ぎょ", "gyo",
                "じゃ", "ja", "じゅ", "ju", "じょ", "jo", "じぇ", "je",
                "ぢゃ", "ja", "ぢゅ", "ju", "ぢょ", "jo",
                "びゃ", "bya", "びゅ", "byu", "びょ", "byo",
                "ぴゃ", "pya", "ぴゅ", "pyu", "ぴょ", "pyo",
                "ふぁ", "fa", "ふぃ", "fi", "ふぇ", "fe", "ふぉ", "fo",
                "てぃ", "ti", "でぃ", "di", "とぅ", "tu", "どぅ", "du",
                "うぃ", "wi", "うぇ", "we", "うぉ", "wo",
                "ゔぁ", "va", "ゔぃ", "vi", "ゔぇ", "ve", "ゔぉ", "vo",
                "つぁ", "tsa", "つぃ", "tsi", "つぇ", "tse", "つぉ", "tso",
        };
        // The table alternates key and value, so it is read two entries at a time.
        for (int i = 0; i < table.length; i += 2) {
            KANA.put(table[i], table[i + 1]);
        }
    }

    private Romanizer() {
    }

    /**
     * Katakana becomes hiragana; everything else is kept.
     */
    public static String transliterate(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The codes ァ through ヶ sit 0x60 above their hiragana, so for example カ becomes か; ー
            // lies outside that range and is kept.
            out.append(c >= '\u30a1' && c <= '\u30f6' ? (char) (c - 0x60) : c);
        }
        return out.toString();
    }

    public static String romanize(String text) {
        String kana = transliterate(text);
        StringBuilder out = new StringBuilder(kana.length() * 2);
        // Set by a small tsu and used up by the next character, whatever that character is.
        boolean doubleNext = false;
        int i = 0;
        while (i < kana.length()) {
            char c = kana.charAt(i);
            if (c == 'っ') {
                doubleNext = true;
                i++;
                continue;
            }
            if (c == 'ー') {
                // The long vowel mark repeats the vowel before it.
                char last = out.length() > 0 ? out.charAt(out.length() - 1) : 0;
                // With nothing written yet, last is 0, which is not a vowel, so a leading mark is
                // dropped; it is also dropped after output ending in n, as in らーめん giving raamen
                // only through the earlier a.
                if ("aiueo".indexOf(last) >= 0) {
                    out.append(last);
                }
                i++;
                continue;
            }
            String romaji = null;
            int length = 1;
            // The pair lookup comes first, so きゃ becomes kya rather than kiya.
            if (i + 1 < kana.length()) {
                romaji = KANA.get(kana.substring(i, i + 2));
                length = 2;
            }
            if (romaji == null) {
                romaji = KANA.get(kana.substring(i, i + 1));
                length = 1;
            }
            if (romaji == null) {
                // An unmatched character after a small tsu gets the tsu back in kana, since there
                // is no consonant to double.
                if (doubleNext) {
                    out.append('っ');
                }
                out.append(c);
            } else {
                // For example, がっこう gives gakkou, and まっちゃ, where ちゃ matches as cha, gives matcha.
                if (doubleNext) {
                    // A small tsu doubles the next consonant; before ch it is written t.
                    out.append(romaji.startsWith("ch") ? 't' : romaji.charAt(0));
                }
                out.append(romaji);
            }
            doubleNext = false;
            i += length;
        }
        // A small tsu at the very end has nothing to double and is kept as kana.
        if (doubleNext) {
            out.append('っ');
        }
        return out.toString();
    }
}
