package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import od.r_2;

import qg.o_2;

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
        List<String> keyValuesList = o_2.x0(keyValuesString, new String[]{";"}, false, 0, 6, null);

        for (String keyValue : keyValuesList) {
            List<String> str = o_2.x0(keyValue, new String[]{":"}, false, 0, 6, null);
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
        return r_2.q0(entries, ";", null, null, 0, null, null, 62, null);
    }
}
