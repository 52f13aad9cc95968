package org.pridara.duchinese.models;

import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Pairs with SentenceIdxJsonTransformer: a kept string such as "[0,3,7]" goes out as the array
 * [0,3,7].
 */
public final class SentenceIdxJsonSerializer extends JsonSerializer<String> {
    public static final int $stable = 0;

    // The indices are held as a JSON array string and written out as a real array.
    @Override // com.fasterxml.jackson.databind.JsonSerializer
    public void serialize(String str, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        Intrinsics.checkNotNullParameter(gen, "gen");
        Intrinsics.checkNotNullParameter(serializers, "serializers");
        // A null string is written as JSON null. Text that is not an array of integers makes
        // readValue throw.
        gen.writeObject(str != null ? (Integer[]) new ObjectMapper().readValue(str, Integer[].class) : null);
    }
}
