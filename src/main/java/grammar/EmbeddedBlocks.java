/*
 * Extracts the id of the entry that an embedded rich-text block points at by walking its raw data
 * map from target to sys to id. If any step is missing or has the wrong type, it returns null
 * instead of throwing, and callers treat null as no match.
 */
package grammar;

import kotlin.jvm.internal.Intrinsics;

import com.contentful.java.cda.rich.CDARichEmbeddedBlock;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public final class EmbeddedBlocks {

    public static final String entryId(CDARichEmbeddedBlock block) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Object data = block.getData();
        // Only a Gson LinkedTreeMap is accepted as data here, so a Map of any other class also
        // returns null.
        Map data2 = data instanceof LinkedTreeMap ? (LinkedTreeMap) data : null;
        if (data2 == null) {
            return null;
        }

        Object targetValue = data2.get("target");
        Map target = targetValue instanceof Map ? (Map) targetValue : null;
        if (target == null) {
            return null;
        }

        Object sysValue = target.get("sys");
        Map sys = sysValue instanceof Map ? (Map) sysValue : null;
        if (sys == null) {
            return null;
        }

        Object id = sys.get("id");
        if (id instanceof String) {
            return (String) id;
        }
        return null;
    }
}
