/*
 * Turns a rich-text embedded block that refers to an image asset into an ImageView, centered in a
 * full-width vertical LinearLayout, and loads the picture asynchronously. render resolves the
 * block's data to a CDAAsset with findAsset, either directly or through the id map given to the
 * constructor. It then takes the asset's pixel size divided by a factor read from its tags, and
 * builds URL options: https, jpg or png, plus a size fit when the image is at least screen width.
 * loadImage fetches the bitmap through the image loader from ApiUrlFactory and sets it on the view
 * through a weak reference. render returns null when there is no context, when the node is not an
 * embedded block, or when the asset cannot be resolved.
 */
package app.content;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDATag;
import com.contentful.java.cda.image.ImageOption;
import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichNode;

import com.contentful.rich.android.AndroidContext;
import com.contentful.rich.core.Renderer;

import com.google.gson.internal.LinkedTreeMap;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.network.ApiUrlFactory;

public final class ImageEmbedRenderer implements Renderer<AndroidContext, View> {
    /**
     * Used to build the views and read display metrics. render returns null when it is null.
     */
    private Context context;
    /**
     * Assets keyed by id, used by findAsset to resolve link-style block data.
     */
    private final Map<String, CDAAsset> assets;

    public ImageEmbedRenderer(Context context, Map<String, ? extends CDAAsset> assets) {
        this.context = context;
        // Unchecked narrowing of the wildcard map. The map is only read with get, never written.
        this.assets = (Map<String, CDAAsset>) assets;
    }

    // Resolves an embedded block's data, either the asset itself or a link map target.sys.id.
    private final CDAAsset findAsset(Object data) {
        if (data instanceof CDAAsset) {
            return (CDAAsset) data;
        }
        String id = null;
        // Any other shape, or a map without a target key, yields null. For example,
        // {target:{sys:{id:"abc"}}} looks up "abc".
        if (!(data instanceof Map) || !((Map) data).containsKey("target")) {
            return null;
        }
        Object obj = ((Map) data).get("target");
        Map targetMap;
        if (obj instanceof Map) {
            targetMap = (Map) obj;
        } else {
            targetMap = null;
        }
        if (targetMap == null) {
            return null;
        }
        Object obj2 = targetMap.get("sys");
        Map sysMap;
        if (obj2 instanceof Map) {
            sysMap = (Map) obj2;
        } else {
            sysMap = null;
        }
        if (sysMap == null) {
            return null;
        }
        Object obj3 = sysMap.get("id");
        if (obj3 instanceof String) {
            id = (String) obj3;
        }
        if (id == null) {
            return null;
        }
        // Also null when the id is not in the map.
        return this.assets.get(id);
    }

    // Assets tagged "scale3" or "scale2" are shown at a third or half of their pixel size.
    private final double scaleFactor(CDAAsset asset) {
        boolean z;
        boolean z2;
        List<CDATag> tags = asset.metadata().getTags();
        Iterable<CDATag> iterable = tags;
        boolean z3 = iterable instanceof Collection;
        // An empty tag list skips the search and counts as not tagged.
        if (z3 && ((Collection) iterable).isEmpty()) {
            z = false;
        } else {
            Iterator it = iterable.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (((CDATag) it.next()).id().equals("scale3")) {
                        z = true;
                        break;
                    }
                } else {
                    z = false;
                    break;
                }
            }
        }
        // scale3 is tested first, so an asset tagged both scale3 and scale2 gets 3.
        if (z) {
            return 3.0d;
        }
        List<CDATag> tags2 = asset.metadata().getTags();
        Iterable<CDATag> iterable2 = tags2;
        if ((iterable2 instanceof Collection) && ((Collection) iterable2).isEmpty()) {
            z2 = false;
        } else {
            Iterator it2 = iterable2.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (((CDATag) it2.next()).id().equals("scale2")) {
                        z2 = true;
                        break;
                    }
                } else {
                    z2 = false;
                    break;
                }
            }
        }
        if (z2) {
            return 2.0d;
        }
        return 1.0d;
    }

    private final Size imageSize(CDAAsset asset, double scaleFactor) {
        // Reads file.details.image.width and height from the asset's raw field map. Any missing
        // level or non-Double value leaves that dimension at 0.
        Object obj = ((LinkedTreeMap) asset.getField("file")).get("details");
        Map details = obj instanceof LinkedTreeMap ? (LinkedTreeMap) obj : null;
        double width = 0.0d;
        double height = 0.0d;
        if ((details != null ? details.get("image") : null) != null) {
            Object obj2 = details.get("image");
            Map image = obj2 instanceof LinkedTreeMap ? (LinkedTreeMap) obj2 : null;
            Object obj3 = image != null ? image.get("width") : null;
            if (obj3 instanceof Double) {
                width = (Double) obj3;
            }
            Object obj4 = image != null ? image.get("height") : null;
            if (obj4 instanceof Double) {
                height = (Double) obj4;
            }
        }
        // Divides, then truncates: a 1000x601 image with factor 2 gives 500x300.
        return new Size((int) (width / scaleFactor), (int) (height / scaleFactor));
    }

    private final void loadImage(Context context, String urlString, WeakReference<ImageView> reference) {
        ApiUrlFactory.getInstance(context).getImageLoader().get(urlString, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The weak reference lets the ImageView be collected if it is discarded before the
                // response arrives. The callback then does nothing.
                ImageView view = reference.get();
                if (view != null) {
                    // Volley's ImageLoader can report a response with no bitmap yet, for example
                    // the immediate call for an uncached URL. The loading drawable is shown
                    // centered at its own size in the meantime.
                    if (response.getBitmap() == null) {
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        view.setImageResource(org.pridara.yomuyomu.R.drawable.thumbnail_loading);
                        return;
                    }
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    view.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public View render(AndroidContext context, CDARichNode node) {
        CDARichEmbeddedBlock it;
        Context androidContext = this.context;
        if (androidContext == null) {
            return null;
        }
        if (node instanceof CDARichEmbeddedBlock) {
            it = (CDARichEmbeddedBlock) node;
        } else {
            it = null;
        }
        if (it == null) {
            return null;
        }
        Object data = it.getData();
        CDAAsset asset = findAsset(data);
        if (asset == null) {
            return null;
        }
        Size imageSize = imageSize(asset, scaleFactor(asset));
        // https is always requested. One format option is added next, and possibly a size fit.
        List imageOptions = kotlin.collections.CollectionsKt.mutableListOf(new ImageOption[]{ImageOption.https()});
        Object obj = ((LinkedTreeMap) asset.getField("file")).get("contentType");
        boolean z = obj instanceof String;
        if (!z) {
            obj = null;
        }
        // Only a contentType of exactly image/jpeg requests jpg. Any other or missing type
        // requests png.
        if (Objects.equals((String) obj, "image/jpeg")) {
            imageOptions.add(ImageOption.formatOf(ImageOption.Format.jpg));
        } else {
            imageOptions.add(ImageOption.formatOf(ImageOption.Format.png));
        }
        float density = androidContext.getResources().getDisplayMetrics().density;
        // Screen width in dp, widthPixels divided by density. For example, 1080 px at density 2.75
        // gives about 392.7.
        float paddedScreenWidth = ((float) androidContext.getResources().getDisplayMetrics().widthPixels) / density;
        // Images at least as wide as the screen are scaled down to the screen width.
        if (((float) imageSize.getWidth()) >= paddedScreenWidth) {
            // Multiplying back by density gives the screen width in pixels, and the height keeps
            // the aspect ratio. A 1600x900 image on a 1080 px screen requests 1080x607, since 900
            // * 1080/1600 = 607.5, truncated. Narrower images get no size option.
            float targetWidth = paddedScreenWidth * density;
            float targetHeight = ((float) imageSize.getHeight()) * (targetWidth / ((float) imageSize.getWidth()));
            ImageOption[] imageOptionArr = new ImageOption[3];
            imageOptionArr[0] = ImageOption.widthOf((int) targetWidth);
            imageOptionArr[1] = ImageOption.heightOf((int) targetHeight);
            imageOptionArr[2] = ImageOption.fitOf(ImageOption.Resize.scale);
            kotlin.collections.CollectionsKt.addAll((Collection) imageOptions, imageOptionArr);
        }
        LinearLayout container = new LinearLayout(androidContext);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the container spans the width and wraps
        // the image height.
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(androidContext);
        ImageOption[] options = (ImageOption[]) ((Collection) imageOptions).toArray(new ImageOption[0]);
        // The options are passed as a copied varargs array, in the order added.
        String urlString = asset.urlForImageWith(Arrays.copyOf(options, options.length));
        WeakReference<ImageView> weakReference = new WeakReference<>(imageView);
        // Loading starts before the ImageView is placed in the container. The response reaches the
        // view only through the weak reference.
        loadImage(androidContext, urlString, weakReference);
        container.addView(imageView);
        return container;
    }
}
