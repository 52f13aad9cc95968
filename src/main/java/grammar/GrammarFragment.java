/*
 * Shows one grammar article: a title, a level badge and a rich-text body rendered into native
 * views. The article must be set through Factory.newInstance before the view is created, or
 * restored from the JSON string that onSaveInstanceState stores under "article"; every read of it
 * throws if it was never set. onCreateView binds the title and badge, then hands the body's
 * "content" node list to renderRichText. That method registers custom renderers on an
 * AndroidProcessor, turns the raw maps into rich nodes and adds the resulting view to the
 * container.
 */
package grammar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;

import com.contentful.java.cda.rich.CDARichBlock;
import com.contentful.java.cda.rich.CDARichDocument;
import com.contentful.java.cda.rich.CDARichHyperLink;
import com.contentful.java.cda.rich.CDARichNode;
import com.contentful.java.cda.rich.CDARichParagraph;
import com.contentful.java.cda.rich.CDARichText;
import com.contentful.java.cda.rich.RichTextFactory;

import app.content.RichBlockRenderer;
import app.content.RichParagraphRenderer;
import app.content.RichTextRenderer;
import app.core.GrammarArticle;
import app.core.GrammarArticleHeader;
import app.core.GrammarArticlePanel;
import app.study.StudyItem;

import com.contentful.rich.android.AndroidContext;
import com.contentful.rich.android.AndroidProcessor;

import com.google.gson.Gson;

import com.contentful.rich.core.Checker;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import q0.ComposableLambdaKt;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.functions.Function2;

import org.pridara.duchinese.models.Lesson;
import org.pridara.yomuyomu.R;

public final class GrammarFragment extends Fragment {

    public static final int columnCount = 8;

    /**
     * Holder for newInstance, which is the way to build a fragment that already has its article.
     */
    public static final Factory Factory = new Factory(null);

    /**
     * Set either by setArticle before the view exists or by onCreate from saved state; each access
     * below throws an uninitialized-property exception while it is still null.
     */
    private GrammarArticle article;
    /**
     * Assigned in onCreateView; renderRichText adds the rendered body here and skips adding it
     * when this is null.
     */
    private FrameLayout richTextContainer;

    /**
     * Shows the article level as a Compose badge in the hsk ComposeView; an article without a
     * level leaves that view with no content.
     */
    private final void bindHskBadge(View view) {
        GrammarArticle grammarArticle = this.article;
        if (grammarArticle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mArticle");
            grammarArticle = null;
        }
        Integer level = grammarArticle.getLevel();
        if (level == null) {
            return;
        }

        // fromIndex on the companion maps the level number to a StudyItem.Level, which
        // HskBadgeContent captures and draws inside the app theme.
        final StudyItem.Level badgeLevel = StudyItem.Level.COMPANION.fromIndex(level);
        ((ComposeView) view.findViewById(R.id.hsk)).setContent((Function2) ComposableLambdaKt.composableLambdaInstance(
                -633896797,
                true,
                new HskBadgeContent(badgeLevel)));
    }

    /**
     * A null node list returns without touching the container. Any exception, including checked
     * reflection ones, is rethrown unchanged through sneakyThrow.
     */
    private final void renderRichText(List<?> richTextNodes) {
        try {
            if (richTextNodes == null) {
                return;
            }

            AndroidContext renderContext = new AndroidContext(getActivity());
            AndroidProcessor viewProcessor = AndroidProcessor.creatingNativeViews();
            GrammarArticle grammarArticle = this.article;
            if (grammarArticle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle = null;
            }
            RichTextRenderer textRenderer = new RichTextRenderer(
                    getActivity(),
                    grammarArticle.getLinkedEntries()
            );
            // Six overrides are registered in turn: text, paragraph, hyperlink and three
            // embedded-entry matchers; each pairs a checker with the renderer for the nodes that
            // checker accepts.
            viewProcessor.overrideRenderer(
                    (Checker<AndroidContext>) (context, node) -> renderRichText$lambda$0(context, node),
                    textRenderer);

            Intrinsics.checkNotNullExpressionValue(viewProcessor, "viewProcessor");
            // RichParagraphRenderer and RichBlockRenderer both hold this same processor instance,
            // so overrides registered on it later are visible through the object they hold.
            RichParagraphRenderer paragraphRenderer = new RichParagraphRenderer(viewProcessor);
            viewProcessor.overrideRenderer(
                    (Checker<AndroidContext>) (context, node) -> renderRichText$lambda$1(context, node),
                    paragraphRenderer);

            GrammarArticle grammarArticle2 = this.article;
            if (grammarArticle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle2 = null;
            }
            // Hyperlink nodes go to RichBlockRenderer with the article's linked entries, while the
            // three matchers below look at embedded entries instead.
            RichBlockRenderer blockRenderer = new RichBlockRenderer(
                    getActivity(),
                    viewProcessor,
                    grammarArticle2.getLinkedEntries()
            );
            viewProcessor.overrideRenderer(
                    (Checker<AndroidContext>) (context, node) -> renderRichText$lambda$2(context, node),
                    blockRenderer);

            GrammarArticle grammarArticle3 = this.article;
            if (grammarArticle3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle3 = null;
            }
            GrammarHeaderRenderer headerRenderer = new GrammarHeaderRenderer(
                    getActivity(),
                    grammarArticle3.getEmbeddedEntries()
            );
            GrammarArticle grammarArticle4 = this.article;
            if (grammarArticle4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle4 = null;
            }
            // Embedded blocks whose entry is exactly a GrammarArticleHeader render through
            // GrammarHeaderRenderer.
            viewProcessor.overrideRenderer(new EmbeddedClassMatcher(
                    grammarArticle4.getEmbeddedEntries(),
                    GrammarArticleHeader.class),
                    headerRenderer);

            GrammarArticle grammarArticle5 = this.article;
            if (grammarArticle5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle5 = null;
            }
            GrammarTipRenderer tipRenderer = new GrammarTipRenderer(
                    grammarArticle5.getEmbeddedEntries()
            );
            GrammarArticle grammarArticle6 = this.article;
            if (grammarArticle6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle6 = null;
            }
            // Entries that are exactly GrammarArticlePanel go to GrammarTipRenderer, which picks
            // the tip or structure layout.
            viewProcessor.overrideRenderer(new EmbeddedClassMatcher(
                    grammarArticle6.getEmbeddedEntries(),
                    GrammarArticlePanel.class),
                    tipRenderer);

            // Unlike the other renderers, which receive the activity, the example renderer is
            // given the application context.
            Context applicationContext = requireActivity().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "requireActivity().applicationContext");
            GrammarArticle grammarArticle7 = this.article;
            if (grammarArticle7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle7 = null;
            }
            GrammarExampleRenderer exampleRenderer = new GrammarExampleRenderer(
                    applicationContext,
                    grammarArticle7.getEmbeddedEntries()
            );
            GrammarArticle grammarArticle8 = this.article;
            if (grammarArticle8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mArticle");
                grammarArticle8 = null;
            }
            // Entries that are exactly Lesson go to GrammarExampleRenderer.
            viewProcessor.overrideRenderer(new EmbeddedClassMatcher(
                    grammarArticle8.getEmbeddedEntries(),
                    Lesson.class),
                    exampleRenderer);

            // Collecting the nodes under one fresh CDARichDocument lets a single process call
            // render the whole body and return one root view.
            CDARichBlock richBlock = new CDARichDocument();
            // resolveRichNode is private, so it is reached by reflection to turn raw maps into rich nodes
            Method resolveRichNode = RichTextFactory.class.getDeclaredMethod("resolveRichNode", Map.class);
            // The method is private, so invoke would fail with an access error without this call.
            resolveRichNode.setAccessible(true);
            for (Object richNodeMap : richTextNodes) {
                // Each raw map becomes at most one node, and null results are dropped; for
                // example, three maps with one unresolved give a document of two children.
                CDARichNode textNode = (CDARichNode) resolveRichNode.invoke(RichTextFactory.class, richNodeMap);
                if (textNode != null) {
                    richBlock.getContent().add(textNode);
                }
            }

            View view = (View) viewProcessor.process(renderContext, richBlock);
            if (this.richTextContainer != null) {
                richTextContainer.addView(view);
            }
        } catch (Throwable throwable) {
            // The Throwable is rethrown as is, not wrapped; sneakyThrow's return type only lets
            // the call stand in a throw statement.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // The whole article is serialized to JSON under "article" so that onCreate can rebuild it
        // when the fragment is recreated.
        Gson gson = new Gson();
        GrammarArticle grammarArticle = this.article;
        if (grammarArticle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mArticle");
            grammarArticle = null;
        }
        outState.putString("article", gson.toJson(grammarArticle));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation savedInstanceState is null and the article set by newInstance is kept;
        // on recreation the stored JSON replaces it.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("article");
            GrammarArticle value = (GrammarArticle) new Gson().fromJson(json, GrammarArticle.class);
            // A missing "article" key makes Gson's fromJson return null, and this check then
            // throws.
            Intrinsics.checkNotNullExpressionValue(value, "gson.fromJson(json, GrammarArticle::class.java)");
            this.article = value;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_grammar, container, false);
        TextView title = view.findViewById(R.id.title);
        GrammarArticle grammarArticle = this.article;
        if (grammarArticle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mArticle");
            grammarArticle = null;
        }
        title.setText(grammarArticle.getTitle());
        Intrinsics.checkNotNullExpressionValue(view, "view");
        bindHskBadge(view);

        // The container must be found before renderRichText runs, since that method adds the body
        // view into it.
        this.richTextContainer = view.findViewById(R.id.rich_text_view);
        List<?> content = null;
        GrammarArticle grammarArticle2 = this.article;
        if (grammarArticle2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mArticle");
            grammarArticle2 = null;
        }
        // If "content" is missing or is not a List, null is passed and no rich text is rendered.
        Map<?, ?> body = grammarArticle2.getBody();
        Object contentValue = body.get("content");
        if (contentValue instanceof List) {
            content = (List<?>) contentValue;
        }
        renderRichText(content);
        return view;
    }

    /**
     * This and the next two checkers select text, paragraph and hyperlink nodes by type alone; the
     * context argument is not read.
     */
    private static final boolean renderRichText$lambda$0(AndroidContext context, CDARichNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        return node instanceof CDARichText;
    }

    private static final boolean renderRichText$lambda$1(AndroidContext context, CDARichNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        return node instanceof CDARichParagraph;
    }

    private static final boolean renderRichText$lambda$2(AndroidContext context, CDARichNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        return node instanceof CDARichHyperLink;
    }

    /**
     * Writes the field directly for Factory.newInstance; saved state is not touched.
     */
    public static final void setArticle(GrammarFragment setArticle, GrammarArticle article) {
        setArticle.article = article;
    }

    // Rethrows checked reflection exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Factory {

        /**
         * Delegates to the private no-argument constructor and ignores the marker; the Factory
         * field passes null here.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        public final GrammarFragment newInstance(GrammarArticle article) {
            Intrinsics.checkNotNullParameter(article, "article");
            GrammarFragment grammarFragment = new GrammarFragment();
            GrammarFragment.setArticle(grammarFragment, article);
            return grammarFragment;
        }

        private Factory() {
        }
    }
}
