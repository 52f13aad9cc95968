/*
 * Writes a stored encoded string as structured JSON: KeyValueCodec parses the string into an
 * object and the generator writes that object. This is the writing half of
 * FuriganaJsonTransformer.
 */
package org.pridara.duchinese.models;

import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import app.util.KeyValueCodec;

public final class FuriganaJsonSerializer extends JsonSerializer<String> {
    public static final int $stable = 0;


    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        Intrinsics.checkNotNullParameter(gen, "gen");
        Intrinsics.checkNotNullParameter(serializers, "serializers");
        Object dict = KeyValueCodec.INSTANCE.parse(value);
        gen.writeObject(dict);
    }
}
