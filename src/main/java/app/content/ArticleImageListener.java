/*
 * Delivers image-loader results to one ImageView held by a weak reference, so a view that has been
 * collected is skipped. A response without a bitmap shows a centered loading drawable. A response
 * with a bitmap shows it with the scale type given at construction.
 */
package app.content;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

import org.pridara.yomuyomu.R;

public final class ArticleImageListener implements ImageLoader.ImageListener {
    final ImageView.ScaleType scaleType;
    final WeakReference<ImageView> reference;

    ArticleImageListener(WeakReference<ImageView> reference, ImageView.ScaleType scaleType) {
        this.reference = reference;
        this.scaleType = scaleType;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        ImageView view = reference.get();
        if (view == null) {
            return;
        }

        // A null bitmap stands for the loading state, so the placeholder stays until a later call
        // brings the bitmap.
        if (response.getBitmap() == null) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(R.drawable.thumbnail_loading);
        } else {
            view.setScaleType(scaleType);
            view.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Failed loads are ignored
    }
}
