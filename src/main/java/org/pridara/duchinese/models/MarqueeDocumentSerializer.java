/*
 * Writes a MarqueeDocument as one JSON object: identifier, title and level first, then the
 * marqueeWords, sentenceIndices and sentenceTranslations arrays, under the names
 * MarqueeDocumentDeserializer reads. Each start call is paired with its end call, and that order
 * of calls is what nests the output correctly.
 */
package org.pridara.duchinese.models;

import app.study.MarqueeDocument;
import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Iterator;

import org.pridara.duchinese.models.marquee.BaseWord;

public final class MarqueeDocumentSerializer extends JsonSerializer<MarqueeDocument> {
    public static final int $stable = 0;

    @Override // com.fasterxml.jackson.databind.JsonSerializer
    public void serialize(MarqueeDocument value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(gen, "gen");
        Intrinsics.checkNotNullParameter(serializers, "serializers");
        gen.writeStartObject();
        gen.writeStringField("identifier", value.getIdentifier());
        gen.writeStringField("title", value.getTitle());
        gen.writeStringField("level", value.getLevel());
        gen.writeArrayFieldStart("marqueeWords");
        Iterator<?> it = value.marqueeWords.iterator();
        while (it.hasNext()) {
            // Each word goes through writeObject, so its JSON form comes from whichever serializer
            // the generator's codec finds for that object.
            gen.writeObject((BaseWord) it.next());
        }
        gen.writeEndArray();
        gen.writeArrayFieldStart("sentenceIndices");
        Iterator<?> it2 = value.getSentenceIndices().iterator();
        while (it2.hasNext()) {
            // Indices are unboxed through Number and written as JSON ints, so a fractional number
            // would lose its fraction.
            int intValue = ((Number) it2.next()).intValue();
            Intrinsics.checkNotNullExpressionValue(Integer.valueOf(intValue), "index");
            gen.writeNumber(intValue);
        }
        gen.writeEndArray();
        gen.writeArrayFieldStart("sentenceTranslations");
        Iterator<?> it3 = value.getSentenceTranslations().iterator();
        while (it3.hasNext()) {
            gen.writeString((String) it3.next());
        }
        gen.writeEndArray();
        gen.writeEndObject();
    }
}
