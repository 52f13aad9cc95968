/*
 * Defers sizing of the guide article icon until its view has been laid out. On the first layout
 * change it unregisters itself and derives target pixel dimensions from the view size, the display
 * density and the asset's stored width and height. It then builds a PNG image URL with those
 * dimensions and hands it to the fragment's image loader.
 */
package app.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.image.ImageOption;

import java.lang.ref.WeakReference;

public final class ImageLayoutListener implements android.view.View.OnLayoutChangeListener{
    final Double imageWidth;
    final Double imageHeight;
    final float density;
    final CDAAsset asset;
    final GuideArticleFragment fragment;
    final Context context;

    public ImageLayoutListener(Double imageWidth, Double imageHeight, float density, CDAAsset asset, GuideArticleFragment fragment, Context context){
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.density = density;
        this.asset = asset;
        this.fragment = fragment;


        this.context = context;
    }
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first, so later layout passes do not request the icon again; each listener
        // serves one layout only.
        view.removeOnLayoutChangeListener(this);
        int width = view.getWidth();
        int height = view.getHeight();
        double targetWidth;
        double targetHeight;
        // Scale the longer side to the view and keep the aspect ratio
        if (imageWidth > imageHeight) {
            // Example: a 400x200 image in a view 100 wide at density 2 gives targetWidth 200 and
            // targetHeight 100.
            targetWidth = (double)((float)width * density);
            targetHeight = imageHeight * (targetWidth / imageWidth);
        } else {
            targetHeight = (double)((float)height * density);
            targetWidth = imageWidth * (targetHeight / imageHeight);
        }

        String url = asset.urlForImageWith(new ImageOption[]{ImageOption.https(), ImageOption.formatOf(ImageOption.Format.png), ImageOption.widthOf((int)targetWidth), ImageOption.heightOf((int)targetHeight), ImageOption.fitOf(ImageOption.Resize.scale)});
        ImageView iconView = GuideArticleFragment.getIconView(fragment);
        if (iconView != null) {
            WeakReference<ImageView> reference = new WeakReference<>(iconView);
            GuideArticleFragment.loadImageInto(fragment, context, url, reference, ImageView.ScaleType.FIT_CENTER);

        }


    }
}
