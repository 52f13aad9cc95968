/*
 * Decides whether a rich-text node belongs to one renderer. The node must be an embedded block
 * whose entry id resolves, in the shared embedded-entries map, to an object of exactly the given
 * class. GrammarFragment pairs each matcher with a renderer through the processor's
 * overrideRenderer.
 */
package grammar;

import kotlin.jvm.internal.Intrinsics;

import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichNode;

import com.contentful.rich.android.AndroidContext;

import com.contentful.rich.core.Checker;

import java.util.Map;

public final class EmbeddedClassMatcher implements Checker<AndroidContext> {

    private final Map<String, ?> embeddedEntries;
    private final Class<?> entryClass;

    public EmbeddedClassMatcher(Map<String, ?> embeddedEntries, Class<?> clazz) {
        Intrinsics.checkNotNullParameter(embeddedEntries, "embeddedEntries");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        this.embeddedEntries = embeddedEntries;
        this.entryClass = clazz;
    }

    @Override
    public boolean check(AndroidContext context, CDARichNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        CDARichEmbeddedBlock embeddedBlock = node instanceof CDARichEmbeddedBlock ? (CDARichEmbeddedBlock) node : null;
        if (embeddedBlock == null) {
            return false;
        }

        // A block with no id, or whose id is absent from the map, returns false before any class
        // comparison.
        String entryId = EmbeddedBlocks.entryId(embeddedBlock);
        if (entryId == null) {
            return false;
        }

        Object entry = this.embeddedEntries.get(entryId);
        if (entry == null) {
            return false;
        }

        // This compares classes exactly rather than using instanceof, so an instance of a subclass
        // of entryClass does not match.
        return Intrinsics.areEqual(entry.getClass(), this.entryClass);
    }
}
