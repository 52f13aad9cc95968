/*
 * Runs the account flows end to end under Robolectric against the test servers: device
 * registration and profile sync, sign-up, sign-in and sign-out, the account settings pages, and
 * push messages. The helpers drive real screens by starting MainActivity on its settings tab,
 * clicking the account buttons, catching the next started intent and building that activity, then
 * filling its form. waitFor bridges the gap between the main looper and the app's background
 * threads by idling one and sleeping for the other until a condition holds.
 */
package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridara.duchinese.DuFcmMessagingService;
import org.pridara.duchinese.TestServers;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.views.MainActivity;
import org.pridara.duchinese.ui.views.course.CourseActivity;
import org.pridara.yomuyomu.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.JsonSupport;
import app.study.MarqueeDocument;
import app.study.UserManager;
import app.storage.FavoriteStore;
import app.storage.LocalWordRepository;
import app.storage.ReadStore;

@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    /**
     * The Robolectric Application of the current test; each test gets a new one.
     */
    private Application context;
    private UserManager user;
    /**
     * Kept so a test can pause and resume the same settings screen after signing out.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Starts the servers on first use and points the backend URL preference at them before
        // UserManager is created below.
        TestServers.pointAppAt(context);
        // Set before any MainActivity is built in these tests.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IntroductionFinished", true).commit();
        // The same UserManager the screens use, so its state shows what they did.
        user = UserManager.getInstance(context);
    }

    /**
     * Polls up to 400 times. Each round advances the main looper by 50 ms of posted work and
     * sleeps 10 ms so background threads can progress. The final assert fails with the given
     * description if the condition never held.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Registration finishes in the background; later steps need a registered user.
     */
    private void register() throws InterruptedException {
        user.registerUser();
        waitFor("registered", user::isRegistered);
    }

    /**
     * Returns the children of the screen's root layout in order. The tests rely on index 0 being
     * the email field, index 1 the password field, and the last child the submit control.
     */
    private static View[] form(android.app.Activity activity) {
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View[] views = new View[form.getChildCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = form.getChildAt(i);
        }
        return views;
    }

    /**
     * The screen finishes only when the server accepts the form, so this waits for that success.
     */
    private void submitAccountForm(int title, String email, String password) throws InterruptedException {
        android.app.Activity screen = openAccountScreen(title, email, password);
        waitFor("account screen closes", screen::isFinishing);
    }

    /** Opens the settings tab, clicks the account button with this title and submits its form. */
    private android.app.Activity openAccountScreen(int title, String email, String password) {
        // Matches by the button's text against the string resource. Every child of the first row
        // is cast to Button, and if several match, the last one wins.
        MainActivity main = settingsTab();
        ViewGroup account = main.findViewById(R.id.main_account);
        Button button = null;
        ViewGroup row = (ViewGroup) account.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((Button) row.getChildAt(i)).getText().toString().equals(context.getString(title))) {
                button = (Button) row.getChildAt(i);
            }
        }
        // Fails here when no button has that title, for example a sign-up button looked for while
        // signed in.
        assertNotNull(button);
        button.performClick();
        // The click only records an intent under Robolectric; building its activity by hand is
        // what actually opens the screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        android.app.Activity screen = Robolectric.buildActivity(
                (Class<? extends android.app.Activity>) classOf(started), started).setup().get();
        View[] form = form(screen);
        ((EditText) form[0]).setText(email);
        ((EditText) form[1]).setText(password);
        // Submits the form without waiting; callers decide what to wait for.
        form[form.length - 1].performClick();
        return screen;
    }

    private MainActivity settingsTab() {
        // The TAB extra opens MainActivity directly on the settings tab.
        Intent intent = new Intent(context, MainActivity.class).putExtra("org.pridara.duchinese.TAB", MainActivity.TAB_SETTINGS);
        mainScreen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return mainScreen.get();
    }

    /** Opens the account screen with the settings tab's account button of a signed-in user. */
    private static android.app.Activity accountScreen(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_account)).getChildAt(0).performClick();
        // Expects the first child of the account area to be the signed-in user's account button,
        // and takes the intent its click recorded.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity((Class<? extends android.app.Activity>) classOf(started), started).setup().get();
    }

    /**
     * A missing class means the click started an unexpected screen; AssertionError fails the test.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The array gives the callback a flag it can set from inside the lambda.
     */
    private void sync() throws InterruptedException {
        boolean[] done = {false};
        app.study.SyncManager.getInstance(context).requestSync(() -> done[0] = true);
        waitFor("sync finished", () -> done[0]);
    }

    /**
     * A new device registers and gets credentials. Changing the level starts a profile sync, which
     * is seen as isSynchronized. The introductory offer then arrives from the backend.
     */
    @Test
    public void firstStartRegistersDeviceSyncsProfileAndFetchesOffer() throws Exception {
        register();
        assertNotNull(user.getCredentialsNode());
        user.setLevel("Beginner I");
        waitFor("device profile synced", () -> user.getPreferences().getBoolean("isSynchronized", false));
        user.fetchIntroductoryOffer();
        waitFor("offer fetched", () -> user.getIntroductoryOffer() != null);
    }

    /**
     * Data saved while signed in is uploaded, removed locally on sign-out, and restored when the
     * same account signs in on a new device.
     */
    @Test
    public void savedDataSurvivesSignInOnFreshInstall() throws Exception {
        register();
        // nanoTime keeps the email unique, because the servers live for the whole JVM and a second
        // sign-up with the same email is refused.
        String email = "reader" + System.nanoTime() + "@example.org";
        submitAccountForm(R.string.title_activity_user_sign_up, email, "secret123");
        assertEquals(email, user.getEmail());
        // The course screen, opened from the home feed.
        TestServers.online(context);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("home feed shown", () -> HomeJobTest.shown(home).contains("はじめての日本語"));
        HomeJobTest.tap(home, "はじめての日本語");
        Intent course = shadowOf(home).getNextStartedActivity();
        // The course screen is kept so its like button can be clicked after the first sync.
        View like = Robolectric.buildActivity(CourseActivity.class, course).setup().get().findViewById(R.id.like);

        JsonLesson neko = JsonSupport.getMapper().readValue(
                "{\"id\":\"neko\",\"title\":\"Neko\",\"level\":\"Beginner I\",\"tag_list\":[\"cats\"]}", JsonLesson.class);
        JsonLesson asagohan = JsonSupport.getMapper().readValue(
                "{\"id\":\"asagohan\",\"title\":\"Asagohan\",\"level\":\"Beginner II\",\"tag_list\":[]}", JsonLesson.class);
        // The favourite is synced before it is removed, so the later removal has to go up as a
        // change of its own.
        FavoriteStore.getInstance(context).favoriteLesson(asagohan);
        sync();
        // Removed after it went up: the removal goes up too.
        FavoriteStore.getInstance(context).unfavoriteLesson(asagohan);
        like.performClick(); // the course liked on its screen
        FavoriteStore.getInstance(context).favoriteLesson(neko);
        ReadStore.getInstance(context).markRead("gakkou");
        // The path is relative to the working directory, which the test servers also treat as the
        // project folder.
        String crd = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/sample/crd/ame.json")), "UTF-8");
        LocalWordRepository words = LocalWordRepository.getInstance(context);
        MarqueeDocument ame = MarqueeDocument.Companion.parse(crd, false);
        // Sets the document id and title the saved word records as its source.
        ame.identifier = "ame";
        ame.title = "Ame";
        assertTrue(words.insertWord(0, ame));
        // The changes ask for a sync themselves ("NeedSync"). A sync that started before them may
        // end first: they have gone up once the favourites no longer wait for a sync.
        waitFor("changes synced", () -> {
            // try-with-resources closes each polled cursor. Zero rows waiting for sync means all
            // changes have gone up.
            try (android.database.Cursor unsynced = FavoriteStore.getInstance(context).queryNeedsSync()) {
                return unsynced.getCount() == 0;
            }
        });

        // Sign out from the account screen that settings open: the local copies go, the main screen stays.
        MainActivity main = settingsTab();
        // The account screen shows the signed-in email, which proves the sign-up took.
        android.app.Activity account = accountScreen(main);
        assertEquals(email, ((TextView) account.findViewById(R.id.user_email)).getText().toString());
        account.findViewById(R.id.user_log_out).performClick();
        waitFor("signed out", () -> !user.hasEmail());
        // Local read marks are cleared as part of signing out, before the dialog is confirmed.
        assertFalse(ReadStore.getInstance(context).isRead("gakkou"));
        waitFor("signed-out dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click posted by the dialog so the account screen can finish.
        ShadowLooper.idleMainLooper();
        assertTrue(account.isFinishing());
        assertFalse(main.isFinishing());
        // Pause and resume make the settings tab rebuild its account row, whose first button now
        // offers login.
        mainScreen.pause().resume();
        ViewGroup signIn = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_account)).getChildAt(0);
        assertEquals(context.getString(R.string.title_activity_user_login), ((Button) signIn.getChildAt(0)).getText().toString());

        // A fresh install: no user preferences, a new device.
        user.getPreferences().edit().clear().commit();
        register();
        submitAccountForm(R.string.title_activity_user_login, email, "secret123");
        assertEquals(email, user.getEmail());
        // The login screen syncs the account's data back by itself.
        waitFor("account's data back", () -> FavoriteStore.getInstance(context).isLessonFavorite(neko)
                && ReadStore.getInstance(context).isRead("gakkou") && words.recentWords().size() == 1);
        // asagohan stays unliked because its removal was synced before sign-out.
        assertFalse(FavoriteStore.getInstance(context).isLessonFavorite(asagohan));
        // The saved word comes back with its sentence's romaji.
        try (android.database.Cursor back = words.searchWords(LocalWordRepository.getActiveSelection(), null, null)) {
            assertTrue(back.moveToFirst());
            // The word row's sentence_romaji comes back non-empty.
            assertFalse(back.getString(back.getColumnIndexOrThrow("sentence_romaji")).isEmpty());
        }
        // A new course screen shows the course liked, proving the like survived the round trip.
        assertTrue(Robolectric.buildActivity(CourseActivity.class, course).setup().get().findViewById(R.id.like).isSelected());
    }

    /**
     * A sign-up with an email already taken and the short password "abc" shows errors on both
     * fields. A wrong password keeps the user signed out.
     */
    @Test
    public void signUpRejectionShowsFieldErrorsAndWrongPasswordKeepsUserOut() throws Exception {
        register();
        String email = "taken" + System.nanoTime() + "@example.org";
        submitAccountForm(R.string.title_activity_user_sign_up, email, "secret123");
        // Signs out of the new account so the sign-up button shows again.
        accountScreen(settingsTab()).findViewById(R.id.user_log_out).performClick();
        waitFor("signed out", () -> !user.hasEmail());

        android.app.Activity signUp = openAccountScreen(R.string.title_activity_user_sign_up, email, "abc");
        View[] form = form(signUp);
        // The test waits on the password error, then checks the email error, assuming both are set
        // by the same response.
        waitFor("field errors shown", () -> ((EditText) form[1]).getError() != null);
        assertEquals("Email has already been taken", String.valueOf(((EditText) form[0]).getError()));
        // The screen stays open after the server refuses the sign-up.
        assertFalse(signUp.isFinishing());

        android.app.Activity signIn = openAccountScreen(R.string.title_activity_user_login, email, "wrong-password");
        // The test treats the third form child becoming enabled again as the sign of the server's
        // refusal.
        waitFor("sign-in refused", () -> form(signIn)[2].isEnabled());
        assertFalse(signIn.isFinishing());
        // The refusal is shown as a toast, not as field errors.
        assertEquals("Invalid email or password.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(user.hasEmail());
    }

    /**
     * The change-password page opens with the user's uuid in its URL, and deleting the account
     * signs the user out so the same credentials no longer work.
     */
    @Test
    public void accountSettingsOpenPasswordPageAndDeleteAccount() throws Exception {
        register();
        String email = "gone" + System.nanoTime() + "@example.org";
        submitAccountForm(R.string.title_activity_user_sign_up, email, "secret123");
        android.app.Activity account = accountScreen(settingsTab());
        account.findViewById(R.id.user_change_password).performClick();
        Intent page = shadowOf(account).getNextStartedActivity();
        android.app.Activity web = Robolectric.buildActivity(
                org.pridara.duchinese.ui.views.settings.UserWebActivity.class, page).setup().get();
        // The uuid is passed as the URL-encoded user[uuid] query parameter.
        assertTrue(String.valueOf(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl())
                .contains("user%5Buuid%5D=" + user.getUuid()));
        account.findViewById(R.id.user_delete_account).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The deletion runs on this dialog's negative button.
        confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("account deleted", () -> !user.hasEmail());

        android.app.Activity signIn = openAccountScreen(R.string.title_activity_user_login, email, "secret123");
        // The refused sign-in re-enables the form's third child.
        waitFor("sign-in refused", () -> form(signIn)[2].isEnabled());
        assertFalse(user.hasEmail());
    }

    /**
     * A notification message is posted only with the POST_NOTIFICATIONS permission, on the
     * "NewLessons" channel. A new push token is stored and synced.
     */
    @Test
    public void pushMessagePostsNotificationAndNewTokenSyncs() throws Exception {
        register();
        DuFcmMessagingService service = Robolectric.buildService(DuFcmMessagingService.class).create().get();
        Bundle data = new Bundle();
        // These gcm.n keys make the RemoteMessage carry a notification with this title, body, icon
        // and colour; the icon name matches no resource.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New lessons");
        data.putString("gcm.n.body", "Three new stories");
        data.putString("gcm.n.icon", "no_such_icon");
        data.putString("gcm.n.color", "#FF0000");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(new RemoteMessage(data));
        // With the permission denied, nothing is posted.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(new RemoteMessage(data));
        // After the grant, the same message posts exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("NewLessons", posted.getChannelId());
        assertEquals("New lessons", posted.extras.getString(android.app.Notification.EXTRA_TITLE));

        service.onNewToken("push-token-1");
        assertEquals("push-token-1", user.getGcmToken());
        // The token change leads to a profile sync, shown by isSynchronized.
        waitFor("token synced", () -> user.getPreferences().getBoolean("isSynchronized", false));
    }

    /**
     * Runs without registering, so posting does not depend on a registered user.
     */
    @Test
    public void plainPushMessagesPostWithoutColourAndDataOnlyIsQuiet() throws Exception {
        // A message with no colour shows a notification; one with only data shows none.
        DuFcmMessagingService service = Robolectric.buildService(DuFcmMessagingService.class).create().get();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle plain = new Bundle();
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.title", "New lessons");
        plain.putString("gcm.n.body", "Three new stories");
        plain.putString("gcm.n.icon", "no_such_icon");
        // No colour key is set, and the message still posts.
        service.onMessageReceived(new RemoteMessage(plain));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("New lessons", shadowOf(manager).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        Bundle data = new Bundle();
        data.putString("lesson", "neko");
        // A message with only a data key and no gcm.n keys posts nothing.
        service.onMessageReceived(new RemoteMessage(data));
        // The count stays at one: only the earlier plain message was posted.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
