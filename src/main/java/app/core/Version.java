/*
 * A major/minor version pair that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must read and write the two ints in the same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable {
   public int major;
   public int minor;
   /**
    * Android finds this factory through the static CREATOR field to rebuild instances from a
    * Parcel.
    */
   public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
      @Override
      public Version createFromParcel(Parcel parcel) {
         return new Version(parcel);
      }

      @Override
      public Version[] newArray(int size) {
         return new Version[size];
      }
   };

   public Version(int major, int minor) {
      this.major = major;
      this.minor = minor;
   }
   
   public boolean matches(Version version) {
      // Exact match on both numbers, with no ordering, so 2.1 does not match 2.0; version must be
      // non-null.
      return this.major == version.major && this.minor == version.minor;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.major);
      parcel.writeInt(this.minor);
   }

   public Version(Parcel parcel) {
      this.major = 0;
      this.minor = 0;
      // Read in the same order writeToParcel wrote them, major first and then minor; swapping the
      // order would swap the values.
      this.major = parcel.readInt();
      this.minor = parcel.readInt();
   }
}
