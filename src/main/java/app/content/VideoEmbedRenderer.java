/*
 * Turns an embedded rich-text block that references a video asset into a full-width VideoView with
 * playback controls, wrapped in a vertical LinearLayout. render resolves the block data to an
 * asset through findAsset and assetUri, then sizes the video frame to the screen width at 16:9. It
 * attaches a MediaController and starts loading the asset's https URI. When the video is prepared,
 * showPreview shows the controls and seeks to the start.
 */
package app.content;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichNode;

import com.contentful.rich.android.AndroidContext;

import com.contentful.rich.core.Renderer;

import java.util.Map;

public final class VideoEmbedRenderer implements Renderer<AndroidContext, View> {
    private final Context context;
    private final Map<String, CDAAsset> assets;

    public VideoEmbedRenderer(Context context, Map<String, ? extends CDAAsset> assets) {
        this.context = context;
        this.assets = (Map<String, CDAAsset>) assets;
    }

    // Resolves the asset either directly or through the linked target's sys id
    private final CDAAsset findAsset(Object obj) {
        CDAAsset asset = null;
        // Any missing or wrongly typed level of target.sys.id returns null. So does an id not in
        // assets, or data that is neither an asset nor a map.
        if (!(obj instanceof CDAAsset)) {
            if (obj instanceof Map) {
                Map map = (Map) obj;
                if (!map.containsKey("target")) {
                    return null;
                }
                Object target = map.get("target");
                Map targetMap = target instanceof Map ? (Map) target : null;
                if (targetMap == null) {
                    return null;
                }
                Object sysValue = targetMap.get("sys");
                Map sys = sysValue instanceof Map ? (Map) sysValue : null;
                if (sys == null) {
                    return null;
                }
                Object id = sys.get("id");
                String str = id instanceof String ? (String) id : null;
                if (str == null) {
                    return null;
                }
                asset = this.assets.get(str);
            }
        } else {
            asset = (CDAAsset) obj;
        }
        return asset;
    }

    private final Uri assetUri(Object obj) {
        CDAAsset asset = findAsset(obj);
        if (asset == null) {
            return null;
        }
        // Prefixing https: makes a protocol-relative asset url such as //host/file absolute.
        return Uri.parse("https:" + asset.url());
    }

    private static final void showPreview(MediaController controller, VideoView videoView, MediaPlayer mediaPlayer) {
        // A timeout of 0 keeps the controls on screen until they are hidden. seekTo(1) moves to
        // the first millisecond of the video.
        controller.show(0);
        videoView.seekTo(1);
    }

    @Override
    public View render(AndroidContext context, CDARichNode node) {
        Context androidContext = this.context;
        if (androidContext == null) {
            return null;
        }
        CDARichEmbeddedBlock block = node instanceof CDARichEmbeddedBlock ? (CDARichEmbeddedBlock) node : null;
        if (block == null) {
            return null;
        }
        Uri uri = assetUri(block.getData());
        if (uri == null) {
            return null;
        }
        LinearLayout layout = new LinearLayout(androidContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        VideoView videoView = new VideoView(androidContext);
        int width = androidContext.getResources().getDisplayMetrics().widthPixels;
        // 16:9 frame spanning the screen width
        videoView.setLayoutParams(new LinearLayout.LayoutParams(width, (width * 9) / 16));
        final VideoView videoView2 = videoView;
        MediaController mc = new MediaController(androidContext);
        // The prepared listener is registered before setVideoURI, so it is already set when
        // loading completes.
        videoView.setOnPreparedListener(mediaPlayer -> showPreview(mc, videoView, mediaPlayer));
        // The controller anchors to the video view so that its controls are positioned over it.
        mc.setAnchorView(videoView2);
        videoView2.setMediaController(mc);
        videoView2.setVideoURI(uri);
        layout.addView(videoView2);
        return (View) layout;
    }
}
