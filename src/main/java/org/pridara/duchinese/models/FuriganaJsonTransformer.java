/*
 * Reads a JSON value into the single string form that the word model stores. Text stays as it is,
 * while an object's fields are gathered in order into a map and encoded by KeyValueCodec. It is
 * the reading half of FuriganaJsonSerializer.
 */
package org.pridara.duchinese.models;

import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import app.util.KeyValueCodec;

public final class FuriganaJsonTransformer extends JsonDeserializer<String> {
    public static final int $stable = 0;

    @Override
    public String deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        Intrinsics.checkNotNullParameter(jsonParser, "jsonParser");
        Intrinsics.checkNotNullParameter(deserializationContext, "deserializationContext");
        // Reading the whole node as a tree lets any field set through; a plain string, as the
        // romaji is written, is kept as it is.
        TreeNode tree = jsonParser.getCodec().readTree(jsonParser);
        Intrinsics.checkNotNullExpressionValue(tree, "jsonParser.codec.readTree(jsonParser)");
        if (((JsonNode) tree).isTextual()) {
            return ((JsonNode) tree).asText();
        }
        // For a node that is not an object, such as a number or array, Jackson's fields() gives no
        // entries, so an empty map is encoded.
        Iterator<Map.Entry<String, JsonNode>> fields = ((JsonNode) tree).fields();
        Sequence entries = SequencesKt.asSequence(fields);
        // LinkedHashMap keeps the JSON field order in the encoded string.
        Map dict = new LinkedHashMap();

        // Each field becomes a key with its value as text.
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // asText on a nested object or array gives empty text, so only scalar values keep
            // content; a number 3 becomes "3".
            Pair pair = TuplesKt.to(entry.getKey(), ((JsonNode) entry.getValue()).asText());
            dict.put(pair.getFirst(), pair.getSecond());
        }

        String raw = KeyValueCodec.INSTANCE.format(dict);
        // A null from the codec becomes an empty string, so this method never returns null.
        return raw == null ? "" : raw;
    }
}
