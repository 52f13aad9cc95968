/*
 * Reads the whole JSON value as a tree and builds a concrete BaseWord from it. It returns a
 * MarqueeWord2 when BuildToggles.useAlternateWordModel() is on, otherwise a MarqueeWord. The
 * Kotlin Intrinsics checks throw when the parser, context or tree is null.
 */
package org.pridara.duchinese.models.marquee;

import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.pridara.duchinese.BuildToggles;

public final class MarqueeWordDeserializer extends JsonDeserializer<BaseWord> {
    static public final int $stable = 0;

    @Override
    public BaseWord deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        Intrinsics.checkNotNullParameter(p, "p");
        Intrinsics.checkNotNullParameter(ctxt, "ctxt");

        final JsonNode node = p.getCodec().readTree(p);
        Intrinsics.checkNotNullExpressionValue(node, "p.codec.readTree(p)");

        // The subtype is chosen per call from the global toggle, not from anything in the JSON.
        return BuildToggles.useAlternateWordModel() ? new MarqueeWord2(node) : new MarqueeWord(node);
    }
}
