/*
 * Immutable value for a guide: title, slug, optional description and its ordered list of
 * GuideSection objects, each of which holds GuideSectionItem entries. Equality compares all four
 * fields with null-tolerant checks, stopping at the first difference. hashCode folds them with 31
 * as multiplier, and toString lists every field.
 */
package app.core;

import java.util.List;

public final class Guide {
   private final String title;
   private final String slug;
   private final String description;
   private final List<GuideSection> sections;

   public Guide(String title, String slug, String description, List<GuideSection> sections) {
      this.title = title;
      this.slug = slug;
      this.description = description;
      this.sections = sections;
   }

   public final String getDescription() {
      return this.description;
   }

   public final List<GuideSection> getSections() {
      return this.sections;
   }

   public final String getSlug() {
      return this.slug;
   }

   public final String getTitle() {
      return this.title;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Guide)) {
         return false;
      } else {
         Guide guide = (Guide)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, guide.title)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.slug, guide.slug)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.description, guide.description)) {
            return false;
         } else {
            // Sections are compared with List.equals, so both order and each section's own equals
            // matter.
            return kotlin.jvm.internal.Intrinsics.areEqual(this.sections, guide.sections);
         }
      }
   }

   public int hashCode() {
      // title, slug and sections are dereferenced directly, so hashing with any of them null
      // throws. A null description contributes 0, as in ((t*31+s)*31+0)*31+sections.
      int titleHash = this.title.hashCode();
      int slugHash = this.slug.hashCode();
      String description = this.description;
      int descriptionHash;
      if (description == null) {
         descriptionHash = 0;
      } else {
         descriptionHash = description.hashCode();
      }

      return ((titleHash * 31 + slugHash) * 31 + descriptionHash) * 31 + this.sections.hashCode();
   }

   public String toString() {
      String title = this.title;
      String slug = this.slug;
      String description = this.description;
      List sections = this.sections;
      return "Guide(title=" + title + ", slug=" + slug + ", description=" + description + ", sections=" + sections + ")";
   }
}
