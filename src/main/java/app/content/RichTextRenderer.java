/*
 * Renders one text node of a rich-text document as an inflated TextView whose spans carry the
 * node's marks, link behaviour and heading styling. render first puts a span for each mark over
 * the whole text, then walks the node's ancestor path. A hyperlink ancestor makes the whole text a
 * clickable span that calls openLink, and the last heading ancestor found sets a larger or smaller
 * bold size and extra top padding. openLink resolves the hyperlink through RichLinks and passes
 * the URI to whichever activity handles a view intent.
 */
package app.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.contentful.java.cda.rich.CDARichHeading;
import com.contentful.java.cda.rich.CDARichHyperLink;
import com.contentful.java.cda.rich.CDARichMark;
import com.contentful.java.cda.rich.CDARichNode;
import com.contentful.java.cda.rich.CDARichText;

import com.contentful.rich.android.AndroidContext;

import com.contentful.rich.core.Renderer;

import java.util.List;
import java.util.Map;

import app.core.ContextExtensionsKt;
import app.core.DimensionUtils;
import app.core.LinkedEntry;

import org.pridara.yomuyomu.R;

public final class RichTextRenderer implements Renderer<AndroidContext, View> {
    private Context context;
    private final Map<String, LinkedEntry> linkedEntries;

    public RichTextRenderer(Context context, Map<String, LinkedEntry> linkedEntries) {
        this.context = context;
        this.linkedEntries = linkedEntries;
    }

    public final void openLink(AndroidContext renderContext, CDARichNode node) {
        Context appContext = renderContext.getAndroidContext();
        Uri uri = RichLinks.toUri((CDARichHyperLink) node, this.linkedEntries);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("com.android.browser.application_id", appContext.getPackageName());
        intent.setFlags(268435456);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can handle the link; ignore the click
        }
    }

    @Override
    public View render(final AndroidContext context, final CDARichNode node) {
        Context androidContext = this.context;
        if (androidContext == null) {
            return null;
        }
        CDARichText text = node instanceof CDARichText ? (CDARichText) node : null;
        if (text == null) {
            return null;
        }
        SpannableStringBuilder content = new SpannableStringBuilder(text.getText());
        // Empty text gets a plain view instead of the inflated layout, so no text view or spans
        // are built for it.
        if (content.length() == 0) {
            return new View(androidContext);
        }
        // The base size depends on the isTablet resource: 21 on tablets and 17 otherwise. Heading
        // levels adjust it further below.
        int defaultTextSize = androidContext.getResources().getBoolean(R.bool.isTablet) ? 21 : 17;
        View view = context.getInflater().inflate(R.layout.rich_text_layout, null);
        TextView richTextView = view.findViewById(R.id.rich_content);
        richTextView.setTextSize(2, defaultTextSize);
        // Each mark spans the whole text, and marks stack, so bold plus italic text carries both
        // styles. Code text is set 2 smaller, which is 15 on a phone.
        for (CDARichMark mark : text.getMarks()) {
            if (mark instanceof CDARichMark.CDARichMarkUnderline) {
                content.setSpan(new AbsoluteSizeSpan(defaultTextSize, true), 0, content.length(), 0);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 33);
            }
            if (mark instanceof CDARichMark.CDARichMarkBold) {
                content.setSpan(new AbsoluteSizeSpan(defaultTextSize, true), 0, content.length(), 0);
                content.setSpan(new StyleSpan(1), 0, content.length(), 33);
            }
            if (mark instanceof CDARichMark.CDARichMarkItalic) {
                content.setSpan(new AbsoluteSizeSpan(defaultTextSize, true), 0, content.length(), 0);
                content.setSpan(new StyleSpan(2), 0, content.length(), 33);
            }
            if (mark instanceof CDARichMark.CDARichMarkCode) {
                content.setSpan(new AbsoluteSizeSpan(defaultTextSize - 2, true), 0, content.length(), 0);
                content.setSpan(new TextAppearanceSpan("monospace", 0, 0, null, null), 0, content.length(), 33);
            }
            if (mark instanceof CDARichMark.CDARichMarkCustom) {
                content.setSpan(new AbsoluteSizeSpan(defaultTextSize, true), 0, content.length(), 0);
                content.setSpan(new BackgroundColorSpan(-2130706688), 0, content.length(), 33);
            }
        }
        // Any hyperlink ancestor makes the whole text clickable. If several headings appear in the
        // path, the last one found decides the styling.
        List<CDARichNode> path = context.getPath();
        CDARichHeading heading = null;
        if (path != null) {
            for (final CDARichNode ancestor : path) {
                if (ancestor instanceof CDARichHeading) {
                    heading = (CDARichHeading) ancestor;
                }
                if (ancestor instanceof CDARichHyperLink) {
                    richTextView.setTextSize(2, defaultTextSize);
                    content.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // ancestor is final for each iteration, so each span opens the link
                            // node it was created for.
                            RichTextRenderer.this.openLink(context, ancestor);
                        }
                    }, 0, content.length(), 33);
                }
            }
        }
        CDARichHeading lastHeading = heading;
        if (lastHeading != null) {
            // Level 1 adds 4, level 2 adds 2, level 4 subtracts 2, level 5 subtracts 3 and level 6
            // subtracts 4. Level 3 and any other level keep the base size, and on a phone an h5 is
            // 17 - 3 = 14.
            int level = lastHeading.getLevel();
            if (level != 1) {
                if (level != 2) {
                    if (level == 4) {
                        defaultTextSize -= 2;
                    } else if (level != 5) {
                        if (level == 6) {
                            defaultTextSize -= 4;
                        }
                    } else {
                        defaultTextSize -= 3;
                    }
                } else {
                    defaultTextSize += 2;
                }
            } else {
                defaultTextSize += 4;
            }
            richTextView.setTextSize(2, defaultTextSize);
            content.setSpan(new StyleSpan(1), 0, content.length(), 33);
            // Headings also get 16 dp of top padding, while the layout's other padding is kept.
            int paddingPixels = (int) DimensionUtils.dpToPixels(16, androidContext);
            richTextView.setPadding(richTextView.getPaddingLeft(), paddingPixels, richTextView.getPaddingRight(), richTextView.getPaddingBottom());
        }
        richTextView.setLinksClickable(true);
        richTextView.setClickable(true);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // would not respond.
        richTextView.setMovementMethod(LinkMovementMethod.getInstance());
        richTextView.setText(content, TextView.BufferType.SPANNABLE);
        richTextView.setTextColor(ContextExtensionsKt.colorRes(R.color.primaryTextColor, androidContext));
        return view;
    }
}
