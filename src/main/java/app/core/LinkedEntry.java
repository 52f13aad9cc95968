/*
 * Immutable value holding a title, slug and content type. It uses field-by-field equality, so two
 * entries with the same three strings are interchangeable in sets and as map keys.
 */
package app.core;

import java.util.Objects;

public final class LinkedEntry {
   private final String title;
   private final String slug;
   private final String contentType;

   public LinkedEntry(String title, String slug, String contentType) {
      this.title = title;
      this.slug = slug;
      this.contentType = contentType;
   }

   public final String getContentType() {
      return this.contentType;
   }

   public final String getSlug() {
      return this.slug;
   }

   public final String getTitle() {
      return this.title;
   }

   @Override
   public boolean equals(Object other) {
      // Objects.equals treats two nulls in the same field as equal, so equals accepts null in any
      // field.
      if (this == other) {
         return true;
      } else if (!(other instanceof LinkedEntry)) {
         return false;
      } else {
         LinkedEntry entry = (LinkedEntry) other;
         if (!Objects.equals(this.title, entry.title)) {
            return false;
         } else if (!Objects.equals(this.slug, entry.slug)) {
            return false;
         } else {
            return Objects.equals(this.contentType, entry.contentType);
         }
      }
   }

   @Override
   public int hashCode() {
      int titleHash;
      if (this.title == null) {
         titleHash = 0;
      } else {
         titleHash = this.title.hashCode();
      }

      // Only title is null-checked here: a null title contributes 0, while slug and contentType
      // must be non-null or hashing throws. Each step multiplies by 31 before adding the next
      // field's hash.
      return (titleHash * 31 + this.slug.hashCode()) * 31 + this.contentType.hashCode();
   }

   @Override
   public String toString() {
      return "LinkedEntry(title=" + this.title + ", slug=" + this.slug + ", contentType=" + this.contentType + ")";
   }
}
