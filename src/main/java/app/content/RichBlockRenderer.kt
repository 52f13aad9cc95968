/*
 * Turns a Contentful rich-text block node into an Android view for the rich-text processor. An
 * embedded inline with no children becomes an underlined blue title. A resolved CDAEntry's title
 * is added to a container, while an unresolved link map is looked up in linkedEntries and returned
 * as a tappable URL span. For other blocks, each child goes through viewProcessor: text results
 * merge into one TextView, and other views are stacked, indented when nested. A returned container
 * opens the node's link through openLink when tapped.
 */
package app.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Browser
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.contentful.java.cda.CDAEntry
import com.contentful.java.cda.rich.CDARichBlock
import com.contentful.java.cda.rich.CDARichEmbeddedInline
import com.contentful.java.cda.rich.CDARichHyperLink
import com.contentful.java.cda.rich.CDARichNode

import com.google.gson.internal.LinkedTreeMap

import com.contentful.rich.android.AndroidContext
import com.contentful.rich.android.AndroidProcessor

import com.contentful.rich.core.Renderer

import app.core.LinkedEntry
import app.core.ContextExtensionsKt.colorRes
import app.core.ContextExtensionsKt.getDimension2

import org.pridara.yomuyomu.R

import java.io.IOException

/**
 * context may be null. The text size then falls back to the default numbers and no text color is
 * set.
 */
class RichBlockRenderer(
    private val context: Context?,
    private val viewProcessor: AndroidProcessor<View>,
    private val linkedEntries: Map<String, LinkedEntry>
) : Renderer<AndroidContext, View> {

    /**
     * The node must be a CDARichHyperLink. RichLinks builds its URI from the node and
     * linkedEntries.
     */
    fun openLink(renderContext: AndroidContext, richNode: CDARichNode) {
        val context = renderContext.androidContext
        val uri = RichLinks.toUri(richNode as CDARichHyperLink, linkedEntries)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // EXTRA_APPLICATION_ID lets a browser reuse its window for links from this app.
        // FLAG_ACTIVITY_NEW_TASK is needed because the Android context here need not be an
        // Activity.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If no app handles the link, the tap simply does nothing instead of crashing.
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
        }
    }

    @Throws(IOException::class)
    override fun render(renderContext: AndroidContext, richNode: CDARichNode): View? {
        val richBlock = richNode as CDARichBlock
        val container = LinearLayout(context)
        container.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        // 文字サイズの調整
        val textSize = if (context?.resources?.getBoolean(R.bool.isTablet) == true) {
            // Tablets use the dimension as is, or 17 without a context. Phones multiply it by
            // 1.15, so 20 becomes 23 and the 21 default becomes 24, because toInt truncates 24.15.
            context?.let { getDimension2(it, R.dimen.grammar_text_normal) }?.toInt() ?: 17
        } else {
            ((context?.let { getDimension2(it, R.dimen.grammar_text_normal) } ?: 21.0f) * 1.15).toInt()
        }
        // A resolved inline entry is added to the container without returning. With no children
        // the loop adds nothing, so the caller receives the container with its openLink click
        // listener.
        if (richBlock.content.size == 0 && richNode is CDARichEmbeddedInline) {
            if (richNode.data is CDAEntry) {
                val title: String = (richNode.data as CDAEntry).getField("title")
                val spannableString = SpannableStringBuilder(title)
                spannableString.setSpan(
                    AbsoluteSizeSpan(textSize, false), 0, spannableString.length, 0
                )
                spannableString.setSpan(
                    UnderlineSpan(), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val textView = TextView(context)
                textView.text = spannableString
                context?.let {
                    textView.setTextColor(colorRes(R.color.blue_blue500, it))
                }
                container.addView(textView)
            }
        }
        if (richBlock.content.size == 0 && richNode is CDARichEmbeddedInline) {
            // An unresolved embedded link arrives as a Gson map. Its target.sys.id must be a key
            // of linkedEntries, since a missing entry makes the cast throw.
            if (richNode.data is LinkedTreeMap<*, *> && (richNode.data as LinkedTreeMap<*, *>).containsKey("target")) {
                val id = (((richNode.data as LinkedTreeMap<*, *>)["target"]
                        as Map<*, *>)["sys"] as Map<*, *>)["id"]
                val link = linkedEntries[id] as LinkedEntry
                val spannableString = SpannableStringBuilder(link.title)
                spannableString.setSpan(
                    AbsoluteSizeSpan(textSize, false), 0, spannableString.length, 0
                )
                spannableString.setSpan(
                    UnderlineSpan(), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The URLSpan together with LinkMovementMethod lets the text itself open the link,
                // so this view gets no click listener.
                spannableString.setSpan(
                    URLSpan(RichLinks.toUriString(richNode, linkedEntries)),
                    0,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val textView = TextView(context)
                textView.text = spannableString
                context?.let {
                    textView.setTextColor(colorRes(R.color.blue_blue500, it))
                }
                textView.movementMethod = LinkMovementMethod.getInstance()
                return textView
            }
        }
        var contentView: TextView? = null
        // Each later TextView child's text is appended to the first one, keeping spans. For
        // example, children A, an image and B give one TextView reading AB.
        for (node in richBlock.content) {
            val view = viewProcessor.process(renderContext, node)
            if (view != null) {
                if (view is TextView) {
                    if (contentView != null) {
                        contentView.text = SpannableStringBuilder(contentView.text)
                            .append(view.text)
                    } else {
                        contentView = view
                    }
                    continue
                }
                // A path longer than one means this block sits inside another node, so non-text
                // children are wrapped in the rich_content of the indentation layout.
                if (renderContext.path != null && renderContext.path!!.size > 1) {
                    val indentedView =
                        renderContext.inflater.inflate(R.layout.rich_indention_layout, null, false)
                    val content = indentedView.findViewById<View>(R.id.rich_content) as ViewGroup
                    content.addView(view)
                    container.addView(indentedView)
                } else {
                    container.addView(view)
                }
            }
        }
        // When any child produced text, only the merged TextView is returned. The container and
        // any non-text views placed in it are not part of the result.
        if (contentView != null) {
            return contentView
        }
        container.setOnClickListener {
            openLink(renderContext, richNode)
        }
        return container
    }
}
