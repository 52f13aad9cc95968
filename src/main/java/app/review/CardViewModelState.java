/*
 * Parcelable snapshot of a review card: its id, the study item's database id and the isNew and
 * firstAppearance flags, written to and read from an Android Parcel. CREATOR reads the fields back
 * in the order writeToParcel writes them, with booleans stored as 1 or 0, and equals and hashCode
 * cover all four fields.
 */
package app.review;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class CardViewModelState implements Parcelable {
   private final UUID id;
   private final int wordDbId;
   private boolean isNew;
   private boolean firstAppearance;
   public static final Parcelable.Creator<CardViewModelState> CREATOR = new Parcelable.Creator<CardViewModelState>() {
      @Override
      public final CardViewModelState createFromParcel(Parcel parcel) {
         // The argument order matches writeToParcel exactly, and any nonzero int reads back as
         // true; reordering either side would swap the flags or misread the id.
         return new CardViewModelState((UUID)parcel.readSerializable(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0);
      }

      @Override
      public final CardViewModelState[] newArray(int size) {
         return new CardViewModelState[size];
      }
   };

   public final UUID getId() {
      return this.id;
   }

   public final int getWordDbId() {
      return this.wordDbId;
   }

   public final boolean isNew() {
      return this.isNew;
   }

   public final boolean isFirstAppearance() {
      return this.firstAppearance;
   }

   @Override
   public String toString() {
      UUID id = this.id;
      int wordDbId = this.wordDbId;
      boolean isNew = this.isNew;
      boolean firstAppearance = this.firstAppearance;
      return "CardViewModelState(id=" + id + ", wordDbId=" + wordDbId + ", isNew=" + isNew + ", firstAppearance=" + firstAppearance + ")";
   }

   @Override
   public int hashCode() {
      // id is dereferenced directly, so a null id throws here; wordDbId adds its raw value and
      // each flag adds 1 or 0.
      int result = (this.id.hashCode() * 31 + this.wordDbId) * 31;
      result = (result + (this.isNew ? 1 : 0)) * 31;
      return result + (this.firstAppearance ? 1 : 0);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CardViewModelState)) {
         return false;
      } else {
         CardViewModelState that = (CardViewModelState)other;
         if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
         } else if (this.wordDbId != that.wordDbId) {
            return false;
         } else if (this.isNew != that.isNew) {
            return false;
         } else {
            return this.firstAppearance == that.firstAppearance;
         }
      }
   }

   public CardViewModelState(UUID id, int wordDbId, boolean isNew, boolean firstAppearance) {
      this.id = id;
      this.wordDbId = wordDbId;
      this.isNew = isNew;
      this.firstAppearance = firstAppearance;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      // The UUID goes through Java serialization, followed by three ints; any change to this order
      // needs the same change in CREATOR.
      out.writeSerializable(this.id);
      out.writeInt(this.wordDbId);
      out.writeInt(this.isNew ? 1 : 0);
      out.writeInt(this.firstAppearance ? 1 : 0);
   }

   @Override
   public int describeContents() {
      // 0 declares that the parcel holds no file descriptors.
      return 0;
   }
}
