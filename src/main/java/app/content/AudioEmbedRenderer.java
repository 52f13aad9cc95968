/*
 * Turns an embedded rich-text block that references an audio asset into a play/pause button driven
 * by a MediaPlayer supplied by the caller. render resolves the block data to an asset through
 * findAsset and assetUri, then resets the player, loads the asset's https URI and prepares it
 * asynchronously. Once preparation completes, the button gets a click listener that toggles
 * between pause and start. Every render call on one instance uses the same player, so each render
 * replaces the source that an earlier render loaded.
 */
package app.content;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.rich.CDARichEmbeddedBlock;
import com.contentful.java.cda.rich.CDARichNode;

import com.contentful.rich.android.AndroidContext;

import com.contentful.rich.core.Renderer;

import java.io.IOException;
import java.util.Map;

import org.pridara.yomuyomu.R;

public final class AudioEmbedRenderer implements Renderer<AndroidContext, View> {
    private final Context context;
    private final MediaPlayer mediaPlayer;
    private final Map<String, CDAAsset> assets;

    public AudioEmbedRenderer(Context context, MediaPlayer mediaPlayer, Map<String, ? extends CDAAsset> assets) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
        // Unchecked cast: the map is only read, and its keys are sys id strings.
        this.assets = (Map<String, CDAAsset>) assets;
    }

    // Resolves the asset either directly or through the linked target's sys id
    private final CDAAsset findAsset(Object obj) {
        CDAAsset it;
        if (obj instanceof CDAAsset) {
            it = (CDAAsset) obj;
        } else if (obj instanceof Map) {
            Map map = (Map) obj;
            // A link map must hold target.sys.id as a String. A missing or wrongly typed level
            // returns null, and so does an id that is not in assets.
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
            return this.assets.get(str);
        } else {
            it = null;
        }
        return it;
    }

    private final Uri assetUri(Object obj) {
        CDAAsset asset = findAsset(obj);
        if (asset == null) {
            return null;
        }
        // Prefixing https: makes a protocol-relative url such as //host/file absolute.
        return Uri.parse("https:" + asset.url());
    }

    private static final void bindPlayToggle(View view, AudioEmbedRenderer renderer, MediaPlayer player) {
        view.setOnClickListener(clicked -> togglePlayback(renderer, clicked));
    }

    private static final void togglePlayback(AudioEmbedRenderer renderer, View view) {
        // The choice follows the player's current state, so repeated clicks alternate between
        // pause and start.
        if (renderer.mediaPlayer.isPlaying()) {
            renderer.mediaPlayer.pause();
        } else {
            renderer.mediaPlayer.start();
        }
    }

    @Override
    public View render(AndroidContext context, CDARichNode node) throws IOException {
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
        final View audioButton = context.getInflater().inflate(R.layout.view_audio_player_button, null, false);
        // reset puts the player back in its idle state, which setDataSource needs when the player
        // was used before. setDataSource can throw IOException, and render passes it on.
        this.mediaPlayer.reset();
        this.mediaPlayer.setDataSource(androidContext, uri);
        // The listener is set before prepareAsync so it is in place when preparation finishes.
        // Until then the button has no click listener and taps do nothing.
        this.mediaPlayer.setOnPreparedListener(player -> bindPlayToggle(audioButton, this, player));
        this.mediaPlayer.prepareAsync();
        return audioButton;
    }
}
