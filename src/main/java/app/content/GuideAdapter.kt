/*
 * Binds a flat list of section titles and guide cards to a RecyclerView. getItemViewType picks the
 * view type by checking for a StringDataHolder, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder casts the holder back to that type. Guide cards wait until the icon view
 * has a size, build a Contentful image URL for that size and load it through the shared Volley
 * ImageLoader. The view tag lets a late response for an earlier binding be dropped. Taps pass the
 * card's article id to the listener.
 */
package app.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.toolbox.ImageLoader
import com.contentful.java.cda.image.ImageOption

import com.google.gson.internal.LinkedTreeMap

import java.lang.ref.WeakReference

import app.core.GuideSectionItem

import com.android.volley.VolleyError

import app.network.ApiUrlFactory

import org.pridara.yomuyomu.R

/**
 * items are read by adapter position on every call, so its size and order must match what the
 * adapter was last notified of.
 */
class GuideAdapter(
    private val items: List<DataProvider<*>>,
    private val listener: OnGuideSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnGuideSelectedListener {
        fun onGuideSelected(articleId: String)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The ordinal goes to onCreateViewHolder, which turns it back into the enum with
     * values()[viewType]. Any item that is not a StringDataHolder counts as a guide card.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is StringDataHolder) {
            ListItemType.SECTION.ordinal
        } else {
            ListItemType.GUIDE_ITEM.ordinal
        }
    }

    /**
     * The casts hold only because onCreateViewHolder built the holder from the same type test used
     * in getItemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (items[position]) {
            is StringDataHolder -> bindSectionHeader(holder as TitleViewHolder, position)
            else -> bindGuideCard(holder as ContentViewHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ListItemType.values()[viewType]) {
            ListItemType.SECTION -> TitleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.fragment_guide_section,
                        parent,
                        false
                    )
            )
            ListItemType.GUIDE_ITEM -> ContentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.fragment_guide_card,
                        parent,
                        false
                    )
            )
        }
    }

    /**
     * The URL goes into the view's tag before the request so the callback can check that the view
     * still shows this card. The weak reference lets a detached view be collected while the
     * request is pending.
     */
    private fun fetchImage(
        context: Context,
        url: String,
        viewReference: WeakReference<ImageView>
    ) {
        viewReference.get()?.tag = url
        ApiUrlFactory.getInstance(context).imageLoader
            .get(url, object : ImageLoader.ImageListener {
                override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
                    // A response is dropped if the view has been collected or now carries another
                    // tag, such as the null set in bindGuideCard or a newer URL.
                    val view = viewReference.get() ?: return
                    if (view.tag != url) return
                    // Volley's ImageLoader calls back at once with a null bitmap when the image is
                    // not cached yet. The loading thumbnail is shown centred until the real bitmap
                    // arrives and is shown with FIT_CENTER.
                    if (response.bitmap == null) {
                        with(view) {
                            scaleType = ImageView.ScaleType.CENTER
                            setImageResource(R.drawable.thumbnail_loading)
                        }
                    } else {
                        with(view) {
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            setImageBitmap(response.bitmap)
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError) {
                    // Do nothing
                }
            })
    }

    private fun bindSectionHeader(holder: TitleViewHolder, position: Int) {
        holder.title.text = items[position].data as String
    }

    private fun bindGuideCard(holder: ContentViewHolder, position: Int) {
        val content = items[position].data as GuideSectionItem
        holder.title.text = content.title
        holder.description.text = content.description
        // Prefers the Android article id and falls back to articleId when it is null.
        holder.container.setOnClickListener {
            listener.onGuideSelected(content.articleAndroidId ?: content.articleId)
        }
        val context = holder.image.context!!
        // Clearing the tag makes any request still pending from this holder's previous card fail
        // the tag check in fetchImage.
        holder.image.tag = null
        // The file details are Gson maps, whose numbers come back as Double, so the safe casts
        // turn any missing key into null.
        val fileField: LinkedTreeMap<*, *>? = content.icon.fileField("details")
        val image = fileField?.get("image") as? LinkedTreeMap<*, *>
        val width = image?.get("width") as? Double
        val height = image?.get("height") as? Double
        // Without both dimensions the card gets no image.
        if (width == null || height == null) {
            holder.image.setImageDrawable(null)
            return
        }
        val density: Float = context.resources.displayMetrics.density
        val viewReference = WeakReference(holder.image)
        with(holder.image) {
            // The current size is used only once the view is laid out with no layout pending.
            // Otherwise the size is taken from the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                val viewWidth = holder.image.width
                val viewHeight = holder.image.height
                // An icon wider than it is tall is fitted to the view width, and a taller or
                // square one to the view height, keeping the source aspect ratio. With density 2,
                // a 400x200 icon in a 100px-wide view asks for 200x100, and a 200x400 icon in a
                // 150px-tall view asks for 150x300.
                val (tmpWidth, tmpHeight) = if (width > height) {
                    val tmpWidth: Double = (viewWidth * density).toDouble()
                    val tmpHeight = tmpWidth / width * height
                    Pair(tmpWidth, tmpHeight)
                } else {
                    val tmpHeight: Double = (viewHeight * density).toDouble()
                    val tmpWidth = tmpHeight / height * width
                    Pair(tmpWidth, tmpHeight)
                }
                // Requests a PNG over HTTPS, scaled to the computed size. toInt drops the
                // fractions.
                val url = content.icon.urlForImageWith(
                    ImageOption.https(),
                    ImageOption.formatOf(ImageOption.Format.png),
                    ImageOption.widthOf(tmpWidth.toInt()),
                    ImageOption.heightOf(tmpHeight.toInt()),
                    ImageOption.fitOf(ImageOption.Resize.scale)
                )
                fetchImage(context, url, viewReference)
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so this runs for a single layout pass and the image is
                        // requested once.
                        view.removeOnLayoutChangeListener(this)
                        // Same sizing as the laid-out branch, using the size the view has after
                        // this layout.
                        val viewWidth = view.width
                        val viewHeight = view.height
                        val (tmpWidth, tmpHeight) = if (width > height) {
                            val tmpWidth: Double = (viewWidth * density).toDouble()
                            val tmpHeight = tmpWidth / width * height
                            Pair(tmpWidth, tmpHeight)
                        } else {
                            val tmpHeight: Double = (viewHeight * density).toDouble()
                            val tmpWidth = tmpHeight / height * width
                            Pair(tmpWidth, tmpHeight)
                        }
                        val url = content.icon.urlForImageWith(
                            ImageOption.https(),
                            ImageOption.formatOf(ImageOption.Format.png),
                            ImageOption.widthOf(tmpWidth.toInt()),
                            ImageOption.heightOf(tmpHeight.toInt()),
                            ImageOption.fitOf(ImageOption.Resize.scale)
                        )
                        fetchImage(context, url, viewReference)
                    }
                })
            }
        }
    }
}
