package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public final class KeyValueCodec {
    public static final KeyValueCodec INSTANCE = new KeyValueCodec();

    private KeyValueCodec() {}

    /**
     * Parses a semicolon-separated key-value string into a map.
     * The input format is "key1:value1;key2:value2" where keys and values are separated by colons
     * and entries by semicolons.
     *
     * @param keyValuesString The string containing key-value pairs. May be null.
     * @return A map of key-value pairs, or null if the input is null or malformed.
     * A malformed string is one where an entry does not contain exactly two parts
     * after splitting by a colon.
     */
    public final Map<String, String> parse(String keyValuesString) {
        if (keyValuesString == null) return null;

        // Keeps entries in input order; a repeated key keeps its first position but takes the last
        // value.
        Map<String, String> keyValues = new LinkedHashMap<>();
        List<String> keyValuesList = StringsKt.split(keyValuesString, new String[]{";"}, false, 0);

        for (String keyValue : keyValuesList) {
            List<String> str = StringsKt.split(keyValue, new String[]{":"}, false, 0);
            // One bad entry discards the whole result, including an entry whose value itself
            // contains ':'.
            if (str.size() != 2) {
                return null;
            }
            keyValues.put(str.get(0), str.get(1));
        }

        return keyValues;
    }

    /**
     * Writes each entry as key:value. Keys and values must contain no ':' or ';' for parse to read
     * the result back. A null map gives null.
     */
    public final String format(Map<String, String> keyValues) {
        if (keyValues == null) {
            return null;
        }
        Collection<String> entries = new ArrayList<>(keyValues.size());
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            entries.add(entry.getKey() + ":" + entry.getValue());
        }
        return CollectionsKt.joinToString(entries, ";", "", "", -1, "...", null);
    }
}
