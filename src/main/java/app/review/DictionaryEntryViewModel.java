/*
 * Pairs the two lists of one dictionary entry, its meanings and its variant strings, with value
 * equality over both.
 */
package app.review;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.review2.MeaningViewModel;

public final class DictionaryEntryViewModel {
   private final List<MeaningViewModel> meanings;
   private final List<String> variants;

   public final List<MeaningViewModel> getMeanings() {
      return this.meanings;
   }

   public final List<String> getVariants() {
      return this.variants;
   }

   @Override
   public String toString() {
      List meanings = this.meanings;
      List variants = this.variants;
      return "DictionaryEntryViewModel(meanings=" + meanings + ", variants=" + variants + ")";
   }

   @Override
   public int hashCode() {
      // Both lists are dereferenced, so neither may be null; the result combines the two list
      // hashes, which depend on every element.
      return this.meanings.hashCode() * 31 + this.variants.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof DictionaryEntryViewModel)) {
            return false;
         }

         DictionaryEntryViewModel that = (DictionaryEntryViewModel)other;
         // areEqual falls back to List.equals, so the lists compare element by element in order.
         if (!Intrinsics.areEqual(this.meanings, that.meanings)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.variants, that.variants)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Stores the lists as passed, without copying, so later changes to them show through this
    * object.
    */
   public DictionaryEntryViewModel(List<MeaningViewModel> meanings, List<String> variants) {
      this.meanings = meanings;
      this.variants = variants;
   }
}
