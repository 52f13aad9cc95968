/*
 * Writes a BaseWord by checking its runtime type and passing it to the matching subtype's nested
 * serializer, which is created anew on each call. MarqueeWord and MarqueeWord2 are the only types
 * handled, the same two the deserializer produces. Any other subtype throws
 * IllegalArgumentException. Null arguments are rejected up front by the Intrinsics checks.
 */
package org.pridara.duchinese.models.marquee;

import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public final class MarqueeWordSerializer extends JsonSerializer<BaseWord> {
    static public final int $stable = 0;

    @Override
    public void serialize(BaseWord value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(gen, "gen");
        Intrinsics.checkNotNullParameter(serializers, "serializers");

        // The MarqueeWord check comes first, so an object matching both checks is written by
        // MarqueeWord's serializer.
        if (value instanceof MarqueeWord) {
            new MarqueeWord.WordSerializer().serialize((MarqueeWord) value, gen, serializers);
        } else if (value instanceof MarqueeWord2) {
            new MarqueeWord2.MarqueeWordSerializer().serialize((MarqueeWord2) value, gen, serializers);
        } else {
            throw new IllegalArgumentException("Unknown subtype of MarqueeWord");
        }
    }
}
