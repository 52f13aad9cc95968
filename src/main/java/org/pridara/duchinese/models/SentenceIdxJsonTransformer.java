/*
 * Turns a JSON value into its compact JSON text while deserializing, so an index array such as [0,
 * 4, 9] is stored as the string "[0,4,9]". SentenceIdxJsonSerializer parses that string back into
 * an Integer array when writing.
 */
package org.pridara.duchinese.models;

import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public final class SentenceIdxJsonTransformer extends JsonDeserializer<String> {
    public static final int $stable = 0;

    // Keeps the raw JSON of the node as a string.
    @Override // com.fasterxml.jackson.databind.JsonDeserializer
    public String deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        Intrinsics.checkNotNullParameter(jsonParser, "jsonParser");
        Intrinsics.checkNotNullParameter(deserializationContext, "deserializationContext");
        // Reading the tree consumes the whole value, whatever its type, so the parser ends up just
        // past it.
        JsonNode jsonNode = (JsonNode) jsonParser.getCodec().readTree(jsonParser);
        String jsonNode2 = jsonNode.toString();
        Intrinsics.checkNotNullExpressionValue(jsonNode2, "jsonNode.toString()");
        return jsonNode2;
    }
}
