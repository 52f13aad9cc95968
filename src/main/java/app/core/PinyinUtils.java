/*
 * Static text helpers for pinyin and display strings. Two lookup tables built once in the static
 * block drive toToneNumbers and stripAccents, which scan a string one char at a time and replace
 * only the keys found. The remaining methods colour study-level labels into one span-styled
 * sequence, turn underscored names into capitalised words, and join strings with a separator.
 */
package app.core;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.study.StudyItem;

public class PinyinUtils {

    // Tone-marked vowel to the same vowel without its tone mark.
    static Map<Character,Character> plainLetters = new HashMap<>();
    // Vowel to the plain vowel followed by its tone number (0 for no tone mark).
    static Map<Character,String> toneNumbers = new HashMap<>();

    static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    static {
        // Only precomposed tone-marked vowels are keys, in both cases. A vowel written as a base
        // letter plus a separate combining mark is left untouched.
        plainLetters.put('ā', 'a');
        plainLetters.put('á', 'a');
        plainLetters.put('ǎ', 'a');
        plainLetters.put('à', 'a');
        plainLetters.put('ē', 'e');
        plainLetters.put('é', 'e');
        plainLetters.put('ě', 'e');
        plainLetters.put('è', 'e');
        plainLetters.put('ī', 'i');
        plainLetters.put('í', 'i');
        plainLetters.put('ǐ', 'i');
        plainLetters.put('ì', 'i');
        plainLetters.put('ō', 'o');
        plainLetters.put('ó', 'o');
        plainLetters.put('ǒ', 'o');
        plainLetters.put('ò', 'o');
        plainLetters.put('ū', 'u');
        plainLetters.put('ú', 'u');
        plainLetters.put('ǔ', 'u');
        plainLetters.put('ù', 'u');
        plainLetters.put('ǖ', 'ü');
        plainLetters.put('ǘ', 'ü');
        plainLetters.put('ǚ', 'ü');
        plainLetters.put('ǜ', 'ü');

        plainLetters.put('Ā', 'A');
        plainLetters.put('Á', 'A');
        plainLetters.put('Ǎ', 'A');
        plainLetters.put('À', 'A');
        plainLetters.put('Ē', 'E');
        plainLetters.put('É', 'E');
        plainLetters.put('Ě', 'E');
        plainLetters.put('È', 'E');
        plainLetters.put('Ī', 'I');
        plainLetters.put('Í', 'I');
        plainLetters.put('Ǐ', 'I');
        plainLetters.put('Ì', 'I');
        plainLetters.put('Ō', 'O');
        plainLetters.put('Ó', 'O');
        plainLetters.put('Ǒ', 'O');
        plainLetters.put('Ò', 'O');
        plainLetters.put('Ū', 'U');
        plainLetters.put('Ú', 'U');
        plainLetters.put('Ǔ', 'U');
        plainLetters.put('Ù', 'U');
        plainLetters.put('Ǖ', 'Ü');
        plainLetters.put('Ǘ', 'Ü');
        plainLetters.put('Ǚ', 'Ü');
        plainLetters.put('Ǜ', 'Ü');

        // Plain vowels map to tone 0, so every vowel gets a digit, not only marked ones.
        toneNumbers.put('a', "a0");
        toneNumbers.put('ā', "a1");
        toneNumbers.put('á', "a2");
        toneNumbers.put('ǎ', "a3");
        toneNumbers.put('à', "a4");
        toneNumbers.put('e', "e0");
        toneNumbers.put('ē', "e1");
        toneNumbers.put('é', "e2");
        toneNumbers.put('ě', "e3");
        toneNumbers.put('è', "e4");
        toneNumbers.put('i', "i0");
        toneNumbers.put('ī', "i1");
        toneNumbers.put('í', "i2");
        toneNumbers.put('ǐ', "i3");
        toneNumbers.put('ì', "i4");
        toneNumbers.put('o', "o0");
        toneNumbers.put('ō', "o1");
        toneNumbers.put('ó', "o2");
        toneNumbers.put('ǒ', "o3");
        toneNumbers.put('ò', "o4");
        toneNumbers.put('u', "u0");
        toneNumbers.put('ū', "u1");
        toneNumbers.put('ú', "u2");
        toneNumbers.put('ǔ', "u3");
        toneNumbers.put('ù', "u4");
        toneNumbers.put('ü', "ü0");
        toneNumbers.put('ǖ', "ü1");
        toneNumbers.put('ǘ', "ü2");
        toneNumbers.put('ǚ', "ü3");
        toneNumbers.put('ǜ', "ü4");
        toneNumbers.put('A', "A0");
        toneNumbers.put('Ā', "A1");
        toneNumbers.put('Á', "A2");
        toneNumbers.put('Ǎ', "A3");
        toneNumbers.put('À', "A4");
        toneNumbers.put('E', "E0");
        toneNumbers.put('Ē', "E1");
        toneNumbers.put('É', "E2");
        toneNumbers.put('Ě', "E3");
        toneNumbers.put('È', "E4");
        toneNumbers.put('I', "I0");
        toneNumbers.put('Ī', "I1");
        toneNumbers.put('Í', "I2");
        toneNumbers.put('Ǐ', "I3");
        toneNumbers.put('Ì', "I4");
        toneNumbers.put('O', "O0");
        toneNumbers.put('Ō', "O1");
        toneNumbers.put('Ó', "O2");
        toneNumbers.put('Ǒ', "O3");
        toneNumbers.put('Ò', "O4");
        toneNumbers.put('U', "U0");
        toneNumbers.put('Ū', "U1");
        toneNumbers.put('Ú', "U2");
        toneNumbers.put('Ǔ', "U3");
        toneNumbers.put('Ù', "U4");
        toneNumbers.put('Ü', "Ü0");
        toneNumbers.put('Ǖ', "Ü1");
        toneNumbers.put('Ǘ', "Ü2");
        toneNumbers.put('Ǚ', "Ü3");
        toneNumbers.put('Ǜ', "Ü4");
    }

    /**
     * pos mirrors the builder's length, so each span starts where its label was appended. For
     * example, with accepted labels of length 4 and 3, the spans cover 0–4 and 7–10, and " & "
     * fills 4–7. Labels whose level is UNKNOWN are skipped entirely. Because the separator is
     * added only when pos > 0, an empty first accepted label adds no separator before the next
     * one.
     */
    public static CharSequence buildColoredList(Context context, String[] list) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int pos = 0;
        for (int i = 0; i < list.length; i++) {
            String item = list[i];
            StudyItem.Level level = StudyItem.Level.fromLabel(item);
            if (level == StudyItem.Level.UNKNOWN) continue;
            int color = level.getForegroundColor(context);
            if (pos > 0) {
                sb.append(" & ");
                pos += 3;
            }
            int end = pos + item.length();
            sb.append(item).setSpan(new ForegroundColorSpan(color), pos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos = end;
        }
        return sb;
    }

    /**
     * Each underscore or space becomes one space and capitalises the next char, while other chars
     * keep their case. For example, "hello_world" gives "Hello World", and "a__b" gives "A  B"
     * with two spaces.
     */
    public static String formatName(String text) {
        int length = text.length();
        StringBuilder sb = new StringBuilder();
        boolean nextUpper = true;
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == '_' || c == ' ') {
                sb.append(' ');
                nextUpper = true;
            } else {
                if (nextUpper) {
                    sb.append(Character.toUpperCase(c));
                    nextUpper = false;
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * An empty collection yields an empty string, and a single item gets no separator.
     */
    public static String join(Collection<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String item : items) {
            if (!isFirst) {
                sb.append(separator);
            } else {
                isFirst = false;
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String joinArray(String[] items, String separator) {
        return join(Arrays.asList(items), separator);
    }

    /**
     * The digit follows the vowel itself, not the end of the syllable. For example, "hǎo" becomes
     * "ha3o", and "ma" becomes "ma0". Non-vowels are copied unchanged.
     */
    public static String toToneNumbers(String pinyin) {
        StringBuilder sb = new StringBuilder(pinyin.length());
        for (int i = 0; i < pinyin.length(); i++) {
            char c = pinyin.charAt(i);
            String replacement = toneNumbers.get(c);
            if (replacement != null) {
                sb.append(replacement);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The tone mark is removed but ü keeps its umlaut, so "lǜ" becomes "lü".
     */
    public static String stripAccents(String pinyin) {
        StringBuilder sb = new StringBuilder(pinyin.length());
        for (int i = 0; i < pinyin.length(); i++) {
            char c = pinyin.charAt(i);
            Character replacement = plainLetters.get(c);
            if (replacement != null) {
                sb.append(replacement);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
