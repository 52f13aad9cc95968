/*
 * Immutable value for one guide entry: title, description, a Contentful asset used as icon, and
 * two article identifiers. equals compares the five fields in declaration order, stopping at the
 * first difference. hashCode folds them with 31 as multiplier, and toString prints every field.
 */
package app.core;

import com.contentful.java.cda.CDAAsset;

public final class GuideSectionItem {
   private final String title;
   private final String description;
   private final CDAAsset icon;
   private final String articleId;
   /**
    * The only field that hashCode treats as nullable.
    */
   private final String articleAndroidId;

   public GuideSectionItem(String title, String description, CDAAsset icon, String articleId, String articleAndroidId) {
      this.title = title;
      this.description = description;
      this.icon = icon;
      this.articleId = articleId;
      this.articleAndroidId = articleAndroidId;
   }

   public final String getArticleAndroidId() {
      return this.articleAndroidId;
   }

   public final String getArticleId() {
      return this.articleId;
   }

   public final String getDescription() {
      return this.description;
   }

   public final CDAAsset getIcon() {
      return this.icon;
   }

   public final String getTitle() {
      return this.title;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof GuideSectionItem)) {
         return false;
      } else {
         GuideSectionItem item = (GuideSectionItem)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, item.title)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.description, item.description)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.icon, item.icon)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.articleId, item.articleId)) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.articleAndroidId, item.articleAndroidId);
         }
      }
   }

   /**
    * title, description, icon and articleId are dereferenced, so hashing an item with any of them
    * null throws, although equals accepts nulls. The fold is (((t*31+d)*31+i)*31+a)*31+aa, with aa
    * being 0 for a null articleAndroidId.
    */
   public int hashCode() {
      int titleHash = this.title.hashCode();
      int descriptionHash = this.description.hashCode();
      // Relies on the asset's own hashCode agreeing with its equals, since equals compares icons
      // by value.
      int iconHash = this.icon.hashCode();
      int articleIdHash = this.articleId.hashCode();
      String articleAndroidId = this.articleAndroidId;
      int articleAndroidIdHash;
      if (articleAndroidId == null) {
         articleAndroidIdHash = 0;
      } else {
         articleAndroidIdHash = articleAndroidId.hashCode();
      }

      return (((titleHash * 31 + descriptionHash) * 31 + iconHash) * 31 + articleIdHash) * 31 + articleAndroidIdHash;
   }

   public String toString() {
      String title = this.title;
      String description = this.description;
      CDAAsset icon = this.icon;
      String articleId = this.articleId;
      String articleAndroidId = this.articleAndroidId;
      return "GuideSectionItem(title=" + title + ", description=" + description + ", icon=" + icon + ", articleId=" + articleId + ", articleAndroidId=" + articleAndroidId + ")";
   }
}
