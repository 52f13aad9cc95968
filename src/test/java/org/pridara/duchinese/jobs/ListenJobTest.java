/*
 * Tests lesson listening end to end under Robolectric. A lesson preview opens the Listen screen,
 * which binds to PlaybackService, and the tests drive its media session through screen buttons,
 * notification actions, media-button intents and audio focus, both without a subscription and
 * after a purchase the test backend accepts. setUp fetches the backend's home document and stores
 * its first section in SessionStore, and each test loads that section back as its list of lessons.
 * The three Bridge shadows connect Robolectric's framework MediaSession and MediaController
 * through static state shared across tests, so setUp clears that state first. startService must
 * run before a Listen screen opens so that its bind reaches the created service.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.HomeResponse;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.services.PlaybackService;
import org.pridara.duchinese.ui.views.lesson.LessonActivity;
import org.pridara.duchinese.ui.views.lesson.ListenActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import app.audio.playback.PlaylistManager;
import app.audio.playback.RepeatMode;
import app.billing.BillingManager;
import app.core.Analytics;
import app.core.JsonSupport;
import app.storage.LessonCache;
import app.storage.SessionStore;
import app.study.AppPreferences;
import app.study.Identifiable;
import app.study.UserManager;

/**
 * Listening to lessons: from a lesson preview to the Listen screen and the playback service,
 * unpaid and after a purchase verified by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ListenJobTest.BridgeSession.class, ListenJobTest.BridgeController.class, ListenJobTest.BridgeControls.class})
public class ListenJobTest {
    private Application app;
    // Controller of the service made by startService; the MediaControllerCompat instances in the
    // tests connect through its session token.
    private ServiceController<PlaybackService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static shadow fields outlive a test, so controllers and metadata left by an earlier test
        // are cleared here.
        BridgeSession.controllers.clear();
        BridgeSession.metadata = null;
        TestServers.pointAppAt(app);
        String url = TestServers.backend().getBaseUrl() + TestServers.backend().pathOf("server_documents_home_path");
        HomeResponse home;
        // The document is read over HTTP straight from the backend and parsed with the app's own
        // JSON reader.
        try (InputStream in = new URL(url).openStream()) {
            home = JsonSupport.getReader().forType(HomeResponse.class).readValue(in);
        }
        // The first section is taken to be a ListableSection, and tests pick lessons from it by
        // index.
        Content.ListableSection section = (Content.ListableSection) home.getSections().get(0);
        SessionStore.getInstance(app).saveSession(SessionStore.SessionFile.Section, section);
    }

    /** The service as the system starts it when the Listen screen binds. */
    private void startService() {
        // Only onCreate runs here; onStartCommand runs later, in tests that send the service an
        // intent.
        service = Robolectric.buildService(PlaybackService.class).create();
        Intent bind = new Intent("android.media.browse.MediaBrowserService")
                .setComponent(new ComponentName(app, PlaybackService.class));
        // After this, a bindService call for this intent connects to the service created above
        // through the binder its onBind returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), service.get().onBind(bind));
    }

    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds. Each round moves the main looper's clock on by 10 ms, so delayed
        // tasks such as player updates run, then sleeps 10 ms so other threads can progress; that
        // is about ten seconds at most. A timeout does not fail here; the next assertion does.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListenActivity openListenFromPreview(JsonLesson lesson) throws Exception {
        return openListenFromPreview(lesson, Analytics.Source.unknown).get();
    }

    // This overload returns the controller so a caller can recreate the Listen screen; the preview
    // activity is never ended.
    private ActivityController<ListenActivity> openListenFromPreview(JsonLesson lesson, Analytics.Source source) throws Exception {
        LessonActivity preview = Robolectric.buildActivity(LessonActivity.class,
                LessonActivity.intentForLesson(app, lesson, source, null)).setup().get();
        // Idling runs the work the preview posted during setup before Listen is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.listen).performClick();
        // Clicking Listen only records the started intent; the Listen screen is then built from
        // that intent.
        Intent listen = shadowOf(preview).getNextStartedActivity();
        assertEquals(ListenActivity.class.getName(), listen.getComponent().getClassName());
        return Robolectric.buildActivity(ListenActivity.class, listen).setup();
    }

    @Test
    public void unpaidPlayShowsLockedDialog() throws Exception {
        Content.ListableSection section = SessionStore.getInstance(app).loadSession(SessionStore.SessionFile.Section);
        startService();
        ListenActivity activity = openListenFromPreview((JsonLesson) section.getItems().get(1));
        idleUntil(() -> activity.findViewById(R.id.button_play).isEnabled());
        // Pressing play without a subscription shows the locked dialog instead of starting
        // playback.
        activity.findViewById(R.id.button_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.title_dialog_listen_locked),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The session is checked through its token as well, so the test also confirms that
        // playback did not start behind the dialog.
        assertTrue(new MediaControllerCompat(app, service.get().getSessionToken()).getPlaybackState().getState()
                != PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void paidListenerPlaysLessonAudioAndControlsSession() throws Exception {
        Content.ListableSection section = SessionStore.getInstance(app).loadSession(SessionStore.SessionFile.Section);
        JsonLesson lesson = (JsonLesson) section.getItems().get(1);
        ListenActivity activity = subscribeAndListen(lesson);
        MediaControllerCompat session = new MediaControllerCompat(app, service.get().getSessionToken());
        // The sample MP3 came from the stand-in into the cache and its length was parsed.
        assertTrue(LessonCache.getInstance(app).audioEntry(lesson.getIdentifier(), lesson.getAudioFingerprint()).exists());
        // Under the host, ExoPlayer's clock may run the short sample to its end and auto-advance
        // the playlist: the session holds this lesson or one after it in the section.
        java.util.List<String> fromLesson = new java.util.ArrayList<>();
        // Ids from section index 1 onward, so an index into fromLesson is one less than the same
        // lesson's index in the section.
        for (Object item : section.getItems().subList(1, section.getItems().size())) {
            fromLesson.add(((JsonLesson) item).getIdentifier());
        }
        assertTrue(fromLesson.contains(session.getMetadata().getString("ITEM_LESSON_ID")));
        long length = duration(session);
        // Minutes and seconds of the duration in ms: 83,500 ms gives 83500 / 60000 = 1 and 83500 /
        // 1000 % 60 = 23, so "01:23".
        assertEquals(String.format(Locale.US, "%02d:%02d", length / 60000, length / 1000 % 60),
                ((TextView) activity.findViewById(R.id.duration_text)).getText().toString());

        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(session));
        // One press of the speed button sets the rate to 1.25.
        activity.findViewById(R.id.speed_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.25f, session.getPlaybackState().getPlaybackSpeed(), 0.001f);
        activity.findViewById(R.id.repeat_button).performClick();
        // The repeat choice is stored in AppPreferences, not only in the session.
        assertEquals(RepeatMode.REPEAT_MODE_ONE, AppPreferences.getRepeatMode(app));
        activity.findViewById(R.id.button_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(session));
        final String current = session.getMetadata().getString("ITEM_LESSON_ID");
        // fromLesson starts at section index 1, so adding 1 turns its index into the current
        // lesson's index in the section.
        int at = fromLesson.indexOf(current) + 1;

        activity.findViewById(R.id.button_skip_forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After skipping forward, the expected position is 5,000 ms, or the whole length if the
        // audio is shorter.
        assertEquals(Math.min(5000, length), session.getPlaybackState().getPosition());
        // The expected text only holds below ten seconds: a length of 3,600 ms gives 3 whole
        // seconds, "00:03".
        assertEquals("00:0" + Math.min(5000, length) / 1000, ((TextView) activity.findViewById(R.id.elapsed_time_text)).getText().toString());
        // The two times stand apart, each whole, within their row.
        TextView elapsed = activity.findViewById(R.id.elapsed_time_text);
        TextView total = activity.findViewById(R.id.duration_text);
        // Measured text widths show that the elapsed time does not run into the total, and that
        // the total is neither clipped nor pushed past its parent's right edge.
        assertTrue(total.getLeft() >= elapsed.getLeft() + elapsed.getPaint().measureText(elapsed.getText().toString())
                && total.getWidth() >= total.getPaint().measureText(total.getText().toString())
                && total.getRight() <= ((android.view.View) total.getParent()).getWidth());
        activity.findViewById(R.id.button_skip_back_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The larger skip back lands at position 0.
        assertEquals(0, session.getPlaybackState().getPosition());
        activity.findViewById(R.id.button_next).performClick();
        idleUntil(() -> !current.equals(session.getMetadata().getString("ITEM_LESSON_ID")));
        // at is the section index of the lesson that was playing, and next wraps past the end:
        // with 4 items and at = 3, the expected lesson is index 0.
        assertEquals(section.getItems().get((at + 1) % section.getItems().size()).getIdentifier(),
                session.getMetadata().getString("ITEM_LESSON_ID"));
        activity.findViewById(R.id.button_previous).performClick();
        // Previous from the next lesson goes back to the lesson that was playing.
        idleUntil(() -> current.equals(session.getMetadata().getString("ITEM_LESSON_ID")));
        assertEquals(current, session.getMetadata().getString("ITEM_LESSON_ID"));
    }

    @Test
    public void notificationButtonsAndMediaButtonsReachSession() throws Exception {
        Content.ListableSection section = SessionStore.getInstance(app).loadSession(SessionStore.SessionFile.Section);
        subscribeAndListen((JsonLesson) section.getItems().get(0));
        MediaControllerCompat session = new MediaControllerCompat(app, service.get().getSessionToken());
        // Pause and play are sent as the notification's own PendingIntents, the way a tap on the
        // notification fires them.
        pressNotification(app.getString(R.string.listen_label_pause));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(session));
        pressNotification(app.getString(R.string.listen_label_play));
        // Play may first load the audio of the lesson the session moved on to.
        idleUntil(() -> state(session) != PlaybackStateCompat.STATE_BUFFERING);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(session));
        // Playing again puts the service back in the foreground.
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        // The media-button intent reaches the service through onStartCommand, with flags 0 and
        // start id 2.
        service.withIntent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE))).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(session));
        // The sample's short audio may have played to its end and moved on: next follows the lesson the session holds.
        int at = 0;
        // Scans for the section index of the lesson the session currently holds.
        while (!section.getItems().get(at).getIdentifier().equals(session.getMetadata().getString("ITEM_LESSON_ID"))) {
            at++;
        }
        // After the last item, the expected next lesson wraps to index 0.
        String next = section.getItems().get((at + 1) % section.getItems().size()).getIdentifier();
        pressNotification(app.getString(R.string.listen_next));
        idleUntil(() -> next.equals(session.getMetadata().getString("ITEM_LESSON_ID")));
        assertEquals(next, session.getMetadata().getString("ITEM_LESSON_ID"));
    }

    @Test
    public void anotherAppTakingAudioPausesListening() throws Exception {
        // While a lesson plays, another app takes the audio for a moment: the lesson pauses.
        Content.ListableSection section = SessionStore.getInstance(app).loadSession(SessionStore.SessionFile.Section);
        subscribeAndListen((JsonLesson) section.getItems().get(0));
        MediaControllerCompat session = new MediaControllerCompat(app, service.get().getSessionToken());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Robolectric's AudioManager keeps the last AudioFocusRequest, so calling that request's
        // listener is how the focus change is delivered here.
        shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener()
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(session));
    }

    @Test
    public void backFromRotatedListenKeepsWhereLessonWasFound() throws Exception {
        // A lesson found through search: the user rotates Listen and goes back, still credited to search.
        Content.ListableSection section = SessionStore.getInstance(app).loadSession(SessionStore.SessionFile.Section);
        startService();
        // recreate destroys and rebuilds the Listen screen as a rotation would, and the source
        // given to the preview must survive that.
        ActivityController<ListenActivity> listen = openListenFromPreview((JsonLesson) section.getItems().get(1),
                Analytics.Source.search).recreate();
        listen.get().onBackPressed();
        // Back sets the result intent, whose SOURCE extra carries the Analytics.Source the screen
        // was opened with; the name of search is "Search".
        Analytics.Source back = shadowOf(listen.get()).getResultIntent().getParcelableExtra("org.pridara.duchinese.SOURCE");
        assertEquals("Search", back.getName());
    }

    @Test
    public void playlistAdvancesThroughCourseChaptersAndWraps() throws Exception {
        // A lesson, then a course with two documents, then another lesson: each course chapter
        // becomes a playlist item of its own.
        List<Identifiable> items = Arrays.asList(
                JsonSupport.getReader().forType(JsonLesson.class).readValue("{\"id\":\"a\",\"title\":\"A\"}"),
                JsonSupport.getReader().forType(JsonCourse.class).readValue(
                        "{\"id\":\"c\",\"title\":\"C\",\"type\":\"course\",\"document_ids\":[\"c1\",\"c2\"]}"),
                JsonSupport.getReader().forType(JsonLesson.class).readValue("{\"id\":\"b\",\"title\":\"B\"}"));
        PlaylistManager playlist = new PlaylistManager(app, items);
        playlist.setItemIndex(0);
        PlaylistManager.PlaylistItem first = playlist.currentItem();
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            PlaylistManager.PlaylistItem item = playlist.currentItem();
            // Each entry is lessonId, track number and "!" at the end. Lessons show -1, chapters
            // c1 and c2 show 0 and 1, only b is at the end, and advancing from b comes back to a.
            order.append(item.lessonId()).append(item.trackNumber()).append(playlist.isAtEnd() ? "! " : " ");
            playlist.advance();
        }
        // Moving on cancels the item being resolved; the end wraps to the first item.
        assertTrue(first.isCancelled());
        assertEquals("a-1 c10 c21 b-1! a-1", order.toString().trim());
        playlist.setItemIndex(2);
        // From b at index 2, previous goes to the course's last chapter, c2.
        playlist.moveToPrevious();
        assertEquals("c2", playlist.currentItem().lessonId());
        playlist.setItemIndex(0);
        // At the first item, previous stays there instead of wrapping to the end.
        playlist.moveToPrevious();
        assertEquals("a", playlist.currentItem().lessonId());
    }

    /** Buys through the billing stand-in and the backend's verification, then opens Listen. */
    private ListenActivity subscribeAndListen(JsonLesson lesson) throws Exception {
        // The purchase's token is the one the backend is told on the next line to accept; both are
        // in place before the billing client connects.
        BillingClient.setTestPurchases(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"yomu.subscription/p1m\","
                + "\"purchaseToken\":\"tok-listen\",\"purchaseState\":0}", "sig"));
        TestServers.backend().markPurchaseValid("tok-listen");
        BillingManager billing = new BillingManager(app);
        // Once connected, purchases are queried; the test then waits for UserManager to report the
        // subscription.
        billing.connect(ready -> billing.queryPurchases(() -> { }));
        idleUntil(() -> UserManager.isSubscribed(app));
        assertTrue(UserManager.isSubscribed(app));
        startService();
        ListenActivity activity = openListenFromPreview(lesson);
        MediaControllerCompat session = new MediaControllerCompat(app, service.get().getSessionToken());
        // A subscriber's Listen screen starts playing once the lesson audio is loaded.
        idleUntil(() -> duration(session) > 0 && state(session) == PlaybackStateCompat.STATE_PLAYING);
        return activity;
    }

    private void pressNotification(String label) throws Exception {
        // The notification posted under id 14931 is preferred; the last foreground notification is
        // used when nothing is posted there.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(14931);
        for (Notification.Action action : (posted != null ? posted : notification).actions) {
            // Every action whose title equals the label is sent; with no match nothing is sent,
            // and only the caller's assertion notices.
            if (action.title.toString().equals(label)) {
                action.actionIntent.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long duration(MediaControllerCompat session) {
        // Returns 0 while the session has no metadata yet, so polls can start before the audio has
        // loaded.
        return session.getMetadata() == null ? 0 : session.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    }

    private static int state(MediaControllerCompat session) {
        // Expects the session to have a playback state already.
        return session.getPlaybackState().getState();
    }

    /**
     * Host bridge: Robolectric's framework MediaSession and MediaController do not talk to each
     * other, so transport calls, media buttons and metadata are carried here in-process.
     */
    @Implements(MediaSession.class)
    public static class BridgeSession extends ShadowMediaSession {
        /**
         * The session whose metadata was set most recently; transport calls and media buttons go
         * to its callback.
         */
        static MediaSession last;
        /**
         * Returned by BridgeController.getMetadata, so every controller sees the same metadata.
         */
        static MediaMetadata metadata;
        /**
         * Controllers that registered a callback; setMetadata notifies each one.
         */
        static final List<BridgeController> controllers = new ArrayList<>();
        @RealObject private MediaSession real;

        @Implementation
        protected void setMetadata(MediaMetadata m) {
            last = real;
            metadata = m;
            // Both lists are copied, so a callback that registers or unregisters during
            // notification does not change the list being iterated.
            for (BridgeController controller : new ArrayList<>(controllers)) {
                for (MediaController.Callback callback : new ArrayList<>(controller.getCallbacks())) {
                    callback.onMetadataChanged(m);
                }
            }
        }

        static MediaSession.Callback callback() {
            // Reads the framework's private mCallback, a wrapper object, and then that object's
            // own mCallback, which holds the MediaSession.Callback the service set; both field
            // names depend on framework internals.
            Object handler = ReflectionHelpers.getField(last, "mCallback");
            return ReflectionHelpers.getField(handler, "mCallback");
        }
    }

    @Implements(MediaController.class)
    public static class BridgeController extends ShadowMediaController {
        @Implementation
        protected MediaMetadata getMetadata() {
            return BridgeSession.metadata;
        }

        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            // The shadow's own registration is kept so that getCallbacks returns this callback
            // when setMetadata notifies.
            super.registerCallback(callback, handler);
            BridgeSession.controllers.add(this);
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // The KeyEvent is wrapped in an ACTION_MEDIA_BUTTON intent, the form that
            // MediaSession.Callback.onMediaButtonEvent takes.
            return BridgeSession.callback().onMediaButtonEvent(
                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
    }

    // Each transport call runs the matching session callback at once on the calling thread, so the
    // session's state has changed when the call returns. MediaControllerCompat's transport
    // controls go through the framework TransportControls, so the tests' controls calls land here.
    @Implements(MediaController.TransportControls.class)
    public static class BridgeControls {
        @Implementation protected void play() { BridgeSession.callback().onPlay(); }
        @Implementation protected void pause() { BridgeSession.callback().onPause(); }
        @Implementation protected void stop() { BridgeSession.callback().onStop(); }
        @Implementation protected void seekTo(long pos) { BridgeSession.callback().onSeekTo(pos); }
        @Implementation protected void skipToNext() { BridgeSession.callback().onSkipToNext(); }
        @Implementation protected void skipToPrevious() { BridgeSession.callback().onSkipToPrevious(); }
        @Implementation protected void sendCustomAction(String action, Bundle args) {
            BridgeSession.callback().onCustomAction(action, args);
        }
    }
}
