/*
 * Keeps a media-style playback notification in step with the service's media session and turns
 * taps on its buttons into transport commands. A MediaControllerCompat built from the service's
 * session token feeds metadata and playback state changes into buildNotification. That method
 * posts or reposts the notification under one fixed ID and moves the service into or out of the
 * foreground. The class is also a BroadcastReceiver for its own six button actions, each mapped to
 * a transport control call. startNotification must succeed before callbacks, the receiver and
 * foreground mode are active; stopNotification undoes them and stops the service.
 */
package app.audio.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import app.network.ApiUrlFactory;
import app.core.LogUtil;
import app.core.OfflineMediaStore;
import app.study.UserManager;

import com.android.volley.toolbox.ImageLoader;

import com.android.volley.VolleyError;

import java.util.Locale;

import org.pridara.duchinese.services.PlaybackService;
import org.pridara.duchinese.ui.views.lesson.ListenActivity;
import org.pridara.yomuyomu.R;

public class PlaybackNotification extends BroadcastReceiver {

    /**
     * One ID is shared by notify and startForeground, so every post replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 14931;

    private static final String ACTION_PAUSE = "org.pridara.duchinese.pause";
    private static final String ACTION_PLAY = "org.pridara.duchinese.play";
    private static final String ACTION_SKIP_BACKWARD = "org.pridara.duchinese.skip_backward";
    private static final String ACTION_SKIP_FORWARD = "org.pridara.duchinese.skip_forward";
    private static final String ACTION_PREVIOUS = "org.pridara.duchinese.previous";
    private static final String ACTION_NEXT = "org.pridara.duchinese.next";

    private final NotificationManager notificationManager;
    private final PlaybackService service;
    private final PendingIntent pausePendingIntent;
    private final PendingIntent playPendingIntent;
    private final PendingIntent skipBackwardPendingIntent;
    private final PendingIntent skipForwardPendingIntent;
    private final PendingIntent previousPendingIntent;
    private final PendingIntent nextPendingIntent;
    private final PendingIntent contentPendingIntent;

    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat.TransportControls transportControls;
    private MediaControllerCompat controller;
    /**
     * Registered only while started; it reposts the notification on metadata changes and starts or
     * tears down the notification on state changes.
     */
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {

        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            // Stored before building, since buildNotification reads the field rather than taking a
            // parameter.
            PlaybackNotification.this.metadata = metadata;
            final Notification notification = buildNotification();
            if (notification != null) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {

            // A state whose getState() equals STATE_BUFFERING is ignored. playbackState keeps its
            // previous value and nothing is reposted.
            if (state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                return;
            }

            playbackState = state;
            // STOPPED and NONE tear the whole notification down; any other state, including null,
            // rebuilds it.
            if (state != null && (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE)) {
                stopNotification();
            }
            else {
                final Notification notification = buildNotification();

                if (notification != null) {
                    // Only PLAYING puts the service in the foreground; other states just repost,
                    // and for PAUSED buildNotification has already called stopForeground(false).
                    if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                        service.startForeground(NOTIFICATION_ID, notification);
                    }
                    else {
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // Refetches the token so the controller is rebound if the service now reports a
            // different session.
            updateSessionToken();
        }
    };
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    /**
     * True between a successful startNotification and the next stopNotification; it gates callback
     * registration, receiver removal and artwork reposts.
     */
    private boolean started = false;
    /**
     * Builder of the newest notification; an artwork load that finishes after a newer build
     * compares against it and is dropped.
     */
    private NotificationCompat.Builder currentBuilder;

    public PlaybackNotification(PlaybackService service) {
        this.service = service;

        // Creates the controller and transport controls before anything else; with started still
        // false, no callback is registered yet.
        updateSessionToken();

        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        String pkg = service.getPackageName();
        // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, and on API 23 and later
        // the intents are made immutable.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        // All six share request code 100 but differ in action, so the system keeps them as
        // separate PendingIntents; the package restriction keeps the broadcasts inside this app.
        pausePendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(ACTION_PAUSE).setPackage(pkg), flags);
        playPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(ACTION_PLAY).setPackage(pkg), flags);
        skipBackwardPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(ACTION_SKIP_BACKWARD).setPackage(pkg), flags);
        skipForwardPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(ACTION_SKIP_FORWARD).setPackage(pkg), flags);
        previousPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(ACTION_PREVIOUS).setPackage(pkg), flags);
        nextPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(ACTION_NEXT).setPackage(pkg), flags);

        final Intent contentIntent = new Intent(service, ListenActivity.class);
        contentPendingIntent = PendingIntent.getActivity(service, 100, contentIntent, flags);

        // Clears any notification this app left posted before the first build.
        notificationManager.cancelAll();
    }

    /**
     * Shows pause while playing and play otherwise, including when playbackState is null.
     */
    private void addPlayPauseAction(final NotificationCompat.Builder builder) {

        final int icon;
        final String label;
        final PendingIntent intent;

        // Reads the playbackState field, so callers set it before building.
        if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            icon = android.R.drawable.ic_media_pause;
            label = service.getString(R.string.listen_label_pause);
            intent = pausePendingIntent;
        }
        else {
            icon = android.R.drawable.ic_media_play;
            label = service.getString(R.string.listen_label_play);
            intent = playPendingIntent;
        }

        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private Notification buildNotification() {

        // Returns null without metadata or when the user setting disables notifications; callers
        // then post nothing.
        if (metadata == null) {
            return null;
        }
        if (!UserManager.isNotificationEnabled(service)) {
            return null;
        }

        // Each build uses a fresh builder, and storing it lets a late artwork load tell whether it
        // still belongs to the newest notification.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "Listen");
        currentBuilder = builder;

        // Order matters: the actions get indices 0 to 4 as previous, skip back, play or pause,
        // skip forward and next, and the compact view below shows indices 0, 2 and 4.
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_previous, service.getString(R.string.listen_previous), previousPendingIntent));
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_rew, service.getString(R.string.listen_label_skip_backward), skipBackwardPendingIntent));
        addPlayPauseAction(builder);
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_ff, service.getString(R.string.listen_label_skip_forward), skipForwardPendingIntent));
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_next, service.getString(R.string.listen_next), nextPendingIntent));

        final String title = metadata.getString("ITEM_TITLE");

        final long trackNumber = metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
        // A track number of -1 shows the bare title; otherwise the zero-based number is shown
        // counting from one, so title "Lesson" with track 2 becomes "Lesson (3)".
        final String displayTitle = trackNumber == -1 ? title : String.format(Locale.US, "%s (%d)", title, trackNumber + 1);

        builder.setShowWhen(false).setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0, 2, 4)
                .setMediaSession(sessionToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP))
        )
                .setSmallIcon(R.drawable.ic_media_notification)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentPendingIntent)
                .setContentTitle(displayTitle)
                .setContentText(service.getString(R.string.listen_artist));

        // With a null state the notification is neither made ongoing nor taken out of the
        // foreground.
        if (playbackState != null) {
            if (playbackState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                // Leaves foreground mode but keeps the notification, because the false argument
                // stops it being removed; a paused notification can then be swiped away.
                stopForeground();
            }
            // Only PLAYING makes the notification ongoing, so it cannot be dismissed while audio
            // runs.
            builder.setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
        }

        // Stored artwork is set at once; a remote image may only be attached later by the image
        // loader callback.
        applyArtwork(builder, metadata);

        return builder.build();
    }

    private void loadArtworkFromUrl(String url, final NotificationCompat.Builder builder) {

        ApiUrlFactory.getInstance(service).getImageLoader()
                .get(url, new ImageLoader.ImageListener() {

                    // Failures are ignored, and the notification stays without a remote image.
                    @Override
                    public void onErrorResponse(VolleyError request) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // A response without a bitmap, or one for a builder that a newer build has
                        // replaced, is ignored, so a slow download cannot put old artwork on a
                        // newer notification.
                        if (response.getBitmap() != null && builder == currentBuilder) {
                            builder.setLargeIcon(response.getBitmap());
                            // When not started, the bitmap stays on the builder without a repost.
                            if (started) {
                                notificationManager.notify(NOTIFICATION_ID, builder.build());
                            }
                        }
                    }
                });
    }

    private void stopForeground() {
        service.stopForeground(false);
    }

    private void applyArtwork(final NotificationCompat.Builder builder, final MediaMetadataCompat metadata) {

        final String courseId = metadata.getString("ITEM_COURSE_ID");
        final String lessonId = metadata.getString("ITEM_LESSON_ID");
        final MediaDescriptionCompat description = metadata.getDescription();
        final OfflineMediaStore store = OfflineMediaStore.getInstance(service);

        // A course ID takes precedence even if a lesson ID is also set; the lesson ID is only
        // checked when there is no course ID.
        if (courseId != null) {
            Bitmap artwork = store.getCourseImage(courseId);
            if (artwork == null) {
                // Falls back to the description's icon URI when the store has no image; a null URI
                // leaves the notification without artwork.
                setArtworkFromUri(builder, description.getIconUri());
            }
            else {
                builder.setLargeIcon(artwork);
            }
        }
        else if (lessonId != null) {
            Bitmap artwork = store.getLessonImage(lessonId);
            if (artwork == null) {
                setArtworkFromUri(builder, description.getIconUri());
            }
            else {
                builder.setLargeIcon(artwork);
            }
        }
        else {
            setArtworkFromUri(builder, description.getIconUri());
        }

    }

    private void setArtworkFromUri(final NotificationCompat.Builder builder, Uri uri) {
        if (uri != null) {
            loadArtworkFromUrl(uri.toString(), builder);
        }
    }

    private void seekBy(int seconds) {
        // The position comes from the controller's last reported state.
        final PlaybackStateCompat state = controller.getPlaybackState();
        // Seconds become milliseconds. With getPosition() at 12000 and seconds -5, the target is 7000.
        final long target = state.getPosition() + seconds * 1000;
        transportControls.seekTo(target);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();
        // Intents without an action are ignored, and unknown actions fall through the switch with
        // no effect.
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_PAUSE:
                transportControls.pause();
                break;
            case ACTION_PLAY:
                transportControls.play();
                break;
            case ACTION_SKIP_BACKWARD:
                seekBy(-5);
                break;
            case ACTION_SKIP_FORWARD:
                seekBy(5);
                break;
            case ACTION_PREVIOUS:
                transportControls.skipToPrevious();
                break;
            case ACTION_NEXT:
                transportControls.skipToNext();
                break;
        }
    }

    private void updateSessionToken() {
        MediaSessionCompat.Token freshToken = service.getSessionToken();
        // The controller is rebuilt only when the token is new or different, and the callback
        // moves from the old controller to the new one.
        if (sessionToken == null || !sessionToken.equals(freshToken)) {
            if (controller != null) {
                controller.unregisterCallback(callback);
            }
            sessionToken = freshToken;
            controller = new MediaControllerCompat(service, sessionToken);
            transportControls = controller.getTransportControls();
            // Before start, registration is left to startNotification, which registers the
            // callback itself.
            if (started) {
                controller.registerCallback(callback);
            }
        }
    }

    public void startNotification() {

        LogUtil.logDebug("startNotification called");

        if (started) {
            return;
        }

        // Reads the current metadata and state directly, since the callback is not registered yet
        // and no change event has delivered them.
        metadata = controller.getMetadata();
        playbackState = controller.getPlaybackState();

        final Notification notification = buildNotification();
        // Without a notification nothing is registered and started stays false, so a later call
        // can try again.
        if (notification == null) {
            return;
        }

        controller.registerCallback(callback);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_SKIP_BACKWARD);
        filter.addAction(ACTION_SKIP_FORWARD);
        filter.addAction(ACTION_PREVIOUS);
        filter.addAction(ACTION_NEXT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On newer releases the receiver is registered as not exported, so other apps cannot
            // deliver these actions.
            service.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            service.registerReceiver(this, filter);
        }

        // startForegroundService requires the service to call startForeground promptly, which the
        // next line does with the notification already built.
        ContextCompat.startForegroundService(service, new Intent(service, PlaybackService.class));
        service.startForeground(NOTIFICATION_ID, notification);

        started = true;
    }

    public void stopNotification() {

        LogUtil.logDebug("stopNotification called");
        if (started) {
            // Cleared first, so the guard makes repeated calls do nothing.
            started = false;
            controller.unregisterCallback(callback);
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; it is swallowed here so the service still stops.
            try {
                notificationManager.cancel(NOTIFICATION_ID);
                service.unregisterReceiver(this);
            }
            catch (IllegalArgumentException ex) {
            }
            service.stopSelf();
            // The true argument removes the notification along with foreground mode.
            service.stopForeground(true);
        }
    }
}
