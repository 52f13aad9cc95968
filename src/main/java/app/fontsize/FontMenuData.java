/*
 * An immutable holder written to a parcel as three ints in field order: the two flags as 1 or 0,
 * then the face's ordinal. The Parcel constructor reads them back in the same order, so reading
 * and writing must change together.
 */
package app.fontsize;

import android.os.Parcel;
import android.os.Parcelable;

import org.pridara.duchinese.util.FontFace;

/**
 * What the font family menu needs: whether premium faces are unlocked, the character set and
 * the current face.
 */
public final class FontMenuData implements Parcelable {
    private final boolean unlocked;
    private final boolean traditional;
    private final FontFace fontFace;

    public FontMenuData(boolean unlocked, boolean traditional, FontFace fontFace) {
        this.unlocked = unlocked;
        this.traditional = traditional;
        this.fontFace = fontFace;
    }

    private FontMenuData(Parcel in) {
        // Any non-zero int reads as true; an ordinal outside FontFace.values() throws
        // ArrayIndexOutOfBoundsException.
        this(in.readInt() != 0, in.readInt() != 0, FontFace.values()[in.readInt()]);
    }

    public boolean getUnlocked() {
        return unlocked;
    }

    public boolean getTraditional() {
        return traditional;
    }

    public FontFace getFontFace() {
        return fontFace;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unlocked ? 1 : 0);
        dest.writeInt(traditional ? 1 : 0);
        // A null fontFace throws NullPointerException here.
        dest.writeInt(fontFace.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FontMenuData> CREATOR = new Creator<FontMenuData>() {
        @Override
        public FontMenuData createFromParcel(Parcel in) {
            return new FontMenuData(in);
        }

        @Override
        public FontMenuData[] newArray(int size) {
            return new FontMenuData[size];
        }
    };
}
