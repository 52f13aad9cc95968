/*
 * Holds one piece of text with its reading plus the layout rectangles, points, line index,
 * highlight flag and rendering bitmaps; the bitmaps are left out of JSON serialization.
 */
package app.text.reading;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import kotlin.jvm.internal.Intrinsics;

public final class Segment {

    public String text;

    public String reading;

    public Rect bounds;

    public Point position;

    public Rect readingBounds;

    public Point furiganaPosition;

    public Rect furiganaBounds;
    public int lineIndex;
    public boolean highlighted;

    @JsonIgnore
    public Bitmap bitmap;

    @JsonIgnore
    public Bitmap maskBitmap;

    @JsonIgnore
    public Bitmap overlayBitmap;

    public Segment() {
        this.text = "";
    }

    public Segment(String text, String reading) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.reading = reading;
    }

    /**
     * False only when text is exactly one newline character.
     */
    public final boolean isNotNewline() {
        return !Intrinsics.areEqual(this.text, "\n");
    }
}
