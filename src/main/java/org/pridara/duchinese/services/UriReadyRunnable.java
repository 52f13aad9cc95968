/*
 * Main-thread step that loads a resolved URI into the player, unless the item was cancelled or the
 * player is gone. It marks the service as loaded and then runs the item's callback directly.
 */
package org.pridara.duchinese.services;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;

class UriReadyRunnable implements Runnable {
    final PlaylistListener listener;
    final Uri uri;

    UriReadyRunnable(PlaylistListener listener, Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (listener.item.isCancelled() || listener.service.player == null) {
            return;
        }
        // When loadUri returns false, the metadata is republished with the current duration.
        if (!listener.service.player.loadUri(uri)) {
            MediaMetadataCompat metadata = listener.service.buildMetadata(listener.service.playlist.currentItem(), true);
            listener.service.session.setMetadata(metadata);
        }
        listener.service.loaded = true;
        if (listener.callback != null) {
            listener.callback.run();
        }
    }
}
