/*
 * Renders an embedded block whose entry is a GrammarArticlePanel as a small inflated view showing
 * the panel's title. The panel type picks the layout: "tip" selects the tip layout, and every
 * other value, null included, selects the structure layout. A node that is not an embedded block,
 * or an id that does not map to a panel, yields null.
 */
package grammar;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichNode;

import com.contentful.rich.core.Renderer;

import java.util.Map;

import com.contentful.rich.android.AndroidContext;

import app.core.GrammarArticlePanel;

import org.pridara.yomuyomu.R;

public final class GrammarTipRenderer implements Renderer<AndroidContext, View> {

    private final Map<String, ?> embeddedEntries;

    public GrammarTipRenderer(Map<String, ?> embeddedEntries) {
        Intrinsics.checkNotNullParameter(embeddedEntries, "embeddedEntries");
        this.embeddedEntries = embeddedEntries;
    }

    @Override
    public View render(AndroidContext context, CDARichNode node) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(node, "node");
        CDARichEmbeddedBlock embeddedBlock = node instanceof CDARichEmbeddedBlock ? (CDARichEmbeddedBlock) node : null;
        if (embeddedBlock == null) {
            return null;
        }

        String entryId = EmbeddedBlocks.entryId(embeddedBlock);
        GrammarArticlePanel panel = this.embeddedEntries.get(entryId) instanceof GrammarArticlePanel
                ? (GrammarArticlePanel) this.embeddedEntries.get(entryId)
                : null;
        if (panel == null) {
            return null;
        }

        // areEqual accepts a null type without throwing, so a panel with no type gets the
        // structure layout, as does a type such as "note".
        int layoutResId = Intrinsics.areEqual(panel.getType(), "tip")
                ? R.layout.view_grammar_article_tip_view
                : R.layout.view_grammar_article_structure_view;
        // Inflated with no parent and not attached, so the caller places the returned view.
        View view = context.getInflater().inflate(layoutResId, null, false);
        TextView title = view.findViewById(R.id.title);
        title.setText(panel.getTitle());
        return view;
    }
}
