/*
 * Holds one Jackson ObjectMapper, configured once in the static block, and hands out that mapper
 * or readers and writers derived from it. Every caller therefore shares the same date format,
 * tolerance rules and Kotlin support.
 */
package app.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class JsonSupport {
    private static final ObjectMapper mapper;

    static {
        mapper = new ObjectMapper();
        // Dates are written and parsed with milliseconds and a numeric zone offset such as -0800,
        // using US locale symbols.
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US));
        // An unrecognized enum string maps to the constant marked as the enum's default value
        // instead of failing.
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true);
        // JSON fields with no matching property are ignored, so extra fields sent by the server do
        // not break parsing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setAnnotationIntrospector( new JacksonAnnotationIntrospector());
        // The Kotlin module lets Jackson build Kotlin classes through their constructors and
        // default parameters.
        mapper.registerModule(new KotlinModule());
    }

    public JsonSupport() {
    }

    public static ObjectMapper getMapper() {
        return mapper;
    }

    public static ObjectReader getReader() {
        // Readers and writers created here inherit every setting configured on the shared mapper
        // above.
        return mapper.reader();
    }

    public static ObjectWriter getWriter() {
        return mapper.writer();
    }
}
