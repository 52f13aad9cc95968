/*
 * Renders a Contentful paragraph node into an inflated layout: a block layout inside unordered
 * lists and a paragraph layout elsewhere. Child nodes go through the shared processor. Text
 * results merge into the first TextView, keeping spans, while other views are added in order and
 * indented when nested.
 */
package app.content

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.contentful.java.cda.rich.CDARichBlock
import com.contentful.java.cda.rich.CDARichNode
import com.contentful.java.cda.rich.CDARichUnorderedList

import com.contentful.rich.android.AndroidContext
import com.contentful.rich.android.AndroidProcessor

import com.contentful.rich.core.Renderer

import org.pridara.yomuyomu.R

import java.io.IOException

class RichParagraphRenderer(private val processor: AndroidProcessor<View>) : Renderer<AndroidContext, View> {

    /**
     * True when any ancestor on the render path is an unordered list. A null path gives false.
     */
    private fun hasUnorderedList(renderContext: AndroidContext): Boolean {
        return renderContext.path?.any { it is CDARichUnorderedList } ?: return false
    }

    @Throws(IOException::class)
    override fun render(renderContext: AndroidContext, richNode: CDARichNode): View? {
        // Nodes that are not blocks render to nothing.
        val richParagraph = richNode as? CDARichBlock ?: return null
        val view = renderContext.inflater.inflate(when {
            hasUnorderedList(renderContext) -> R.layout.rich_block_layout
            else -> R.layout.rich_paragraph_layout
        }, null, false)
        val content = view.findViewById<ViewGroup>(R.id.rich_content)

        var contentView: TextView? = null
        for (node in richParagraph.content) {
            // Children that render to null are skipped. With children text A, an image and text B,
            // rich_content ends up holding one TextView reading AB, followed by the image.
            val inflate = processor.process(renderContext, node) ?: continue
            if (inflate is TextView) {
                if (contentView != null) {
                    contentView.text = SpannableStringBuilder(contentView.text).append(inflate.text)
                } else {
                    contentView = inflate
                    content.addView(inflate)
                }
            } else {
                if (renderContext.path != null && renderContext.path!!.size > 1) {
                    val indentedView =
                        renderContext.inflater.inflate(R.layout.rich_indention_layout, null, false)
                    val indContent = indentedView.findViewById<View>(R.id.rich_content) as ViewGroup
                    indContent.addView(inflate)
                    content.addView(indentedView)
                } else {
                    content.addView(inflate)
                }
            }
        }

        return view
    }
}
