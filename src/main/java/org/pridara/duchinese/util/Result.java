/*
 * Two-variant result type in which a value is either a SuccessResult or an ErrorResult, each
 * wrapping one value. Callers tell the variants apart with instanceof checks, as FontDownloader
 * does.
 */
package org.pridara.duchinese.util;

import java.util.Objects;

public abstract class Result<L, R> {
   /**
    * The private constructor means only the two nested classes can extend Result.
    */
   private Result() {
   }

   public static final class ErrorResult<R> extends Result {
      private final R value;

      public ErrorResult(R value) {
         super();
         this.value = value;
      }

      public final R getValue() {
         return this.value;
      }

      @Override
      public String toString() {
         return "Error(r=" + this.value + ")";
      }

      /**
       * A null value hashes to 0, and equals treats two null values as equal through
       * Objects.equals.
       */
      @Override
      public int hashCode() {
         R value = this.value;
         return value == null ? 0 : value.hashCode();
      }

      /**
       * Equality requires the same variant, so an error and a success holding equal values are
       * unequal even though their hash codes match.
       */
      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof Result.ErrorResult)) {
            return false;
         } else {
            ErrorResult<?> result = (ErrorResult<?>)other;
            return Objects.equals(this.value, result.value);
         }
      }
   }

   public static final class SuccessResult<L> extends Result {
      private final L value;

      public SuccessResult(L value) {
         super();
         this.value = value;
      }

      public final L getValue() {
         return this.value;
      }

      @Override
      public String toString() {
         return "Success(l=" + this.value + ")";
      }

      @Override
      public int hashCode() {
         L value = this.value;
         return value == null ? 0 : value.hashCode();
      }

      /**
       * Same rule as ErrorResult: two successes are equal only when their wrapped values are
       * equal.
       */
      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof Result.SuccessResult)) {
            return false;
         } else {
            SuccessResult<?> result = (SuccessResult<?>)other;
            return Objects.equals(this.value, result.value);
         }
      }
   }
}
