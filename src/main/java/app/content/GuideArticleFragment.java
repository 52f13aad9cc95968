/*
 * Builds the screen for one guide article from an Article that travels as Gson JSON.
 * Companion.newInstance writes it and the optional source into the arguments, onCreate parses it
 * back, and onCreateView fills the title, icon, header image, rich-text body and outdated-build
 * warning from it. Images are fetched through the shared image loader with ArticleImageListener,
 * and icon sizing waits for layout through ImageLayoutListener when the view has no size yet. The
 * body is rendered by a processor whose renderers are swapped per node type, and the audio player
 * it uses is owned by the fragment and released in onDetach.
 */
package app.content;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.core.Analytics;
import app.core.Analytics.Source;
import app.core.Article;
import app.core.ParcelableUtilsKt;
import grammar.EmbeddedBlocks;
import app.network.ApiUrlFactory;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.image.ImageOption;
import com.contentful.java.cda.rich.CDARichDocument;
import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichHyperLink;
import com.contentful.java.cda.rich.CDARichNode;
import com.contentful.java.cda.rich.CDARichParagraph;
import com.contentful.java.cda.rich.CDARichText;
import com.contentful.java.cda.rich.RichTextFactory;
import com.contentful.rich.android.AndroidContext;
import com.contentful.rich.android.AndroidProcessor;
import com.contentful.rich.core.Checker;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows one guide article: title, optional icon and header image, and a rich-text body. The
 * article comes in the arguments as JSON and must be parsed in onCreate before onCreateView reads
 * mArticle.
 */
public final class GuideArticleFragment extends Fragment {
    /**
     * Holds the factory that packs an article and its source into the arguments bundle.
     */
    public static final GuideArticleFragment.Companion Companion = new GuideArticleFragment.Companion();
    public static final int MAX_COUNT = 8;
    private ImageView iconView;
    private FrameLayout richTextContainer;
    private TextView titleView;
    private ImageView imageView;
    /**
     * The static embed checkers reach this field through their fragment argument, so they look up
     * assets in the same map the embed renderers receive.
     */
    private Article mArticle;
    /**
     * Created in renderRichText for embedded audio, so onDetach can stop it if it is still playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Analytics source passed by newInstance; both branches of onCreate read it back from the
     * arguments.
     */
    private Source source;

    /**
     * Static accessor so ImageLayoutListener can reach the private icon view after layout.
     */
    public static final ImageView getIconView(GuideArticleFragment fragment) {
        return fragment.iconView;
    }

    /**
     * Static entry point that lets ImageLayoutListener start a load through the private loadImage.
     */
    public static final void loadImageInto(
            GuideArticleFragment fragment, Context context, String url, WeakReference reference, ImageView.ScaleType scaleType) {
        fragment.loadImage(context, url, reference, scaleType);
    }

    private final void loadImage(Context context, final String url, WeakReference<ImageView> reference, final ImageView.ScaleType scaleType) {
        // The listener writes into the weakly referenced view, so a view that is gone by the time
        // the image arrives is left alone.
        ApiUrlFactory.getInstance(context).getImageLoader().get(url, new ArticleImageListener(reference, scaleType));
    }

    /**
     * With no asset the icon is hidden. Otherwise it is made visible and loaded at a size derived
     * from the asset's stored pixel dimensions.
     */
    private final void showIcon(CDAAsset asset) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (asset != null) {
            ImageView iconView = this.iconView;
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }

            // Reads details.image.width and details.image.height from the file field, which Gson
            // parses into nested maps with numbers as Double; any other shape leaves the dimension
            // null.
            com.google.gson.internal.LinkedTreeMap details = (com.google.gson.internal.LinkedTreeMap) asset.fileField("details");
            Object image;
            if (details != null) {
                image = details.get("image");
            } else {
                image = null;
            }

            Map imageInfo;
            if (image instanceof com.google.gson.internal.LinkedTreeMap) {
                imageInfo = (com.google.gson.internal.LinkedTreeMap) image;
            } else {
                imageInfo = null;
            }

            Object widthValue;
            if (imageInfo != null) {
                widthValue = imageInfo.get("width");
            } else {
                widthValue = null;
            }

            Double imageWidth;
            if (widthValue instanceof Double) {
                imageWidth = (Double) widthValue;
            } else {
                imageWidth = null;
            }

            Object heightValue;
            if (imageInfo != null) {
                heightValue = imageInfo.get("height");
            } else {
                heightValue = null;
            }

            Double imageHeight;
            if (heightValue instanceof Double) {
                imageHeight = (Double) heightValue;
            } else {
                imageHeight = null;
            }

            // Both dimensions are needed for the aspect ratio; without them the icon is made
            // visible but nothing is loaded into it.
            if (imageWidth != null && imageHeight != null) {
                // The view size is multiplied by density, e.g. a view 48 wide at density 3
                // requests a width of 144.
                float density = context.getResources().getDisplayMetrics().density;
                View iconFrame = this.iconView;
                if (iconFrame != null) {
                    // A view that already has a valid size is used directly; otherwise the same
                    // calculation runs in ImageLayoutListener on the next layout pass.
                    if (ViewCompat.isLaidOut(iconFrame) && !iconFrame.isLayoutRequested()) {
                        int width = iconFrame.getWidth();
                        int height = iconFrame.getHeight();
                        double targetWidth;
                        double targetHeight;
                        // Scale the longer side to the view and keep the aspect ratio
                        if (imageWidth > imageHeight) {
                            targetWidth = (double) ((float) width * density);
                            targetHeight = imageHeight * (targetWidth / imageWidth);
                        } else {
                            // Square images take this branch too. Example: a 300x600 image with a
                            // view 50 high at density 2 gives targetHeight 100 and targetWidth 50.
                            targetHeight = (double) ((float) height * density);
                            targetWidth = imageWidth * (targetHeight / imageHeight);
                        }

                        // Requests a PNG scaled to the target size over HTTPS; the double targets
                        // are truncated to int.
                        String url = asset.urlForImageWith(new ImageOption[]{ImageOption.https(), ImageOption.formatOf(ImageOption.Format.png), ImageOption.widthOf((int) targetWidth), ImageOption.heightOf((int) targetHeight), ImageOption.fitOf(ImageOption.Resize.scale)});
                        ImageView target = getIconView(this);
                        if (target != null) {
                            WeakReference<ImageView> reference = new WeakReference<>(target);
                            // FIT_CENTER keeps the whole icon inside the view without cropping.
                            loadImageInto(this, context, url, reference, ImageView.ScaleType.FIT_CENTER);
                        }
                    } else {
                        ImageLayoutListener listener = new ImageLayoutListener(imageWidth, imageHeight, density, asset, this, context);
                        iconFrame.addOnLayoutChangeListener(listener);
                    }
                }
            }
        } else {
            ImageView iconView = this.iconView;
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Shows the header image at its stored size over HTTPS, or hides the image view when the
     * article has no image.
     */
    private final void showImage(CDAAsset asset) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (asset != null) {
            ImageView imageView = this.imageView;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            String url = asset.urlForImageWith(new ImageOption[]{ImageOption.https()});
            ImageView target = this.imageView;
            if (target != null) {
                WeakReference<ImageView> reference = new WeakReference<>(target);
                // Clips the drawn bitmap to the outline defined by the view's background.
                target.setClipToOutline(true);

                // FIT_XY stretches the bitmap to fill the view, ignoring its aspect ratio.
                this.loadImage(context, url, reference, ImageView.ScaleType.FIT_XY);
            }
        } else {
            ImageView imageView = this.imageView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Renders the body's top-level node maps into native views and adds the result to the
     * container. Each override is picked by its checker for a node type. The paragraph and
     * hyperlink renderers receive the processor itself.
     */
    private final void renderRichText(List<?> content) {
        try {
            // A body without a content list renders nothing and leaves the container empty.
            if (content == null) {
                return;
            }
            AndroidContext renderContext = new AndroidContext(getActivity());
            AndroidProcessor viewProcessor = AndroidProcessor.creatingNativeViews();

            viewProcessor.overrideRenderer(
                    (Checker<AndroidContext>) (ctx, node) -> isTextNode(ctx, node),
                    new RichTextRenderer(getActivity(), mArticle.getLinkedEntries())
            );

            RichParagraphRenderer spacingDecorator = new RichParagraphRenderer(viewProcessor);
            viewProcessor.overrideRenderer((Checker<AndroidContext>) (ctx, node) -> isParagraphNode(ctx, node), spacingDecorator);

            RichBlockRenderer hyperlinkRenderer = new RichBlockRenderer(
                    getActivity(), viewProcessor, mArticle.getLinkedEntries()
            );
            viewProcessor.overrideRenderer((Checker<AndroidContext>) (ctx, node) -> isHyperLinkNode(ctx, node), hyperlinkRenderer);

            final ImageEmbedRenderer imageRenderer = new ImageEmbedRenderer(
                    getActivity(), mArticle.getAssets()
            );
            // Image, video and audio embeds are told apart only by their asset's MIME type, looked
            // up by entry id; an embed whose asset is missing or of another type matches none of
            // these three checkers.
            viewProcessor.overrideRenderer((Checker<AndroidContext>) (ctx, node) -> isImageEmbed(this, ctx, node), imageRenderer);

            final VideoEmbedRenderer videoRenderer = new VideoEmbedRenderer(
                    getActivity(), mArticle.getAssets()
            );
            viewProcessor.overrideRenderer((Checker<AndroidContext>) (ctx, node) -> isVideoEmbed(this, ctx, node), videoRenderer);

            // Each call releases any earlier player and stores a fresh one in mediaPlayer, so
            // onDetach only has the latest to stop.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            final AudioEmbedRenderer audioRenderer =
                    new AudioEmbedRenderer(
                            getContext(), mediaPlayer = new MediaPlayer(), mArticle.getAssets()
                    );
            viewProcessor.overrideRenderer((Checker<AndroidContext>) (ctx, node) -> isAudioEmbed(this, ctx, node), audioRenderer);

            // Raw content entries are converted one by one into typed nodes; entries that resolve
            // to null are dropped, and the order of the rest is kept.
            CDARichDocument richDocument = new CDARichDocument();
            // resolveRichNode is not public, so raw nodes are converted through reflection
            Method resolve = RichTextFactory.class.getDeclaredMethod("resolveRichNode", Map.class);
            resolve.setAccessible(true);

            Iterator<?> iterator = content.iterator();
            while (iterator.hasNext()) {
                // Each raw entry is passed as the Map argument; an entry of another type makes
                // invoke throw, which reaches the catch block below.
                Object ret = resolve.invoke(RichTextFactory.class, iterator.next());
                if (ret != null) {
                    richDocument.getContent().add((CDARichNode) ret);
                }

            }

            // The processor returns one view for the whole document; it is added only if the
            // container was found in the layout.
            View richText = (View) viewProcessor.process(renderContext, richDocument);
            if (richTextContainer != null) {
                richTextContainer.addView(richText);
            }

        } catch (Throwable e) {
            // Reflection and rendering failures propagate as the original throwable rather than
            // being wrapped.
            throw rethrow(e);
        }

    }

    /**
     * Matches embedded blocks whose linked asset is MPEG audio; blocks without an entry id or
     * without a matching asset are rejected.
     */
    private static final boolean isAudioEmbed(GuideArticleFragment fragment, AndroidContext ctx, CDARichNode node) {
        if (!(node instanceof CDARichEmbeddedBlock)) {
            return false;
        }

        String id = EmbeddedBlocks.entryId((CDARichEmbeddedBlock) node);
        if (id == null) {
            return false;
        }

        CDAAsset asset = (CDAAsset) fragment.mArticle.getAssets().get(id);
        // Comparing from the literal side makes a missing asset or a null MIME type return false.
        return "audio/mpeg".equals(asset != null ? asset.mimeType() : null);
    }

    private static final boolean isTextNode(AndroidContext ctx, CDARichNode node) {
        return node instanceof CDARichText;
    }

    private static final boolean isParagraphNode(AndroidContext ctx, CDARichNode node) {
        return node instanceof CDARichParagraph;
    }

    private static final boolean isHyperLinkNode(AndroidContext ctx, CDARichNode node) {
        return node instanceof CDARichHyperLink;
    }

    /**
     * Accepts PNG, JPEG, SVG and GIF assets; any other or missing MIME type yields false and
     * leaves the node to the other checkers.
     */
    private static final boolean isImageEmbed(GuideArticleFragment fragment, AndroidContext ctx, CDARichNode node) {
        if (!(node instanceof CDARichEmbeddedBlock)) {
            return false;
        }

        String id = EmbeddedBlocks.entryId((CDARichEmbeddedBlock) node);
        if (id == null) {
            return false;
        }

        CDAAsset asset = (CDAAsset) fragment.mArticle.getAssets().get(id);
        return kotlin.collections.ArraysKt.contains(new String[]{"image/png", "image/jpeg", "image/svg+xml", "image/gif"},
                asset != null ? asset.mimeType() : null);
    }

    private static final boolean isVideoEmbed(GuideArticleFragment fragment, AndroidContext ctx, CDARichNode node) {
        if (!(node instanceof CDARichEmbeddedBlock)) {
            return false;
        }

        String id = EmbeddedBlocks.entryId((CDARichEmbeddedBlock) node);
        if (id == null) {
            return false;
        }

        CDAAsset asset = (CDAAsset) fragment.mArticle.getAssets().get(id);
        // Only MP4 matches; other video types are not routed to the video renderer.
        return "video/mp4".equals(asset != null ? asset.mimeType() : null);
    }

    /**
     * Sets text, alignment and gravity on the title, then makes it focusable and gives it focus.
     */
    private final void setTitle(String title, int textAlignment, int gravity) {
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }

        if (titleView != null) {
            titleView.setTextAlignment(textAlignment);
        }

        if (titleView != null) {
            titleView.setGravity(gravity);
        }

        // The int overload of setFocusable exists only from API 26, so older versions just request
        // focus.
        if (Build.VERSION.SDK_INT >= 26) {
            if (titleView != null) {
                titleView.setFocusable(1);
            }

            if (titleView != null) {
                titleView.setFocusableInTouchMode(true);
            }
        }

        if (titleView != null) {
            titleView.requestFocus();
        }

    }

    /**
     * Shows the warning only when the article's minimum build is above the fixed build number; a
     * missing minimum counts as zero, so the warning stays hidden.
     */
    private final void showOutdatedWarning(View view) {
        Integer requiredVersion = this.mArticle.getMinimumBuildAndroid();
        int version = requiredVersion != null ? requiredVersion.intValue() : 0;
        if (version > 3015) {
            View outdatedWarning = view.findViewById(org.pridara.yomuyomu.R.id.outdated_warning);
            View outdatedWarningLabel = view.findViewById(org.pridara.yomuyomu.R.id.outdated_warning_label);
            // setForceDarkAllowed exists from API 29; turning it off stops automatic dark
            // rendering from recoloring the warning and its label.
            if (Build.VERSION.SDK_INT >= 29) {
                if (outdatedWarning != null) {

                    outdatedWarning.setForceDarkAllowed(false);
                }


                if (outdatedWarningLabel != null) {
                    outdatedWarningLabel.setForceDarkAllowed(false);
                }
            }

            if (outdatedWarning != null) {
                outdatedWarning.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Stops body audio that is still playing and releases the player.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MediaPlayer player = this.mediaPlayer;
        // After release the field is cleared, so a later renderRichText call does not release the
        // same player again.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
            this.mediaPlayer = null;
        }

    }

    /**
     * Logs the article view with flag false, while onResume logs it with true. source may be null here.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.logGuideViewArticle(this.source, this.mArticle.getSlug(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logGuideViewArticle(this.source, this.mArticle.getSlug(), true);
    }

    /**
     * The article is saved as JSON under the same key as the arguments, and onCreate prefers it over
     * them. source is stored only when non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        Article article = this.mArticle;

        outState.putString("article", gson.toJson(article));
        Source source = this.source;
        if (source != null) {
            outState.putParcelable("source", source);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both blocks can run; saved state is read second, so its article replaces the one from
        // the arguments.
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            String json = arguments != null ? arguments.getString("article") : null;
            ArticleTypeToken token = new ArticleTypeToken();
            Type type = token.getType();
            Gson gson = new Gson();
            Object article = gson.fromJson(json, type);
            this.mArticle = (Article) article;
            Bundle args = this.getArguments();
            this.source = args != null ? (Source) ParcelableUtilsKt.getParcelableCompat(args, "source", Source.class) : null;
        }

        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("article");
            ArticleRestoreTypeToken token = new ArticleRestoreTypeToken();
            Type type = token.getType();
            Gson gson = new Gson();
            Object article = gson.fromJson(json, type);
            this.mArticle = (Article) article;
            Bundle bundle = this.getArguments();
            this.source = bundle != null ? (Source) ParcelableUtilsKt.getParcelableCompat(bundle, "source", Source.class) : null;
        }

    }

    /**
     * Looks up the views first, since each show method reads the fields and skips a null view,
     * then fills them in order: title, icon, header image, body, focus, warning.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(org.pridara.yomuyomu.R.layout.fragment_guide_article, container, false);
        this.iconView = view.findViewById(org.pridara.yomuyomu.R.id.icon);
        this.richTextContainer = view.findViewById(org.pridara.yomuyomu.R.id.rich_text_view);
        this.titleView = view.findViewById(org.pridara.yomuyomu.R.id.title);
        this.imageView = view.findViewById(org.pridara.yomuyomu.R.id.image);

        // With a header image the title is start-aligned; without one it is centered, and gravity
        // follows the same choice.
        int textAlignment = this.mArticle.getImage() != null ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_CENTER;

        int gravity = this.mArticle.getImage() != null ? 3 : 1;

        String title = this.mArticle.getTitle();
        if (title != null) {
            this.setTitle(title, textAlignment, gravity);
        }

        this.showIcon(this.mArticle.getIcon());

        this.showImage(this.mArticle.getImage());

        // The body is a map of the raw rich-text document; only its content list is passed on, and
        // a non-list value renders no body.
        Object body = this.mArticle.getBody().get("content");
        List content = body instanceof List ? (List) body : null;
        this.renderRichText(content);
        // Repeats the focus setup after the body is added, so it also applies when the title is
        // null and setTitle was skipped.
        if (Build.VERSION.SDK_INT >= 26) {
            TextView titleView = this.titleView;
            if (titleView != null) {
                titleView.setFocusable(1);
            }

            if (titleView != null) {
                titleView.setFocusableInTouchMode(true);
            }
        }

        View title2 = this.titleView;
        if (title2 != null) {
            title2.requestFocus();
        }

        this.showOutdatedWarning(view);
        return view;
    }

    /**
     * Factory that stores the article as JSON and the optional source under the keys onCreate
     * reads.
     */
    public static final class Companion {
        private Companion() {
        }

        public final GuideArticleFragment newInstance(Article article, Source source) {
            GuideArticleFragment fragment = new GuideArticleFragment();
            Gson gson = new Gson();
            String articleJson = gson.toJson(article);
            Bundle args = new Bundle();
            // Uses the same key as onSaveInstanceState, so onCreate parses both sources with the
            // same Gson call.
            args.putString("article", articleJson);
            if (source != null) {
                args.putParcelable("source", source);
            }

            fragment.setArguments(args);
            return fragment;
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable it) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) it;
    }

}
