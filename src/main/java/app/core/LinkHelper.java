package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import app.network.ApiUrlFactory;

public final class LinkHelper {
    private LinkHelper() {
    }

    /** Loads the image at url into the view through the shared image loader. */
    public static void loadImage(ImageView imageView, String url) {
        if (url == null) return;
        ApiUrlFactory.getInstance(imageView.getContext()).getImageLoader()
                .get(url, ImageLoader.getImageListener(imageView, 0, 0));
    }

    /** The lesson's downloaded image when there is one, else the image at url. */
    public static void loadLessonImage(ImageView imageView, String url, String lessonId, Context context) {
        Bitmap offline = OfflineMediaStore.getInstance(context).getLessonImage(lessonId);
        if (offline != null) {
            imageView.setImageBitmap(offline);
        } else {
            loadImage(imageView, url);
        }
    }

    /** Shows the text as an underlined link that runs listener when tapped. */
    public static void setupLink(Context context, TextView textView, View.OnClickListener listener) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setTextColor(textView.getLinkTextColors());
        textView.setOnClickListener(listener);
    }

    /** A horizontal slide; fromX and toX are fractions of the view's own width. */
    public static TranslateAnimation createTranslateAnimation(View view, int durationMs, float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(durationMs);
        return animation;
    }

    public static TranslateAnimation createTranslateAnimationWithListener(View view, int durationMs, float fromX, float toX, Animation.AnimationListener listener) {
        TranslateAnimation animation = createTranslateAnimation(view, durationMs, fromX, toX);
        animation.setAnimationListener(listener);
        return animation;
    }
}
