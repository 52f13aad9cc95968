/*
 * Both helpers cast a BaseWord to MarqueeWord unchanged; null is rejected first, and a
 * non-MarqueeWord argument throws ClassCastException.
 */
package app.text.reading;

import kotlin.jvm.internal.Intrinsics;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;

public final class MarqueeCastsKt {

    public static final MarqueeWord asMarqueeWord(BaseWord word) {
        Intrinsics.checkNotNullParameter(word, "<this>");
        return (MarqueeWord) word;
    }

    public static final MarqueeWord asMarqueeSpan(BaseWord word) {
        Intrinsics.checkNotNullParameter(word, "<this>");
        return (MarqueeWord) word;
    }
}
