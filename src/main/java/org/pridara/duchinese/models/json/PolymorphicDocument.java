/*
 * Paired Jackson serializer and deserializer for Identifiable values that are a JsonCourse or a
 * JsonLesson. Each value is wrapped in an object with a "document_type" tag of "course" or
 * "lesson" and the item under "document". Deserializer reads back into the same concrete class
 * that Serializer wrote.
 */
package org.pridara.duchinese.models.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import app.study.Identifiable;

public class PolymorphicDocument {
    public static class Serializer extends StdSerializer<Identifiable> {
        public Serializer() {
            super(Identifiable.class);
        }

        @Override
        public void serialize(Identifiable value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();

            // For example, a lesson becomes {"document_type":"lesson","document":{...}}. Any other
            // Identifiable still gets the start and end of an object, so it is written as {}.
            if (value instanceof JsonCourse) {
                gen.writeStringField("document_type", "course");
                gen.writeObjectField("document", value);
            } else if (value instanceof JsonLesson) {
                gen.writeStringField("document_type", "lesson");
                gen.writeObjectField("document", value);
            }

            gen.writeEndObject();
        }
    }

    public static class Deserializer extends StdDeserializer<Identifiable> {
        public Deserializer() {
            super(Identifiable.class);
        }

        @Override
        public Identifiable deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // Reads the whole wrapper into a tree first so the tag can be inspected before the
            // nested document is bound.
            JsonNode node = p.getCodec().readTree(p);
            String documentType = node.get("document_type").asText();
            if (documentType != null) {
                // A tag other than "lesson" or "course" falls through to null instead of raising
                // an error.
                if (documentType.equals("lesson")) {
                    return p.getCodec().treeToValue(node.get("document"), JsonLesson.class);
                } else if (documentType.equals("course")) {
                    return p.getCodec().treeToValue(node.get("document"), JsonCourse.class);
                }
            }
            return null;
        }
    }
}
