/*
 * Immutable holder for thirteen g0_2 text styles, with value-based equality, hashing and printing
 * over all of them. The bitmask constructor builds any style whose bit is set from fixed sizes and
 * weights. Most of these go through openSansStyle, which attaches the shared family from
 * OpenSansFonts. The no-argument constructor sets every bit, so all thirteen styles take their
 * built-in values.
 */
package app.typography;

import a2.c0_2;
import a2.l_2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import n2.t_2;

import v1.g0_2;

public final class Typography {
   private final g0_2 bigHeader;
   private final g0_2 header;
   private final g0_2 title1;
   private final g0_2 title2;
   private final g0_2 subtitle;
   private final g0_2 body;
   private final g0_2 greenButton;
   private final g0_2 redButton;
   private final g0_2 bodySmall;
   private final g0_2 caption;
   private final g0_2 huge;
   private final g0_2 pinyin;
   private final g0_2 pinyinSmall;

   /**
    * Each check throws if its argument is null, naming the parameter, so every field below is
    * non-null afterwards and later methods call hashCode on fields without null checks.
    */
   public Typography(g0_2 bigHeader, g0_2 header, g0_2 title1, g0_2 title2, g0_2 subtitle, g0_2 body, g0_2 greenButton, g0_2 redButton, g0_2 bodySmall, g0_2 caption, g0_2 huge, g0_2 pinyin, g0_2 pinyinSmall) {
      Intrinsics.checkNotNullParameter(bigHeader, "bigHeader");
      Intrinsics.checkNotNullParameter(header, "header");
      Intrinsics.checkNotNullParameter(title1, "title1");
      Intrinsics.checkNotNullParameter(title2, "title2");
      Intrinsics.checkNotNullParameter(subtitle, "subtitle");
      Intrinsics.checkNotNullParameter(body, "body");
      Intrinsics.checkNotNullParameter(greenButton, "greenButton");
      Intrinsics.checkNotNullParameter(redButton, "redButton");
      Intrinsics.checkNotNullParameter(bodySmall, "bodySmall");
      Intrinsics.checkNotNullParameter(caption, "caption");
      Intrinsics.checkNotNullParameter(huge, "huge");
      Intrinsics.checkNotNullParameter(pinyin, "pinyin");
      Intrinsics.checkNotNullParameter(pinyinSmall, "pinyinSmall");
      this.bigHeader = bigHeader;
      this.header = header;
      this.title1 = title1;
      this.title2 = title2;
      this.subtitle = subtitle;
      this.body = body;
      this.greenButton = greenButton;
      this.redButton = redButton;
      this.bodySmall = bodySmall;
      this.caption = caption;
      this.huge = huge;
      this.pinyin = pinyin;
      this.pinyinSmall = pinyinSmall;
   }

   // Every style whose bit is set in defaults is replaced by its default style
   public Typography(g0_2 bigHeader, g0_2 header, g0_2 title1, g0_2 title2, g0_2 subtitle, g0_2 body, g0_2 greenButton, g0_2 redButton, g0_2 bodySmall, g0_2 caption, g0_2 huge, g0_2 pinyin, g0_2 pinyinSmall, int defaults, DefaultConstructorMarker marker) {
      // Bits run in parameter order from 1 for bigHeader to 4096 for pinyinSmall. For example
      // defaults = 33 (1 + 32) rebuilds bigHeader at 40 and body at 17 and keeps the other eleven
      // arguments. A null argument whose bit is clear reaches the primary constructor and is
      // rejected there.
      this((defaults & 1) != 0 ? openSansStyle(40, c0_2.w.e()) : bigHeader,
         (defaults & 2) != 0 ? openSansStyle(34, c0_2.w.e()) : header,
         (defaults & 4) != 0 ? openSansStyle(24, c0_2.w.e()) : title1,
         (defaults & 8) != 0 ? openSansStyle(22, c0_2.w.e()) : title2,
         (defaults & 16) != 0 ? openSansStyle(20, c0_2.w.e()) : subtitle,
         (defaults & 32) != 0 ? openSansStyle(17, c0_2.w.e()) : body,
         (defaults & 64) != 0 ? openSansStyle(17, c0_2.w.f()) : greenButton,
         (defaults & 128) != 0 ? openSansStyle(17, c0_2.w.f()) : redButton,
         (defaults & 256) != 0 ? openSansStyle(15, c0_2.w.e()) : bodySmall,
         (defaults & 512) != 0 ? openSansStyle(13, c0_2.w.e()) : caption,
         (defaults & 1024) != 0 ? openSansStyle(70, c0_2.w.e()) : huge,
         // pinyin uses the default font family instead of Open Sans
         (defaults & 2048) != 0 ? new g0_2(0L, t_2.e(15), c0_2.w.e(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null, null, null, 4194297, null) : pinyin,
         (defaults & 4096) != 0 ? openSansStyle(13, c0_2.w.e()) : pinyinSmall);
   }

   /**
    * Builds a new g0_2 on each call, passing the converted size and the given weight and placing
    * the Open Sans family in the sixth argument. The pinyin default above passes null in that slot
    * and uses a different trailing int.
    */
   private static g0_2 openSansStyle(int size, c0_2 weight) {
      l_2 family = OpenSansFonts.getOpenSans();
      // The plain int size is converted by t_2.e before it is stored, as is also done for the
      // pinyin default.
      long fontSize = t_2.e(size);
      return new g0_2(0L, fontSize, weight, null, null, family, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null, null, null, 4194265, null);
   }

   public final g0_2 getBigHeader() {
      return this.bigHeader;
   }

   public final g0_2 getHeader() {
      return this.header;
   }

   public final g0_2 getTitle1() {
      return this.title1;
   }

   public final g0_2 getTitle2() {
      return this.title2;
   }

   public final g0_2 getSubtitle() {
      return this.subtitle;
   }

   public final g0_2 getBody() {
      return this.body;
   }

   public final g0_2 getBodySmall() {
      return this.bodySmall;
   }

   public final g0_2 getCaption() {
      return this.caption;
   }

   public final g0_2 getHuge() {
      return this.huge;
   }

   public final g0_2 getPinyin() {
      return this.pinyin;
   }

   public Typography() {
      // 8191 is 2^13 − 1, so all thirteen bits are set and every null placeholder is replaced
      // before the primary constructor's null checks run.
      this((g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, (g0_2)null, 8191, (DefaultConstructorMarker)null);
   }

   public String toString() {
      // The printed prefix differs from the class name, and the output includes all thirteen
      // styles, even the three that have no getter.
      return "DuTypography(bigHeader=" + this.bigHeader + ", header=" + this.header + ", title1=" + this.title1 + ", title2=" + this.title2 + ", subtitle=" + this.subtitle + ", body=" + this.body + ", greenButton=" + this.greenButton + ", redButton=" + this.redButton + ", bodySmall=" + this.bodySmall + ", caption=" + this.caption + ", huge=" + this.huge + ", pinyin=" + this.pinyin + ", pinyinSmall=" + this.pinyinSmall + ")";
   }

   public int hashCode() {
      // Folds the thirteen fields in declaration order with multiplier 31, matching the fields and
      // order that equals compares, so equal instances hash alike.
      return (((((((((((this.bigHeader.hashCode() * 31 + this.header.hashCode()) * 31 + this.title1.hashCode()) * 31 + this.title2.hashCode()) * 31 + this.subtitle.hashCode()) * 31 + this.body.hashCode()) * 31 + this.greenButton.hashCode()) * 31 + this.redButton.hashCode()) * 31 + this.bodySmall.hashCode()) * 31 + this.caption.hashCode()) * 31 + this.huge.hashCode()) * 31 + this.pinyin.hashCode()) * 31 + this.pinyinSmall.hashCode();
   }

   /**
    * Compares the thirteen styles in declaration order with Intrinsics.areEqual and returns false
    * at the first one that differs. Only the last comparison's result is returned directly.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Typography)) {
         return false;
      } else {
         Typography that = (Typography)other;
         if (!Intrinsics.areEqual(this.bigHeader, that.bigHeader)) {
            return false;
         } else if (!Intrinsics.areEqual(this.header, that.header)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title1, that.title1)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title2, that.title2)) {
            return false;
         } else if (!Intrinsics.areEqual(this.subtitle, that.subtitle)) {
            return false;
         } else if (!Intrinsics.areEqual(this.body, that.body)) {
            return false;
         } else if (!Intrinsics.areEqual(this.greenButton, that.greenButton)) {
            return false;
         } else if (!Intrinsics.areEqual(this.redButton, that.redButton)) {
            return false;
         } else if (!Intrinsics.areEqual(this.bodySmall, that.bodySmall)) {
            return false;
         } else if (!Intrinsics.areEqual(this.caption, that.caption)) {
            return false;
         } else if (!Intrinsics.areEqual(this.huge, that.huge)) {
            return false;
         } else if (!Intrinsics.areEqual(this.pinyin, that.pinyin)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.pinyinSmall, that.pinyinSmall);
         }
      }
   }
}
