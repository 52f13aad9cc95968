/*
 * Converts pinyin with tone marks into numbered pinyin; for example, "nǐ hǎo" becomes "ni3 hao3".
 * The constructor builds a lookup from each vowel form to its plain vowel and tone. toToneNumbers
 * walks the input one character at a time, splits each syllable into an initial and a final, and
 * appends a tone number only when both parts match the patterns.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PinyinConverter {
   private static final Pattern INITIAL_PATTERN;
   private static final Pattern FINAL_PATTERN;
   private final Map<Character, PinyinConverter.ToneMark> toneMarks;

   static {
      // Flag 2 is Pattern.CASE_INSENSITIVE. The initial is empty, one consonant, or zh, ch or sh.
      INITIAL_PATTERN = Pattern.compile("^([bpmfdtnlgkhjqxrzcswy]|[zcs]h)?$", 2);
      // A final is vowels, with v standing for ü, followed by an optional r, n or ng and an
      // optional 'r.
      FINAL_PATTERN = Pattern.compile("^[aiuveo]+(r|n|ng)?('r)?$", 2);
   }

   public PinyinConverter() {
      this.toneMarks = this.buildToneMarks();
   }

   // Maps each vowel form to its plain vowel and its index in the row as tone; the plain vowel gets 5 (no tone).
   private Map<Character, PinyinConverter.ToneMark> buildToneMarks() {
      Map<Character, PinyinConverter.ToneMark> map = new HashMap<>();
      char[][] vowelTones = new char[][]{
         new char[]{'a', 'ā', 'á', 'ǎ', 'à', 'ɑ'}, 
         new char[]{'e', 'ē', 'é', 'ě', 'è'}, 
         new char[]{'i', 'ī', 'í', 'ǐ', 'ì'}, 
         new char[]{'o', 'ō', 'ó', 'ǒ', 'ò'}, 
         new char[]{'u', 'ū', 'ú', 'ǔ', 'ù'}, 
         new char[]{'v', 'ǖ', 'ǘ', 'ǚ', 'ǜ', 'ü'}, 
         new char[]{'A', 'Ā', 'Á', 'Ǎ', 'À'},
         new char[]{'E', 'Ē', 'É', 'Ě', 'È'},
         new char[]{'I', 'Ī', 'Í', 'Ǐ', 'Ì'},
         new char[]{'O', 'Ō', 'Ó', 'Ǒ', 'Ò'},
         new char[]{'U', 'Ū', 'Ú', 'Ǔ', 'Ù'},
         new char[]{'V', 'Ǖ', 'Ǘ', 'Ǚ', 'Ǜ', 'Ü'},
      };

      // Trailing entries such as 'ɑ' and 'ü' sit at index 5, so they map to tone 5 and count as
      // untoned: "lü" becomes "lv".
      for(int u = 0; u < 12; ++u) {
         char[] tones = vowelTones[u];
         char vowel = tones[0];

         for(int tone = 1; tone < tones.length; ++tone) {
            map.put(tones[tone], new PinyinConverter.ToneMark(vowel, tone));
         }

         map.put(vowel, new PinyinConverter.ToneMark(vowel, 5));
      }

      return map;
   }

   // Replaces tone-marked vowels with plain ones and appends the tone number after each valid syllable.
   public String toToneNumbers(String input) {
      StringBuilder pinyin = new StringBuilder();
      StringBuilder initial = new StringBuilder();
      StringBuilder finalPart = new StringBuilder();
      boolean foundInitial = true;
      int tone = 5;

      for(int i = 0; i < input.length(); ++i) {
         char ch = input.charAt(i);
         PinyinConverter.ToneMark mark = this.toneMarks.get(ch);
         // Separators are never added to the syllable parts. Every consonant after the first
         // vowel, such as "ng", goes into finalPart.
         if (ch != ' ' && ch != '\'') {
            if (foundInitial && mark != null) {
               foundInitial = false;
            }

            if (foundInitial) {
               initial.append(ch);
            } else {
               finalPart.append(mark != null ? mark.base : ch);
            }
         }

         if (mark != null) {
            pinyin.append(mark.base);
            if (mark.tone < 5) {
               // A later untoned vowel does not overwrite the tone: in "hǎo", 'ǎ' sets 3 and 'o'
               // leaves it.
               tone = mark.tone;
            }

            foundInitial = false;
         } else {
            if (ch == ' ' || ch == '\'') {
               // A valid syllable gets its number, and an apostrophe becomes a space: "xi'an"
               // gives "xi5 an5". An invalid syllable keeps its separator and gets no number.
               if (INITIAL_PATTERN.matcher(initial).matches() && FINAL_PATTERN.matcher(finalPart).matches()) {
                  pinyin.append(tone);
                  ch = ' ';
               }

               initial.setLength(0);
               finalPart.setLength(0);
               foundInitial = true;
               tone = 5;
            }

            pinyin.append(ch);
         }
      }

      // The last syllable has no separator after it, so it is checked here once the loop ends.
      if (INITIAL_PATTERN.matcher(initial).matches() && FINAL_PATTERN.matcher(finalPart).matches()) {
         pinyin.append(tone);
      }

      return pinyin.toString();
   }

   /**
    * Pairs a plain vowel with its tone, from 1 to 4, or 5 when the vowel is untoned.
    */
   private static class ToneMark {
      char base;
      int tone;

      ToneMark(char b, int t) {
         this.base = b;
         this.tone = t;
      }
   }
}
