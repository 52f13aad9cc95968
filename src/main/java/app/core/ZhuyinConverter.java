/*
 * Converts tone-marked pinyin into Zhuyin symbols, or into tone symbols alone. The public methods
 * split a sentence on single spaces and treat each word as one syllable. syllableToZhuyin removes
 * an erhua suffix, and parseSyllable splits the rest into initial, final and tone number using
 * stripTone and the letter tests. composeZhuyin then rewrites spelling conventions, maps both
 * parts through the table and appends the tone symbol. Every lookup reads the one tables instance
 * built at construction and nothing else is stored, so calls don't affect each other.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.collections.MapsKt;

public final class ZhuyinConverter {
   /**
    * The arguments are, in order: the pinyin-to-Zhuyin map, which also holds y and w so those
    * spellings parse as initials; per-vowel lists with the plain vowel at index 0 and the marked
    * forms for tones 1 to 4 after it; two five-entry tone symbol lists indexed by tone number; and
    * the lowercase alphabet used by isConsonant.
    */
   private final PinyinZhuyin tables = new PinyinZhuyin(MapsKt.mapOf(kotlin.TuplesKt.to("b", "ㄅ"), kotlin.TuplesKt.to("p", "ㄆ"), kotlin.TuplesKt.to("m", "ㄇ"), kotlin.TuplesKt.to("f", "ㄈ"), kotlin.TuplesKt.to("d", "ㄉ"), kotlin.TuplesKt.to("t", "ㄊ"), kotlin.TuplesKt.to("n", "ㄋ"), kotlin.TuplesKt.to("l", "ㄌ"), kotlin.TuplesKt.to("g", "ㄍ"), kotlin.TuplesKt.to("k", "ㄎ"), kotlin.TuplesKt.to("h", "ㄏ"), kotlin.TuplesKt.to("j", "ㄐ"), kotlin.TuplesKt.to("q", "ㄑ"), kotlin.TuplesKt.to("x", "ㄒ"), kotlin.TuplesKt.to("zh", "ㄓ"), kotlin.TuplesKt.to("ch", "ㄔ"), kotlin.TuplesKt.to("sh", "ㄕ"), kotlin.TuplesKt.to("r", "ㄖ"), kotlin.TuplesKt.to("z", "ㄗ"), kotlin.TuplesKt.to("c", "ㄘ"), kotlin.TuplesKt.to("s", "ㄙ"), kotlin.TuplesKt.to("y", "ㄧ"), kotlin.TuplesKt.to("w", "ㄨ"), kotlin.TuplesKt.to("a", "ㄚ"), kotlin.TuplesKt.to("o", "ㄛ"), kotlin.TuplesKt.to("e", "ㄜ"), kotlin.TuplesKt.to("i", "ㄧ"), kotlin.TuplesKt.to("u", "ㄨ"), kotlin.TuplesKt.to("v", "ㄩ"), kotlin.TuplesKt.to("ai", "ㄞ"), kotlin.TuplesKt.to("ei", "ㄟ"), kotlin.TuplesKt.to("ui", "ㄨㄟ"), kotlin.TuplesKt.to("ao", "ㄠ"), kotlin.TuplesKt.to("ou", "ㄡ"), kotlin.TuplesKt.to("iu", "ㄧㄡ"), kotlin.TuplesKt.to("an", "ㄢ"), kotlin.TuplesKt.to("en", "ㄣ"), kotlin.TuplesKt.to("in", "ㄧㄣ"), kotlin.TuplesKt.to("ang", "ㄤ"), kotlin.TuplesKt.to("eng", "ㄥ"), kotlin.TuplesKt.to("ing", "ㄧㄥ"), kotlin.TuplesKt.to("ong", "ㄨㄥ"), kotlin.TuplesKt.to("ie", "ㄧㄝ"), kotlin.TuplesKt.to("er", "ㄦ"), kotlin.TuplesKt.to("ue", "ㄩㄝ"), kotlin.TuplesKt.to("ve", "ㄩㄝ"), kotlin.TuplesKt.to("un", "ㄨㄣ"), kotlin.TuplesKt.to("vn", "ㄩㄣ"), kotlin.TuplesKt.to("ia", "ㄧㄚ"), kotlin.TuplesKt.to("ua", "ㄨㄚ"), kotlin.TuplesKt.to("uan", "ㄨㄢ"), kotlin.TuplesKt.to("van", "ㄩㄢ"), kotlin.TuplesKt.to("uai", "ㄨㄞ"), kotlin.TuplesKt.to("uo", "ㄨㄛ"), kotlin.TuplesKt.to("iong", "ㄩㄥ"), kotlin.TuplesKt.to("iang", "ㄧㄤ"), kotlin.TuplesKt.to("uang", "ㄨㄤ"), kotlin.TuplesKt.to("ian", "ㄧㄢ"), kotlin.TuplesKt.to("iao", "ㄧㄠ")), (List) kotlin.collections.CollectionsKt.listOf(new List[]{kotlin.collections.CollectionsKt.listOf(new String[]{"a", "ā", "á", "ǎ", "à"}), kotlin.collections.CollectionsKt.listOf(new String[]{"o", "ō", "ó", "ǒ", "ò"}), kotlin.collections.CollectionsKt.listOf(new String[]{"e", "ē", "é", "ě", "è"}), kotlin.collections.CollectionsKt.listOf(new String[]{"i", "ī", "í", "ǐ", "ì"}), kotlin.collections.CollectionsKt.listOf(new String[]{"u", "ū", "ú", "ǔ", "ù"}), kotlin.collections.CollectionsKt.listOf(new String[]{"ü", "ǖ", "ǘ", "ǚ", "ǜ"})}), kotlin.collections.CollectionsKt.listOf(new String[]{"˙", "", "ˊ", "ˇ", "ˋ"}), kotlin.collections.CollectionsKt.listOf(new String[]{"˙", "ˉ", "ˊ", "ˇ", "ˋ"}), "abcdefghijklmnopqrstuvwxyz");

   /**
    * Returns (initial, final, tone), and every rejection returns ("", "", 0), which composeZhuyin
    * turns into "".
    */
   private final kotlin.Triple<String, String, Integer> parseSyllable(String s) {
      List<String> chars = this.toCharList(s);
      int size = chars.size();
      int i = 0;
      String initial;
      String finalString;
      // The initial is the run of leading consonants
      while(true) {
         // An empty word, or one made only of consonants, leaves both parts empty, and the empty
         // final then rejects it below.
         if (i >= size) {
            initial = "";
            finalString = "";
            break;
         }

         // A consonant is a lowercase alphabet letter other than a, e, i, o, u and v. A marked
         // vowel such as ā is not in the alphabet, so it also ends the initial.
         if (this.isConsonant(chars.get(i))) {
            ++i;
            continue;
         }

         initial = s.substring(0, i);
         finalString = s.substring(i);
         break;
      }

      kotlin.Triple<String, String, Integer> emptySyllable = new kotlin.Triple<>("", "", 0);
      // An initial run that is not a map key, such as "bl", rejects the syllable.
      if (initial.length() > 0 && !this.tables.getP2zMap().keySet().contains(initial)) {
         return emptySyllable;
      }

      kotlin.Pair<String, Integer> stripped = this.stripTone(finalString);
      finalString = stripped.getFirst();
      int toneNumber = ((Number)stripped.getSecond()).intValue();
      if (finalString.length() == 0) {
         return emptySyllable;
      }

      if (initial.length() > 0) {
         Character firstOfFinal = kotlin.text.StringsKt.firstOrNull(finalString);
         // After j, q, x and y a written "u" is pronounced "ü"
         if (kotlin.jvm.internal.Intrinsics.areEqual(firstOfFinal != null ? firstOfFinal.toString() : null, "u")
                 && kotlin.collections.CollectionsKt.listOf(new String[]{"j", "q", "x", "y"}).contains(String.valueOf(kotlin.text.StringsKt.first(initial)))) {
            // Example: "jū" splits into "j" and "ū". Stripping gives "u" with tone 1, and the
            // final becomes "v", which is a map key.
            finalString = "v" + finalString.substring(1);
         }
      }

      // The final must be a map key; e.g. "hǎo" passes with "ao" and tone 3.
      if (!this.tables.getP2zMap().keySet().contains(finalString)) {
         return emptySyllable;
      }

      return new kotlin.Triple<>(initial, finalString, toneNumber);
   }

   private final String composeZhuyin(kotlin.Triple<String, String, Integer> syllable) {
      String initial = syllable.component1();
      String finalString = syllable.component2();
      int toneNumber = ((Number)syllable.component3()).intValue();
      Character firstOfFinal = kotlin.text.StringsKt.firstOrNull(finalString);
      if (firstOfFinal == null) {
         return "";
      } else {
         String finalLetter = firstOfFinal.toString();
         if (finalLetter == null) {
            return "";
         } else {
            Character firstOfInitial = kotlin.text.StringsKt.firstOrNull(initial);
            String initialLetter;
            if (firstOfInitial != null) {
               initialLetter = firstOfInitial.toString();
            } else {
               initialLetter = null;
            }

            // Repeats the u to v rewrite after j, q, x or y, so the final matches the v keys of
            // the map.
            if (initialLetter != null && kotlin.jvm.internal.Intrinsics.areEqual(finalLetter, "u")) {
               List<String> palatalInitials = kotlin.collections.CollectionsKt.listOf(new String[]{"j", "q", "x", "y"});
               if (palatalInitials.contains(initialLetter)) {
                  finalLetter = finalString.substring(1);
                  finalString = "v" + finalLetter;
               }
            }

            if (kotlin.jvm.internal.Intrinsics.areEqual(finalString, "i")) {
               // After these initials the bare "i" has no symbol of its own
               switch (initial) {
                  case "c":
                  case "r":
                  case "s":
                  case "y":
                  case "z":
                  case "ch":
                  case "sh":
                  case "zh":
                     finalString = "";
                     break;
                  default:
                     break;
               }
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(initial, "w")) {
               if (kotlin.jvm.internal.Intrinsics.areEqual(finalString, "u")) {
                  initial = "";
               }
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(initial, "y")) {
               // Here "y" only spells the medial, so it is dropped as an initial
               switch (finalString) {
                  // ye and yong get the i medial back: ye becomes ie (ㄧㄝ) and yong becomes iong
                  // (ㄩㄥ).
                  case "e":
                  case "ong":
                     finalString = "i" + finalString;
                     initial = "";
                     break;
                  case "v":
                  case "in":
                  case "ve":
                  case "vn":
                  case "ing":
                  case "van":
                     // These finals already carry the vowel, so only y is dropped, e.g. yin
                     // becomes ㄧㄣ.
                     initial = "";
                     break;
                  default:
                     break;
               }
            }

            // An initial missing from the map is kept as Latin text, and the empty initial adds
            // nothing.
            String zhuyin = (String)this.tables.getP2zMap().get(initial);
            String initialPart = initial;
            if (initial.length() > 0 && zhuyin != null) {
               initialPart = zhuyin;
            }

            // The final gets the same fallback. Example: "zhī" parses to ("zh", "i", 1), the final
            // is cleared above, and the result is ㄓ plus the tone 1 symbol.
            zhuyin = (String)this.tables.getP2zMap().get(finalString);
            String finalPart = finalString;
            if (zhuyin != null) {
               finalPart = zhuyin;
            }

            // stripTone only yields tone numbers 0 to 4, which match the five tone symbols.
            return initialPart + finalPart + String.valueOf(this.tables.getZhuyinTones().get(toneNumber));
         }
      }
   }

   // Replaces tone-marked vowels by plain ones; the tone is taken from the first marked vowel, 0 if none
   private final kotlin.Pair<String, Integer> stripTone(String s) {
      String result = "";
      int toneNumber = 0;

      for (String c : this.toCharList(s)) {
         String letter = c;
         for (List<String> toneVariants : this.tables.getPinyinTones()) {
            int count = toneVariants.size();
            // Index 0 holds the plain vowel, so the search starts at 1, and the index of the match
            // is the tone number.
            for (int i = 1; i < count; i++) {
               if (kotlin.jvm.internal.Intrinsics.areEqual(letter, toneVariants.get(i))) {
                  letter = toneVariants.get(0);
                  // Only the first marked vowel sets the tone. Later marked vowels are still
                  // replaced by plain ones, but their tone is ignored.
                  if (toneNumber <= 0) {
                     toneNumber = i;
                  }
               }
            }
         }

         // The plain ü, including one reached by stripping ǖ, is spelled v to match map keys such
         // as ve and van.
         if (kotlin.jvm.internal.Intrinsics.areEqual(letter, "ü")) {
            letter = "v";
         }

         result = "" + result + letter;
      }

      return new kotlin.Pair<>(result, toneNumber);
   }

   private final boolean isConsonant(String letter) {
      String letters = this.tables.getLetters();
      String lower = letter.toLowerCase(Locale.ROOT);
      return kotlin.text.StringsKt.contains(letters, lower, false) && !this.isVowel(letter);
   }

   private final boolean isVowel(String letter) {
      List vowels = kotlin.collections.CollectionsKt.listOf(new String[]{"a", "e", "i", "o", "u", "v"});
      String lower = letter.toLowerCase(Locale.ROOT);
      return vowels.contains(lower);
   }

   /**
    * Splits into single UTF-16 chars, so a precomposed marked vowel such as ǎ stays one entry.
    */
   private final List<String> toCharList(String s) {
      char[] chars = s.toCharArray();
      ArrayList<String> result = new ArrayList<>(chars.length);

      for (char c : chars) {
         result.add(String.valueOf(c));
      }

      return result;
   }

   /**
    * Each single space separates words, so a double space yields an empty word. That word converts
    * to "" and keeps its slot in the joined result, and the join is not truncated.
    */
   public final String toZhuyin(String sentence) {
      Iterable<String> words = (Iterable<String>)kotlin.text.StringsKt.split(sentence, new String[]{" "}, false, 0);
      Collection<String> converted = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(words, 10));

      for (String word : words) {
         converted.add(this.syllableToZhuyin(word));
      }

      return kotlin.collections.CollectionsKt.joinToString(converted, " ", "", "", -1, "...", null);
   }

   public final String syllableToZhuyin(String pinyin) {
      String lower = pinyin.toLowerCase(Locale.ROOT);
      // A lone ê is answered directly, since it is not a key of the map.
      if (kotlin.jvm.internal.Intrinsics.areEqual(lower, "ê")) {
         return "ㄝ";
      }

      String suffix;
      // A trailing erhua "r" becomes a separate ㄦ
      if (!kotlin.text.StringsKt.endsWith(lower, "\u2018r", false) && !kotlin.text.StringsKt.endsWith(lower, "'r", false)) {
         suffix = "";
      } else {
         // Both the U+2018 and ASCII apostrophe forms are removed. For example, "huā'r" converts
         // "huā" and then appends " ㄦ".
         lower = kotlin.text.StringsKt.removeSuffix(kotlin.text.StringsKt.removeSuffix(lower, "\u2018r"), "'r");
         suffix = " ㄦ";
      }

      return this.composeZhuyin(this.parseSyllable(lower)) + suffix;
   }

   /**
    * Emits one tone symbol per word from the same parse. An unparseable word gets the tone 0 entry
    * because the rejected parse carries tone 0. An erhua word gets a space and a zero-width space
    * appended instead of ㄦ.
    */
   public final String toToneSymbols(String sentence) {
      Iterable<String> words = (Iterable<String>)kotlin.text.StringsKt.split(sentence, new String[]{" "}, false, 0);
      Collection<String> converted = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(words, 10));

      for (String word : words) {
         word = word.toLowerCase(Locale.ROOT);
         String suffix;
         if (!kotlin.text.StringsKt.endsWith(word, "\u2018r", false) && !kotlin.text.StringsKt.endsWith(word, "'r", false)) {
            suffix = "";
         } else {
            word = kotlin.text.StringsKt.removeSuffix(kotlin.text.StringsKt.removeSuffix(word, "\u2018r"), "'r");
            suffix = " \u200b";
         }

         // getThird is the tone number 0 to 4, which indexes the five-entry list.
         converted.add(String.valueOf(this.tables.getPinyinToneRules().get(((Number)this.parseSyllable(word).getThird()).intValue())) + suffix);
      }

      return kotlin.collections.CollectionsKt.joinToString(converted, " ", "", "", -1, "...", null);
   }
}
