/*
 * Renders an embedded block whose entry is a Lesson as an inflated example view: a translation
 * line, shown or hidden depending on whether the lesson has one, followed by one row per example.
 * Rows come from ExampleListAdapter, whose getView is called directly for each position and
 * appended to a LinearLayout, so all rows are built at once. The entry is looked up in the shared
 * embedded-entries map by the block's id. A node that is not an embedded block, or an entry that
 * is not a Lesson, yields null.
 */
package grammar;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichNode;

import com.contentful.rich.core.Renderer;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import com.contentful.rich.android.AndroidContext;

import org.pridara.duchinese.models.Lesson;
import org.pridara.duchinese.ui.fragments.grammar.GrammarTranslationView;
import org.pridara.yomuyomu.R;

public final class GrammarExampleRenderer implements Renderer<AndroidContext, View> {

    /**
     * The application context is handed to ExampleListAdapter, while the outer layout is inflated
     * through the AndroidContext passed to render.
     */
    private final Context context;
    private final Map<String, ?> embeddedEntries;

    public GrammarExampleRenderer(Context applicationContext, Map<String, ?> embeddedEntries) {
        Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        Intrinsics.checkNotNullParameter(embeddedEntries, "embeddedEntries");
        this.context = applicationContext;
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
        Lesson lesson = this.embeddedEntries.get(entryId) instanceof Lesson ? (Lesson) this.embeddedEntries.get(entryId) : null;
        if (lesson == null) {
            return null;
        }

        View view = context.getInflater().inflate(R.layout.view_grammar_article_example_view, null, false);
        List examples = lesson.getExamples();
        // A lesson with no examples list is treated as empty, so the view still appears with only
        // the translation area.
        if (examples == null) {
            examples = CollectionsKt.emptyList();
        }

        LinearLayout list = view.findViewById(R.id.listView);
        GrammarTranslationView translationView = view.findViewById(R.id.translation_view);
        String translation = lesson.getTranslation();
        if (translation != null) {
            translationView.setTranslation(translation);
            translationView.setVisibility(View.VISIBLE);
        } else {
            translationView.setVisibility(View.GONE);
        }

        ExampleListAdapter adapter = new ExampleListAdapter(this.context, examples);
        int i = 0;
        // Each row is built with a null convertView, so nothing is recycled; for example, a lesson
        // with three examples adds three children to list.
        for (int max = adapter.getCount(); i < max; i++) {
            Intrinsics.checkNotNullExpressionValue(list, "layout");
            list.addView(adapter.getView(i, null, list));
        }

        return view;
    }
}
