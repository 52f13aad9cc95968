package collections;

import java.util.LinkedHashMap;

/**
 * A map that keeps insertion order.
 */
public class SimpleMap<K, V> extends LinkedHashMap<K, V> {
}
