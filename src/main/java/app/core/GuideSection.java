/*
 * Immutable value for one titled group of guide items, with field-wise equality, a hash in the
 * same 31-multiplier scheme and a readable toString.
 */
package app.core;

import java.util.List;

public final class GuideSection {
   private final String title;
   private final List<GuideSectionItem> items;

   public GuideSection(String title, List<GuideSectionItem> items) {
      this.title = title;
      this.items = items;
   }

   public final List<GuideSectionItem> getItems() {
      return this.items;
   }

   public final String getTitle() {
      return this.title;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof GuideSection)) {
         return false;
      } else {
         GuideSection section = (GuideSection)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, section.title)) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.items, section.items);
         }
      }
   }

   /**
    * A null title contributes 0, giving 0*31 + items.hashCode(). items is dereferenced directly,
    * so it must not be null.
    */
   public int hashCode() {
      String title = this.title;
      int titleHash;
      if (title == null) {
         titleHash = 0;
      } else {
         titleHash = title.hashCode();
      }

      return titleHash * 31 + this.items.hashCode();
   }

   public String toString() {
      String title = this.title;
      List items = this.items;
      return "GuideSection(title=" + title + ", items=" + items + ")";
   }
}
