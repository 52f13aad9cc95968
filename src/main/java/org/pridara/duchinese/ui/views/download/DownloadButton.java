/*
 * Button that draws a download icon above its text and switches among a static download image, a
 * locked image and an animated download drawable. The animation is started only when the button is
 * both selected and marked downloading. setIsDownloading and setSelected each check the other
 * flag, so calling them in either order starts it.
 */
package org.pridara.duchinese.ui.views.download;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import org.pridara.yomuyomu.R;

/* Custom Download Button
        States:
            - Button shown (locked)
            - Button shown (unlocked)
            - Animation shown and playing
*/

public class DownloadButton extends AppCompatButton {
    /**
     * Set only through setIsDownloading and consulted when selection changes.
     */
    private boolean downloading;
    /**
     * Most recently started animation; null until the first start.
     */
    private AnimationDrawable downloadAnimation;

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startDownloadAnimation() {
        // A new drawable is loaded on every start; setCompoundDrawables requires its bounds to be
        // set first, hence the intrinsic-size bounds.
        downloadAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_download);
        downloadAnimation.setBounds(0, 0, downloadAnimation.getIntrinsicWidth(),
                                     downloadAnimation.getIntrinsicHeight());
        setCompoundDrawables(null, downloadAnimation, null, null);

        downloadAnimation.start();
    }

    private void stopDownloadAnimation() {
        if (downloadAnimation != null) {
            downloadAnimation.stop();
        }
    }

    /**
     * Replaces the top drawable only; neither the downloading flag nor a running animation is
     * touched.
     */
    public void showLockedButton() {
        Drawable button = getContext().getResources().getDrawable(R.drawable.download_locked_button);
        button.setBounds(0, 0, button.getIntrinsicWidth(), button.getIntrinsicHeight());
        setCompoundDrawables(null, button, null, null);
    }

    public void setIsDownloading(boolean shouldDownload) {
        downloading = shouldDownload;
        // Example: downloading true while unselected starts nothing; a later setSelected(true)
        // starts the animation.
        if (downloading && isSelected()) {
            startDownloadAnimation();
        } else if (downloadAnimation != null && downloadAnimation.isRunning()) {
            stopDownloadAnimation();
        }

        // Whenever downloading is cleared, the static download image replaces whatever top
        // drawable was shown.
        if (!downloading) {
            Drawable button = getContext().getResources().getDrawable(R.drawable.download_button);
            button.setBounds(0, 0, button.getIntrinsicWidth(), button.getIntrinsicHeight());
            setCompoundDrawables(null, button, null, null);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // This only starts the animation; stopping it is left to setIsDownloading(false).
        if (selected && downloading) {
            startDownloadAnimation();
        }
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
