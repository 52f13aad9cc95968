/*
 * Reads a study document from JSON into a MarqueeDocument by first loading the whole value as a
 * tree and then picking fields from it. The three arrays are gathered into lists and passed to the
 * constructor, and identifier, title and level are set afterwards through setters. The field names
 * are the ones MarqueeDocumentSerializer writes, so a document it writes can be read back here.
 */
package org.pridara.duchinese.models;

import app.study.MarqueeDocument;
import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;

import org.pridara.duchinese.models.marquee.MarqueeWord;

public final class MarqueeDocumentDeserializer extends JsonDeserializer<MarqueeDocument> {
    public static final int $stable = 0;

    @Override // com.fasterxml.jackson.databind.JsonDeserializer
    public MarqueeDocument deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        Intrinsics.checkNotNullParameter(p, "p");
        Intrinsics.checkNotNullParameter(ctxt, "ctxt");
        ObjectCodec codec = p.getCodec();
        JsonNode treeNode = codec.readTree(p);
        Intrinsics.checkNotNullExpressionValue(treeNode, "p.codec.readTree(p)");
        JsonNode node = treeNode;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        // Each array is optional: a missing key leaves its list empty, and element order is kept.
        // Each marquee word node is passed whole to the MarqueeWord constructor.
        JsonNode jsonNode = node.get("marqueeWords");
        if (jsonNode != null) {
            for (JsonNode marqueeWordNode : jsonNode) {
                Intrinsics.checkNotNullExpressionValue(marqueeWordNode, "marqueeWordNode");
                arrayList.add(new MarqueeWord(marqueeWordNode));
            }
        }
        JsonNode jsonNode2 = node.get("sentenceIndices");
        if (jsonNode2 != null) {
            for (JsonNode jsonNode3 : jsonNode2) {
                // asInt gives 0 for a value that cannot be read as a number, so [2, "x"] yields
                // the indices 2 and 0.
                arrayList2.add(Integer.valueOf(jsonNode3.asInt()));
            }
        }
        JsonNode jsonNode4 = node.get("sentenceTranslations");
        if (jsonNode4 != null) {
            for (JsonNode jsonNode5 : jsonNode4) {
                arrayList3.add(jsonNode5.asText());
            }
        }
        // Unlike the arrays, identifier, title and level must be present: when a key is missing,
        // node.get returns null and the asText call throws a NullPointerException.
        String asText = node.get("identifier").asText();
        Intrinsics.checkNotNullExpressionValue(asText, "node.get(\"identifier\").asText()");
        String asText2 = node.get("title").asText();
        Intrinsics.checkNotNullExpressionValue(asText2, "node.get(\"title\").asText()");
        String asText3 = node.get("level").asText();
        Intrinsics.checkNotNullExpressionValue(asText3, "node.get(\"level\").asText()");
        MarqueeDocument marqueeDocument = new MarqueeDocument(arrayList, arrayList2, arrayList3);
        marqueeDocument.setIdentifier(asText);
        marqueeDocument.setTitle(asText2);
        marqueeDocument.setLevel(asText3);
        return marqueeDocument;
    }
}
