/*
 * Builds the Android view for one embedded block of a Contentful rich-text document. The block's
 * entry id is looked up in the supplied map of embedded entries, and only a GrammarArticleHeader
 * found there produces a view. The view is a horizontal box tinted by backgroundColorRes from the
 * header type. It holds an icon, when the header has one, loaded asynchronously through the shared
 * Volley image loader, followed by the bold title. Any other node, an entry of another type, or a
 * missing activity yields null.
 */
package grammar;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.image.ImageOption;
import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichNode;
import com.contentful.rich.android.AndroidContext;
import com.contentful.rich.core.Renderer;

import java.util.Map;

import app.core.DimensionUtils;
import app.core.GrammarArticleHeader;
import app.network.ApiUrlFactory;

import org.pridara.yomuyomu.R;

/**
 * Renders an embedded GrammarArticleHeader as a coloured box with its icon and bold title; the
 * colour follows the header type.
 */
public final class GrammarHeaderRenderer implements Renderer<AndroidContext, View> {
    private final Activity activity;
    private final Map<String, ?> embeddedEntries;

    public GrammarHeaderRenderer(Activity activity, Map<String, ?> embeddedEntries) {
        this.activity = activity;
        this.embeddedEntries = embeddedEntries;
    }

    @Override
    public View render(AndroidContext context, CDARichNode node) {
        // Views and resources need the activity, so this check comes before any lookup.
        if (activity == null || !(node instanceof CDARichEmbeddedBlock)) {
            return null;
        }
        // If the map holds nothing for this id, get returns null and the instanceof check below
        // rejects it, like an entry of any other type.
        Object entry = embeddedEntries.get(EmbeddedBlocks.entryId((CDARichEmbeddedBlock) node));
        if (!(entry instanceof GrammarArticleHeader)) {
            return null;
        }
        GrammarArticleHeader header = (GrammarArticleHeader) entry;
        // The same 8 dp serves as the box padding on all sides and as the gap between icon and
        // title.
        int padding = (int) DimensionUtils.dpToPixels(8, activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes(header)));

        CDAAsset icon = header.getIcon();
        if (icon != null) {
            ImageView iconView = new ImageView(activity);
            int size = (int) DimensionUtils.dpToPixels(24, activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(padding);
            // The icon view is added before the image loads. Its 24 dp square is reserved and the
            // title's place is fixed before the bitmap arrives.
            box.addView(iconView, params);
            ApiUrlFactory.getInstance(activity).getImageLoader().get(icon.urlForImageWith(ImageOption.https()),
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Volley can call onResponse first without a bitmap when the image is
                            // not cached. A null bitmap is skipped, and the view stays empty until
                            // the later response fills it.
                            if (response.getBitmap() != null) {
                                iconView.setImageBitmap(response.getBitmap());
                            }
                        }

                        // On a load failure the icon view stays empty and the title still shows.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }

        TextView title = new TextView(activity);
        title.setText(header.getTitle());
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title is 21 sp on tablets and 17 sp
        // otherwise.
        title.setTextSize(2, activity.getResources().getBoolean(R.bool.isTablet) ? 21 : 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ContextCompat.getColor(activity, R.color.primaryTextColor));
        box.addView(title);
        return box;
    }

    private static int backgroundColorRes(GrammarArticleHeader header) {
        // WARNING maps to the level 3 background and SUCCESS to level 1. Every other type falls
        // back to level 7.
        switch (header.getType()) {
            case WARNING:
                return R.color.level3bg;
            case SUCCESS:
                return R.color.level1bg;
            default:
                return R.color.level7bg;
        }
    }
}
