/*
 * Turns one piece of a text into a tappable link. makeLink finds the substring, wraps it in a
 * ClickableSpan drawn in the blue colour resource, and on tap starts a VIEW intent for the URL
 * using the text view's context.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.JvmStatic;

import org.pridara.yomuyomu.R;

public final class ClickableLinks {
    public static final ClickableLinks instance;

    /**
     * Shows fullText in the text view with linkText turned into a link that opens url.
     */
    @JvmStatic
    public static final void makeLink(TextView textView, String fullText, String linkText, String url) {
        SpannableString spannable = new SpannableString(fullText);
        // The search is case-sensitive and takes only the first occurrence; if linkText is absent,
        // the plain text is shown with no span and no movement method.
        int startIndex = kotlin.text.StringsKt.indexOf(fullText, linkText, 0, false);
        if (startIndex < 0) {
            textView.setText(fullText);
            return;
        }
        int endIndex = startIndex + linkText.length();
        Context context = textView.getContext();
        // The colour is resolved once here, so updateDrawState reuses it on every redraw.
        int color = ContextExtensionsKt.colorRes(R.color.blue_blue500, context);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not extend the
        // link.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Context context = textView.getContext();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
            }
        },
        startIndex, endIndex, 33);
        // Without LinkMovementMethod, taps never reach the ClickableSpan and the link is only
        // coloured.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }
    
    private ClickableLinks() {
    }

    static {
        instance = new ClickableLinks();
    }
}
