/*
 * Value holder that bundles pinyin-to-zhuyin data: a string map, pinyin tone lists, zhuyin tone
 * strings, tone rules and a letters string. It has getters plus field-by-field equals, hashCode
 * and toString, and no conversion logic of its own.
 */
package app.core;

import java.util.List;
import java.util.Map;
import java.util.Objects;

final class PinyinZhuyin {
   private final Map<String, String> p2zMap;
   private final List<List<String>> pinyinTones;
   private final List<String> zhuyinTones;
   private final List<String> pinyinToneRules;
   private final String letters;

   public PinyinZhuyin(Map<String, String> p2zMap, List<? extends List<String>> pinyinTones, List<String> zhuyinTones, List<String> pinyinToneRules, String letters) {
      this.p2zMap = p2zMap;
      // The cast through the raw List only widens the wildcard type. The same list object is
      // stored, so later changes made through the caller's reference show up here.
      this.pinyinTones = (List<List<String>>) (List) pinyinTones;
      this.zhuyinTones = zhuyinTones;
      this.pinyinToneRules = pinyinToneRules;
      this.letters = letters;
   }

   public final String getLetters() {
      return this.letters;
   }

   public final Map<String, String> getP2zMap() {
      return this.p2zMap;
   }

   public final List<String> getPinyinToneRules() {
      return this.pinyinToneRules;
   }

   public final List<List<String>> getPinyinTones() {
      return this.pinyinTones;
   }

   public final List<String> getZhuyinTones() {
      return this.zhuyinTones;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PinyinZhuyin)) {
         return false;
      } else {
         PinyinZhuyin entry = (PinyinZhuyin) other;
         // Maps and lists compare by content, so two instances built from equal data are equal
         // even when the collections are different objects.
         if (!Objects.equals(this.p2zMap, entry.p2zMap)) {
            return false;
         } else if (!Objects.equals(this.pinyinTones, entry.pinyinTones)) {
            return false;
         } else if (!Objects.equals(this.zhuyinTones, entry.zhuyinTones)) {
            return false;
         } else if (!Objects.equals(this.pinyinToneRules, entry.pinyinToneRules)) {
            return false;
         } else {
            return Objects.equals(this.letters, entry.letters);
         }
      }
   }

   @Override
   public int hashCode() {
      // Every field is dereferenced, so all five must be non-null for hashing; each step
      // multiplies by 31 before adding the next field's hash.
      return (((this.p2zMap.hashCode() * 31 + this.pinyinTones.hashCode()) * 31 + this.zhuyinTones.hashCode()) * 31
              + this.pinyinToneRules.hashCode()) * 31 + this.letters.hashCode();
   }

   @Override
   public String toString() {
      // Prints the full map and lists, which can be long when the tables are large.
      return "PinyinZhuyin(p2zMap=" + this.p2zMap + ", pinyinTones=" + this.pinyinTones + ", zhuyinTones="
              + this.zhuyinTones + ", pinyinToneRules=" + this.pinyinToneRules + ", letters=" + this.letters + ")";
   }
}
