package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import od.m0_2;

/**
 * Converts space-separated pinyin syllables to zhuyin, one syllable per word. Initials and finals
 * share one lookup table, so "i", "u", "y" and "w" each have an entry of their own.
 */
public final class ZhuyinConverter {
   /**
    * Each tone-variant list holds the plain vowel at index 0 and its marked forms at indexes 1 to
    * 4, so a variant's index is its tone number. The two five-entry symbol lists are indexed the
    * same way, with 0 meaning no mark.
    */
   private final PinyinZhuyin tables = new PinyinZhuyin(m0_2.j(nd.x_2.a("b", "ㄅ"), nd.x_2.a("p", "ㄆ"), nd.x_2.a("m", "ㄇ"), nd.x_2.a("f", "ㄈ"), nd.x_2.a("d", "ㄉ"), nd.x_2.a("t", "ㄊ"), nd.x_2.a("n", "ㄋ"), nd.x_2.a("l", "ㄌ"), nd.x_2.a("g", "ㄍ"), nd.x_2.a("k", "ㄎ"), nd.x_2.a("h", "ㄏ"), nd.x_2.a("j", "ㄐ"), nd.x_2.a("q", "ㄑ"), nd.x_2.a("x", "ㄒ"), nd.x_2.a("zh", "ㄓ"), nd.x_2.a("ch", "ㄔ"), nd.x_2.a("sh", "ㄕ"), nd.x_2.a("r", "ㄖ"), nd.x_2.a("z", "ㄗ"), nd.x_2.a("c", "ㄘ"), nd.x_2.a("s", "ㄙ"), nd.x_2.a("y", "ㄧ"), nd.x_2.a("w", "ㄨ"), nd.x_2.a("a", "ㄚ"), nd.x_2.a("o", "ㄛ"), nd.x_2.a("e", "ㄜ"), nd.x_2.a("i", "ㄧ"), nd.x_2.a("u", "ㄨ"), nd.x_2.a("v", "ㄩ"), nd.x_2.a("ai", "ㄞ"), nd.x_2.a("ei", "ㄟ"), nd.x_2.a("ui", "ㄨㄟ"), nd.x_2.a("ao", "ㄠ"), nd.x_2.a("ou", "ㄡ"), nd.x_2.a("iu", "ㄧㄡ"), nd.x_2.a("an", "ㄢ"), nd.x_2.a("en", "ㄣ"), nd.x_2.a("in", "ㄧㄣ"), nd.x_2.a("ang", "ㄤ"), nd.x_2.a("eng", "ㄥ"), nd.x_2.a("ing", "ㄧㄥ"), nd.x_2.a("ong", "ㄨㄥ"), nd.x_2.a("ie", "ㄧㄝ"), nd.x_2.a("er", "ㄦ"), nd.x_2.a("ue", "ㄩㄝ"), nd.x_2.a("ve", "ㄩㄝ"), nd.x_2.a("un", "ㄨㄣ"), nd.x_2.a("vn", "ㄩㄣ"), nd.x_2.a("ia", "ㄧㄚ"), nd.x_2.a("ua", "ㄨㄚ"), nd.x_2.a("uan", "ㄨㄢ"), nd.x_2.a("van", "ㄩㄢ"), nd.x_2.a("uai", "ㄨㄞ"), nd.x_2.a("uo", "ㄨㄛ"), nd.x_2.a("iong", "ㄩㄥ"), nd.x_2.a("iang", "ㄧㄤ"), nd.x_2.a("uang", "ㄨㄤ"), nd.x_2.a("ian", "ㄧㄢ"), nd.x_2.a("iao", "ㄧㄠ")), od.r_2.m(new List[]{od.r_2.m(new String[]{"a", "ā", "á", "ǎ", "à"}), od.r_2.m(new String[]{"o", "ō", "ó", "ǒ", "ò"}), od.r_2.m(new String[]{"e", "ē", "é", "ě", "è"}), od.r_2.m(new String[]{"i", "ī", "í", "ǐ", "ì"}), od.r_2.m(new String[]{"u", "ū", "ú", "ǔ", "ù"}), od.r_2.m(new String[]{"ü", "ǖ", "ǘ", "ǚ", "ǜ"})}), od.r_2.m(new String[]{"˙", "", "ˊ", "ˇ", "ˋ"}), od.r_2.m(new String[]{"˙", "ˉ", "ˊ", "ˇ", "ˋ"}), "abcdefghijklmnopqrstuvwxyz");

   /**
    * Splits a syllable into (initial, final, tone). Any failure yields ("", "", 0): an initial not
    * in the table, an empty final, or a final not in the table. Example: "xué" gives ("x", "ve",
    * 2).
    */
   private final nd.w_2<String, String, Integer> parseSyllable(String s) {
      List<String> chars = this.toCharList(s);
      int size = chars.size();
      int i = 0;
      String initial;
      String finalString;
      // The initial is the run of leading consonants
      while(true) {
         // A word made only of consonants ends here with both parts empty, and the empty-final
         // check below rejects it.
         if (i >= size) {
            initial = "";
            finalString = "";
            break;
         }

         if (this.isConsonant(chars.get(i))) {
            ++i;
            continue;
         }

         initial = s.substring(0, i);
         finalString = s.substring(i);
         break;
      }

      nd.w_2<String, String, Integer> emptySyllable = new nd.w_2<>("", "", 0);
      // Keys like "zh" pass; a run such as "zr" is not a key, so the whole word is rejected.
      if (initial.length() > 0 && !this.tables.getP2zMap().keySet().contains(initial)) {
         return emptySyllable;
      }

      nd.r_2<String, Integer> stripped = this.stripTone(finalString);
      finalString = stripped.c();
      int toneNumber = ((Number)stripped.d()).intValue();
      if (finalString.length() == 0) {
         return emptySyllable;
      }

      if (initial.length() > 0) {
         Character firstOfFinal = qg.o_2.Y0(finalString);
         // After j, q, x and y a written "u" is pronounced "ü"
         if (ae.n_2.b(firstOfFinal != null ? firstOfFinal.toString() : null, "u")
                 && od.r_2.m(new String[]{"j", "q", "x", "y"}).contains(String.valueOf(qg.o_2.X0(initial)))) {
            finalString = "v" + finalString.substring(1);
         }
      }

      if (!this.tables.getP2zMap().keySet().contains(finalString)) {
         return emptySyllable;
      }

      return new nd.w_2<>(initial, finalString, toneNumber);
   }

   /**
    * Turns a parsed syllable into initial symbol, final symbol and tone mark. The rules below drop
    * a written "y" or "w" where the final already carries that sound: "yin" gives ㄧㄣ and "wu"
    * gives ㄨ, while "ya" keeps y's ㄧ as its medial, giving ㄧㄚ.
    */
   private final String composeZhuyin(nd.w_2<String, String, Integer> syllable) {
      String initial = syllable.a();
      String finalString = syllable.b();
      int toneNumber = ((Number)syllable.c()).intValue();
      Character firstOfFinal = qg.o_2.Y0(finalString);
      if (firstOfFinal == null) {
         return "";
      } else {
         String finalLetter = firstOfFinal.toString();
         if (finalLetter == null) {
            return "";
         } else {
            Character firstOfInitial = qg.o_2.Y0(initial);
            String initialLetter;
            if (firstOfInitial != null) {
               initialLetter = firstOfInitial.toString();
            } else {
               initialLetter = null;
            }

            if (initialLetter != null && ae.n_2.b(finalLetter, "u")) {
               List<String> palatalInitials = od.r_2.m(new String[]{"j", "q", "x", "y"});
               if (palatalInitials.contains(initialLetter)) {
                  finalLetter = finalString.substring(1);
                  finalString = "v" + finalLetter;
               }
            }

            if (ae.n_2.b(finalString, "i")) {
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
                     // Emptying the final leaves only the initial's symbol: "zhi" gives ㄓ and "yi"
                     // gives ㄧ.
                     finalString = "";
                     break;
                  default:
                     break;
               }
            } else if (ae.n_2.b(initial, "w")) {
               // "wu" keeps only the final's ㄨ. Other w syllables keep w's ㄨ as the medial, so
               // "wo" gives ㄨㄛ.
               if (ae.n_2.b(finalString, "u")) {
                  initial = "";
               }
            } else if (ae.n_2.b(initial, "y")) {
               // Here "y" only spells the medial, so it is dropped as an initial
               switch (finalString) {
                  case "e":
                  case "ong":
                     // "ye" and "yong" become the finals "ie" (ㄧㄝ) and "iong" (ㄩㄥ).
                     finalString = "i" + finalString;
                     initial = "";
                     break;
                  case "v":
                  case "in":
                  case "ve":
                  case "vn":
                  case "ing":
                  case "van":
                     initial = "";
                     break;
                  default:
                     break;
               }
            }

            String zhuyin = (String)this.tables.getP2zMap().get(initial);
            String initialPart = initial;
            if (initial.length() > 0 && zhuyin != null) {
               initialPart = zhuyin;
            }

            // The empty final left by the bare-i rule has no table entry, so it stays empty.
            zhuyin = (String)this.tables.getP2zMap().get(finalString);
            String finalPart = finalString;
            if (zhuyin != null) {
               finalPart = zhuyin;
            }

            // The tone number indexes the five-entry symbol list. For example, tone 2 appends ˊ,
            // so "xué" gives ㄒㄩㄝˊ.
            return initialPart + finalPart + String.valueOf(this.tables.getZhuyinTones().get(toneNumber));
         }
      }
   }

   // Replaces tone-marked vowels by plain ones; the tone is taken from the first marked vowel, 0 if none
   private final nd.r_2<String, Integer> stripTone(String s) {
      String result = "";
      int toneNumber = 0;

      for (String c : this.toCharList(s)) {
         String letter = c;
         for (List<String> toneVariants : this.tables.getPinyinTones()) {
            int count = toneVariants.size();
            for (int i = 1; i < count; i++) {
               if (ae.n_2.b(letter, toneVariants.get(i))) {
                  letter = toneVariants.get(0);
                  if (toneNumber <= 0) {
                     toneNumber = i;
                  }
               }
            }
         }

         // This runs after the tone loop, so marked ü forms have already been reduced to "ü" and
         // also become "v". For example, "lǜ" gives ("lv", 4).
         if (ae.n_2.b(letter, "ü")) {
            letter = "v";
         }

         result = "" + result + letter;
      }

      return new nd.r_2<>(result, toneNumber);
   }

   private final boolean isConsonant(String letter) {
      String letters = this.tables.getLetters();
      String lower = letter.toLowerCase(Locale.ROOT);
      return qg.o_2.N(letters, lower, false, 2, null) && !this.isVowel(letter);
   }

   private final boolean isVowel(String letter) {
      // "v" stands for ü, matching the spelling that stripTone produces.
      List vowels = od.r_2.m(new String[]{"a", "e", "i", "o", "u", "v"});
      String lower = letter.toLowerCase(Locale.ROOT);
      return vowels.contains(lower);
   }

   private final List<String> toCharList(String s) {
      char[] chars = s.toCharArray();
      ArrayList<String> result = new ArrayList<>(chars.length);

      for (char c : chars) {
         result.add(String.valueOf(c));
      }

      return result;
   }

   public final String toZhuyin(String sentence) {
      Iterable<String> words = (Iterable<String>)qg.o_2.x0(sentence, new String[]{" "}, false, 0, 6, null);
      Collection<String> converted = new ArrayList<>(od.r_2.u(words, 10));

      // Each word goes through syllableToZhuyin on its own. A word that fails to parse reaches
      // composeZhuyin as ("", "", 0).
      for (String word : words) {
         converted.add(this.syllableToZhuyin(word));
      }

      return od.r_2.q0(converted, " ", null, null, 0, null, null, 62, null);
   }

   public final String syllableToZhuyin(String pinyin) {
      String lower = pinyin.toLowerCase(Locale.ROOT);
      // This is checked after lowercasing, so "Ê" also matches. ê has no entry in the tables and
      // takes no tone mark.
      if (ae.n_2.b(lower, "ê")) {
         return "ㄝ";
      }

      String suffix;
      // A trailing erhua "r" becomes a separate ㄦ
      if (!qg.o_2.x(lower, "\u2018r", false, 2, null) && !qg.o_2.x(lower, "'r", false, 2, null)) {
         suffix = "";
      } else {
         lower = qg.o_2.r0(qg.o_2.r0(lower, "\u2018r"), "'r");
         suffix = " ㄦ";
      }

      return this.composeZhuyin(this.parseSyllable(lower)) + suffix;
   }

   /**
    * Outputs one tone-rule entry per word, indexed by the parsed tone. A word that fails to parse
    * gets entry 0, the same as an unmarked syllable.
    */
   public final String toToneSymbols(String sentence) {
      Iterable<String> words = (Iterable<String>)qg.o_2.x0(sentence, new String[]{" "}, false, 0, 6, null);
      Collection<String> converted = new ArrayList<>(od.r_2.u(words, 10));

      for (String word : words) {
         String suffix;
         if (!qg.o_2.x(word, "\u2018r", false, 2, null) && !qg.o_2.x(word, "'r", false, 2, null)) {
            suffix = "";
         } else {
            word = qg.o_2.r0(qg.o_2.r0(word, "\u2018r"), "'r");
            // Adds one more space-separated token, in step with the " ㄦ" that syllableToZhuyin
            // appends for the same word.
            suffix = " \u200b";
         }

         converted.add(String.valueOf(this.tables.getPinyinToneRules().get(((Number)this.parseSyllable(word).d()).intValue())) + suffix);
      }

      return od.r_2.q0(converted, " ", null, null, 0, null, null, 62, null);
   }
}
