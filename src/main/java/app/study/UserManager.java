/*
 * Keeps the user's study settings, device credentials and sync flags in SharedPreferences, and
 * drives the network calls that register this device and push its settings to the server.
 * Registration asks registerDevice for a uuid and token, stores them, then posts them through
 * postUserDevice; success sets isRegistered and starts syncUserDevices. Changing the level or GCM
 * token calls resetSync, which clears isSynchronized and sends the settings again until a response
 * arrives. Failed requests are retried by posting runnables to a main-thread Handler, with fixed
 * delays or ApiUrlFactory.retryDelay. Account actions are forwarded to an AccountService that
 * shares this class's request queue.
 */
package app.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.android.volley.toolbox.JsonObjectRequest;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.core.Analytics;
import app.core.JsonSupport;
import app.storage.IntroductoryOfferStore;
import app.storage.ReadingStatsStore;
import app.review2.ProgressListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.pridara.duchinese.FeatureToggles;
import org.pridara.duchinese.models.json.JsonIntroductoryOffer;
import org.pridara.yomuyomu.R;

/**
 * Process-wide singleton obtained through getInstance; it also serves as the ProgressListener
 * whose progress value is the stored studyGoalWords goal.
 */
public class UserManager implements ProgressListener {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static UserManager instance;
    /**
     * AccountService built over this instance and requestQueue; all four enqueue methods delegate
     * to it.
     */
    private final AccountService syncManager;
    private final Context appContext;
    /**
     * Pending device-registration request; registerDevice cancels it before building a new one,
     * and the listeners clear it when a usable response or an error arrives.
     */
    private com.android.volley.toolbox.JsonObjectRequest registerRequest;
    /**
     * Pending credentials post; postUserDevice cancels it before sending again, and both listeners
     * reset it to null.
     */
    private com.android.volley.toolbox.JsonObjectRequest devicesRequest;
    /**
     * Every retry runnable is posted here, so retries run on the main thread after their delay.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used directly only by syncUserDevices; other requests go through ApiUrlFactory.add.
     */
    private com.android.volley.RequestQueue requestQueue;
    /**
     * Number of settings-sync requests sent but not yet answered; read and changed only inside
     * synchronized blocks on this instance.
     */
    private int syncAttempts = 0;
    /**
     * Last introductory-offer request, kept so cancelIntroOfferRequest can stop it.
     */
    private JsonRequest introOfferRequest;
    /**
     * One-element array so the anonymous retry runnable and listeners can change the shared
     * attempt count; it persists across fetchIntroductoryOffer calls and is reset to 0 after a
     * successful store.
     */
    private final int[] introOfferAttempts = {0};

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context appContext) {
        // Reads the ANDROID_ID secure setting; the result is sent as the vendor_id query
        // parameter.
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isSubscribed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the default preferences, not the "User" file, and gives false when the key was
        // never written.
        return prefs.getBoolean("isSubscribed", false);
    }

    /** False when the user has turned this app's notifications off in the system settings. */
    public static boolean isNotificationEnabled(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Receives the uuid and token that registerDevice extracts from the server response.
     */
    private interface CredentialsCallback {
        void onCredentials(String uuid, String token);
    }

    /**
     * Outcome of postUserDevice, supplied by registerUser.
     */
    private interface RegistrationCallback {
        void onSuccess();
        void onFailure();
    }

    private UserManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold the caller's
        // shorter-lived context.
        appContext = context.getApplicationContext();
        com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack());
        // No cache and one network dispatcher thread, so requests on this queue go out one at a
        // time.
        requestQueue = new com.android.volley.RequestQueue(new com.android.volley.toolbox.NoCache(), network, 1);
        // The queue dispatches nothing until start has been called.
        requestQueue.start();
        syncManager = new AccountService(this, appContext, requestQueue);
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the context passed in later
     * calls is ignored.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    @Override
    public int getProgress() {
        // Falls back to 20 when unset; clearUserData restores this same value through onProgress.
        return getPreferences().getInt("studyGoalWords", 20);
    }

    @Override
    public void onProgress(int progress) {
        getPreferences().edit().putInt("studyGoalWords", progress).apply();
    }

    public void setStudyGoalLessons(int studyGoalLessons) {
        getPreferences().edit().putInt("studyGoalLessons", studyGoalLessons).apply();
    }

    public String getLevel() {
        return getPreferences().getString("level", null);
    }

    public boolean setLevel(String level) {
        // commit writes synchronously, so the returned flag tells whether the level was stored,
        // and a resync is started only when it was.
        boolean committed = getPreferences().edit().putString("level", level).commit();
        if (committed) {
            resetSync();
        }
        return committed;
    }

    public boolean hasCharacterSetPreference() {
        // True whenever the key exists, including when it holds "0".
        return PreferenceManager.getDefaultSharedPreferences(appContext).contains("pref_key_character_set");
    }

    private boolean isTraditionalCharacterSet() {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Only the string "1" means traditional; the default "0" and any other value give false.
        String characterSet = defaultPreferences.getString("pref_key_character_set", "0");
        return "1".equals(characterSet);
    }

    public void setTraditionalCharacterSet(boolean traditional) {
        // Synchronous write whose success flag is discarded.
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("pref_key_character_set", traditional ? "1" : "0").commit();
    }

    public boolean isGrammarInfoShown() {
        return getPreferences().getBoolean("grammarInfoShown", false);
    }

    public void setGrammarInfoShown(boolean value) {
        getPreferences().edit().putBoolean("grammarInfoShown", value).apply();
    }

    private String getEstimatedLevel() {
        return getPreferences().getString("estimatedLevel", null);
    }

    public void setEstimatedLevel(String level) {
        String currentLevel = getEstimatedLevel();
        // A null level or one equal to the stored value changes nothing; for example, stored "3"
        // and new "3" give no write and no broadcast.
        if (level != null && !level.equals(currentLevel)) {
            getPreferences().edit().putString("estimatedLevel", level).apply();
            // Broadcast only after the stored estimate actually changed.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("UserEstimatedLevelChanged"));
        }
    }

    public String getUuid() {
        return getPreferences().getString("uuid", null);
    }

    public String getToken() {
        return getPreferences().getString("token", null);
    }

    public String getGcmToken() {
        return getPreferences().getString("gcmToken", null);
    }

    public boolean setGcmToken(String gcmToken) {
        // A null token is rejected with false and nothing is written.
        if (gcmToken == null) {
            return false;
        }
        else if (gcmToken.equals(getGcmToken())) {
            // An unchanged token reports success without writing or resyncing.
            return true;
        }
        // Written synchronously so the return value reflects storage; a successful write triggers
        // a sync that sends the new token.
        boolean committed = getPreferences().edit().putString("gcmToken", gcmToken).commit();
        if (committed) {
            resetSync();
        }
        return committed;
    }

    public String getEmail() {
        return getPreferences().getString("email", null);
    }

    public void setEmail(String email) {
        getPreferences().edit().putString("email", email).apply();
        // The "-1" marker skips analytics; any other value, null included, reports hasEmail(),
        // which is false for null.
        if (!"-1".equals(email)) {
            Analytics.setLoggedIn(hasEmail());
        }
    }

    public boolean isFilterHideStudied() {
        return getPreferences().getBoolean("filterHideStudied", false);
    }

    public void setFilterHideStudied(boolean filterHideStudied) {
        getPreferences().edit().putBoolean("filterHideStudied", filterHideStudied).apply();
    }

    public List<String> getFilterLevels() {
        Set<String> filterLevels = getPreferences().getStringSet("filterLevels", null);
        // Copies the stored set into a new list; the list order follows the set's iteration order,
        // not the order it was saved in.
        return filterLevels != null ? new ArrayList<>(filterLevels) : null;
    }

    public void setFilterLevels(List<String> filterLevels) {
        Set<String> filterLevelSet = null;
        if (filterLevels != null) {
            // Duplicates collapse in the set; a null list stores null, which the editor treats as
            // removing the key.
            filterLevelSet = new HashSet<>(filterLevels);
        }
        getPreferences().edit().putStringSet("filterLevels", filterLevelSet).apply();
    }

    public boolean isLoggedIn() {
        // Requires both a chosen level and completed registration.
        return getLevel() != null && isRegistered();
    }

    // "-1" marks an email that is known to be absent
    public boolean hasEmail() {
        return getEmail() != null && !getEmail().equals("-1");
    }

    public JsonIntroductoryOffer getIntroductoryOffer() {
        IntroductoryOfferStore introductoryOfferStore = IntroductoryOfferStore.get(appContext);
        // Null means no offer is stored, which is the case where fetchIntroductoryOffer sends a
        // request.
        return introductoryOfferStore.read();
    }

    public void fetchIntroductoryOffer() {
        // Cancels any pending fetch first, so each call and each retry leaves at most one request
        // of its own outstanding.
        cancelIntroOfferRequest();
        // With an offer already stored, no request is made and no retry is scheduled.
        if (getIntroductoryOffer() != null) {
            return;
        }
        final ApiUrlFactory apiUrlFactory = ApiUrlFactory.getInstance(appContext);
        Uri.Builder uriBuilder = apiUrlFactory.newBuilder().appendEncodedPath(appContext.getString(R.string.server_introductory_offer_path));
        uriBuilder.appendQueryParameter("platform", "android");
        uriBuilder.appendQueryParameter("vendor_id", getAndroidId(appContext));
        // Aliases the field, so every retry of this fetch counts into the same attempt total.
        final int[] numAttempts = introOfferAttempts;
        final Runnable fetchOfferRunnable = new Runnable() {
            @Override
            public void run() {
                // The count is raised before re-entering, so retryDelay receives the number of
                // retries made so far on the next failure.
                numAttempts[0]++;
                // Re-entering the public method cancels the old request and checks the store again
                // before sending.
                fetchIntroductoryOffer();
            }
        };
        JsonRequest introOfferRequest = new JsonRequest(0, uriBuilder.toString(), new com.android.volley.Response.Listener<JsonNode>() {
            @Override
            public void onResponse(JsonNode jsonResponse) {
                try {
                    // Turns the received tree back into a token stream so the shared reader can
                    // bind it to JsonIntroductoryOffer.
                    JsonParser p = JsonSupport.getReader().treeAsTokens(jsonResponse);
                    JsonIntroductoryOffer introductoryOffer = p.readValueAs(JsonIntroductoryOffer.class);
                    // The start date is the local time of receipt, set after parsing.
                    introductoryOffer.setStartDate(new Date());
                    IntroductoryOfferStore introductoryOfferStore = IntroductoryOfferStore.get(appContext);
                    introductoryOfferStore.write(introductoryOffer);
                    // A successful store resets the shared attempt count, so a later failure
                    // starts again from the first delay.
                    numAttempts[0] = 0;
                    Analytics.setIntroductoryOffer(introductoryOffer);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("IntroductoryOfferSynced"));
                }
                catch (Exception e) {
                    // Any failure while parsing, storing or reporting is retried the same way as a
                    // network error.
                    int retry = ApiUrlFactory.retryDelay(numAttempts[0]);
                    mainHandler.postDelayed(fetchOfferRunnable, retry);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                int retry = ApiUrlFactory.retryDelay(numAttempts[0]);
                mainHandler.postDelayed(fetchOfferRunnable, retry);
            }
        }) {
            @Override
            public com.android.volley.Request.Priority getPriority() {
                // HIGH priority lets this request be dispatched ahead of normal-priority work
                // already waiting.
                return com.android.volley.Request.Priority.HIGH;
            }
        };
        // Remembered before sending so cancelIntroOfferRequest can reach it.
        this.introOfferRequest = introOfferRequest;
        apiUrlFactory.add(introOfferRequest);
    }

    public void cancelIntroOfferRequest() {
        if (introOfferRequest != null) {
            introOfferRequest.cancel();
        }
    }

    public void registerUser() {
        // Registration is skipped entirely once isRegistered is stored as true.
        if (isRegistered()) {
            return;
        }
        // One callback serves both the stored-credentials path and the fresh-credentials path.
        final RegistrationCallback registrationCallback = new RegistrationCallback() {
            @Override
            public void onSuccess() {
                // The flag is set before syncUserDevices runs because that method returns at once
                // for unregistered users; apply updates the in-memory value immediately.
                setRegistered(true);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("UserRegistrationFinished"));
                syncUserDevices();
            }

            @Override
            public void onFailure() {
                // Clearing the stored uuid and token makes the retry request fresh credentials
                // instead of reposting the same ones.
                storeCredentials(null, null);
                // Restarts registration after 10 seconds.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerUser();
                    }
                }, 10 * 1000);
            }
        };
        // Credentials left from an earlier attempt are reused, skipping registerDevice.
        if (getUuid() != null && getToken() != null) {
            postUserDevice(getUuid(), getToken(), registrationCallback);
            return;
        }
        registerDevice(new CredentialsCallback() {
            @Override
            public void onCredentials(final String uuid, final String token) {
                // Credentials are posted only after they have been committed; a failed commit
                // restarts registerUser.
                if (storeCredentials(uuid, token)) {
                    postUserDevice(uuid, token, registrationCallback);
                }
                else {
                    registerUser();
                }
            }
        });
    }

    /**
     * GET request that returns a uuid and token for a new device.
     */
    private void registerDevice(final CredentialsCallback callback) {
        ApiUrlFactory apiUrlFactory = ApiUrlFactory.getInstance(appContext);
        Uri.Builder uriBuilder = apiUrlFactory.newBuilder().appendEncodedPath(appContext.getString(R.string.server_new_user_device_path));
        String androidId = getAndroidId(appContext);
        // When ANDROID_ID is null the vendor_id parameter is left out.
        if (androidId != null) {
            uriBuilder.appendQueryParameter("vendor_id", androidId);
        }
        if (registerRequest != null) {
            registerRequest.cancel();
        }
        // A retry re-enters registerDevice with the same callback, which cancels any pending
        // registration request first.
        final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                registerDevice(callback);
            }
        };
        // Method 0 is Volley's GET; the null body means no JSON is sent.
        JsonObjectRequest registerRequest = new JsonObjectRequest(0, uriBuilder.toString(), null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        // A null response body is retried after 15 seconds.
                        if (jsonResponse == null) {
                            mainHandler.postDelayed(retryRunnable, 15 * 1000);
                            return;
                        }

                        UserManager.this.registerRequest = null;
                        String uuid = null;
                        String token = null;
                        // getString throws when a key is missing, leaving that variable null; for
                        // example {"uuid":"a"} sets uuid to "a", token stays null, and a retry
                        // follows in 15 seconds.
                        try {
                            uuid = jsonResponse.getString("uuid");
                            token = jsonResponse.getString("token");
                        }
                        catch (JSONException e) {}

                        if (uuid != null && token != null) {
                            callback.onCredentials(uuid, token);
                        }
                        else {
                            mainHandler.postDelayed(retryRunnable, 15 * 1000);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        UserManager.this.registerRequest = null;
                        // Retries after 5 s when error.networkResponse is null, and after 15 s when it is set.
                        if (error.networkResponse == null) {
                            mainHandler.postDelayed(retryRunnable, 5 * 1000);
                        }
                        else {
                            mainHandler.postDelayed(retryRunnable, 15 * 1000);
                        }
                    }
                }) {
            @Override
            public com.android.volley.Request.Priority getPriority() {
                // IMMEDIATE is Volley's highest priority, putting registration ahead of other
                // waiting requests.
                return com.android.volley.Request.Priority.IMMEDIATE;
            }
        };
        this.registerRequest = registerRequest;
        apiUrlFactory.add(registerRequest);
    }

    /**
     * POSTs {"user":{"uuid":…,"token":…}} to the user-devices path and reports the result to the
     * callback.
     */
    private void postUserDevice(final String uuid, final String token, final RegistrationCallback callback) {
        ApiUrlFactory apiUrlFactory = ApiUrlFactory.getInstance(appContext);
        Uri.Builder uriBuilder = apiUrlFactory.newBuilder().appendEncodedPath(appContext.getString(R.string.server_user_devices_path));
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonUser = new JSONObject();
            jsonUser.put("uuid", uuid);
            jsonUser.put("token", token);
            jsonObject.put("user", jsonUser);
        }
        catch (JSONException e) {
            // A failure to build the body counts as a registration failure, so the credentials are
            // cleared and registration restarts.
            callback.onFailure();
            return;
        }

        final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                // A retry rebuilds the same body and cancels any request still pending.
                postUserDevice(uuid, token, callback);
            }
        };
        if (devicesRequest != null) {
            devicesRequest.cancel();
        }
        // Method 1 is Volley's POST; the new request is stored in devicesRequest and queued in one
        // step.
        apiUrlFactory.add(devicesRequest = new JsonObjectRequest(1, uriBuilder.toString(), jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        devicesRequest = null;
                        // Any successful response counts, and its body is not read.
                        callback.onSuccess();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        devicesRequest = null;
                        // -1 stands for "no error.networkResponse". The 401 branch is reached only when error.networkResponse
                        // is present.
                        int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                        if (error.networkResponse == null) {
                            mainHandler.postDelayed(retryRunnable, 5 * 1000);
                        }
                        else if (statusCode == 401) {
                            // A 401 goes to onFailure, which discards the stored credentials and
                            // schedules a fresh registration in 10 seconds; every other status
                            // retries the same post after 15 seconds.
                            callback.onFailure();
                        }
                        else {
                            mainHandler.postDelayed(retryRunnable, 15 * 1000);
                        }
                    }
                }) {
            @Override
            public com.android.volley.Request.Priority getPriority() {
                return com.android.volley.Request.Priority.IMMEDIATE;
            }
        });
    }

    /**
     * Writes both values in one commit so uuid and token change together; a null value removes its
     * key instead of storing null.
     */
    private boolean storeCredentials(String uuid, String token) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (uuid != null) {
            editor.putString("uuid", uuid);
        }
        else {
            editor.remove("uuid");
        }

        if (token != null) {
            editor.putString("token", token);
        }
        else {
            editor.remove("token");
        }

        // Synchronous commit, so the caller learns whether the write reached storage.
        return editor.commit();
    }

    public boolean isRegistered() {
        return getPreferences().getBoolean("isRegistered", false);
    }

    /**
     * Kept in the default preferences, not the "User" file.
     */
    public boolean isReceiptVerifying() {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return defaultPreferences.getBoolean("receiptVerifying", false);
    }

    public void setReceiptVerifying(boolean receiptVerifying) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Synchronous write; its success flag is discarded.
        defaultPreferences.edit().putBoolean("receiptVerifying", receiptVerifying).commit();
    }

    private void setRegistered(boolean registered) {
        // apply updates the in-memory value at once and writes to disk in the background.
        getPreferences().edit().putBoolean("isRegistered", registered).apply();
    }

    private boolean isSynchronized() {
        // Defaults to true, so nothing is synced until resetSync first clears the flag.
        return getPreferences().getBoolean("isSynchronized", true);
    }

    private void setSynchronized(boolean isSynchronized) {
        getPreferences().edit().putBoolean("isSynchronized", isSynchronized).apply();
    }

    public boolean needsFullSync() {
        return getPreferences().getBoolean("needsFullSync", false);
    }

    public void setNeedsFullSync(boolean needsFullSync) {
        getPreferences().edit().putBoolean("needsFullSync", needsFullSync).apply();
    }

    public String getContentfulEnvironment(Context context) {
        // Reads a separate "DebugPreferences" file and falls back to "master".
        SharedPreferences preferences = context.getSharedPreferences("DebugPreferences", Context.MODE_PRIVATE);
        return preferences.getString("contentful_environment", "master");
    }

    public static void setContentfulEnvironment(Context context, String environment) {
        SharedPreferences debugPreferences = context.getSharedPreferences("DebugPreferences", Context.MODE_PRIVATE);
        debugPreferences.edit().putString("contentful_environment", environment).apply();
    }

    public static void setSubscribed(Context context, boolean isSubscribed) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key marks the first write, which is stored and reported even when the value
        // equals the default false.
        final boolean isNewPreference = !preferences.contains("isSubscribed");
        final boolean wasSubscribed = preferences.getBoolean("isSubscribed", false);
        if (isSubscribed != wasSubscribed || isNewPreference) {
            Analytics.setSubscriber(isSubscribed);
            preferences.edit().putBoolean("isSubscribed", isSubscribed).apply();
            // The broadcast is sent only when an existing value changes, not on the first write;
            // for example, a first call with true writes and reports but sends nothing.
            if (!isNewPreference) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UserSubscriptionChanged"));
            }
        }
    }

    public SharedPreferences getPreferences() {
        // Backing file for most of this class's state, private to the app.
        return appContext.getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    private int getLastClientVersion() {
        // Zero means no version has been recorded yet.
        return getPreferences().getInt("lastClientVersion", 0);
    }

    private void setLastClientVersion(int versionCode) {
        getPreferences().edit().putInt("lastClientVersion", versionCode).apply();
    }

    /**
     * Clearing the flag first keeps the sync pending even when syncUserDevices returns early
     * because registration is unfinished; the success path of registerUser sends it later.
     */
    public void resetSync() {
        setSynchronized(false);
        syncUserDevices();
    }

    public void syncUserDevices() {
        // Unregistered users have no credentials to send, and a synchronized state has nothing new
        // to send.
        if (!isRegistered()) {
            return;
        }
        else if (isSynchronized()) {
            return;
        }

        // At most two sync requests may be pending at a time
        synchronized (this) {
            // The guard lets a third call through only after a response has brought syncAttempts
            // back under 2, so at most two sync requests are in flight at once.
            if (syncAttempts > 1) {
                return;
            }
            syncAttempts++;
        }

        // PUT (method 2) of the user's uuid, token, level and GCM token.
        Uri.Builder uriBuilder = ApiUrlFactory.getInstance(appContext).newBuilder()
                .appendEncodedPath(appContext.getString(R.string.server_user_devices_path));
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonUser = new JSONObject();
            // org.json removes a key whose value is null, so a missing uuid, token or level is
            // left out of the body.
            jsonUser.put("uuid", getUuid());
            jsonUser.put("token", getToken());
            jsonUser.put("level", getLevel());
            // traditional_hanzi is sent only when FeatureToggles.isDisabled() returns true.
            if (FeatureToggles.isDisabled()) {
                jsonUser.put("traditional_hanzi", isTraditionalCharacterSet() ? "1" : "0");
            }
            jsonObject.put("user", jsonUser);

            JSONObject jsonGcm = new JSONObject();
            jsonGcm.put("token", getGcmToken());
            jsonObject.put("gcm_token", jsonGcm);
        }
        catch (JSONException e) {
            return;
        }

        JsonObjectRequest syncRequest = new JsonObjectRequest(2, uriBuilder.toString(), jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        // Only the response that brings the counter to zero marks the state
                        // synchronized; with two requests in flight the first reply takes it from
                        // 2 to 1 and the second from 1 to 0.
                        boolean isFinished = false;
                        synchronized (UserManager.this) {
                            syncAttempts--;
                            if (syncAttempts == 0) {
                                isFinished = true;
                            }
                        }
                        if (isFinished) {
                            setSynchronized(true);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // A failed sync reruns syncUserDevices after 5 s when error.networkResponse is null,
                        // otherwise after 15 s. The rerun still returns early if isSynchronized
                        // has meanwhile become true.
                        synchronized (UserManager.this) {
                            syncAttempts--;
                        }
                        int retryMs = error.networkResponse == null ? 5 * 1000 : 15 * 1000;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncUserDevices();
                            }
                        }, retryMs);
                    }
                });
        // Added straight to this class's queue at default priority, not through ApiUrlFactory.
        requestQueue.add(syncRequest);
    }

    /**
     * Compares the installed versionCode with the one stored on the previous run and applies
     * one-time settings changes on upgrade.
     */
    public void onAppVersionChanged() {
        int versionCode = 0;
        if (appContext != null) {
            try {
                versionCode = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0)
                        .versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package info cannot be read, nothing is recorded or reported.
                return;
            }
        }
        // A versionCode of 0 is treated as unknown and stops the check.
        if (versionCode == 0) return;

        final int lastClientVersion = getLastClientVersion();
        // On a first run or while logged out, the version is only recorded and display preferences
        // reported; no migration runs.
        if (lastClientVersion == 0 || !isLoggedIn()) {
            setLastClientVersion(versionCode);
            reportUserProperties();
            return;
        }

        // Migrations for users upgrading from older versions
        if (versionCode != lastClientVersion) {
            // The thresholds add up: an upgrade from 900 runs all three steps (the third only when
            // the toggle allows), from 1000 the first and third, from 2000 only the third.
            if (lastClientVersion <= 1089) {
                Analytics.setLoggedIn(hasEmail());
            }
            if (lastClientVersion <= 963) {
                setNeedsFullSync(true);
            }
            if (lastClientVersion <= 2516 && FeatureToggles.isDisabled()) {
                setGrammarInfoShown(true);
            }
            // Recording the new version keeps each migration from running again on later launches.
            setLastClientVersion(versionCode);
        }
    }

    public com.android.volley.Request enqueueSync(AccountService.AccountCallback callback) {
        // Forwards to AccountService.deleteAccount and returns the Volley request it yields.
        return syncManager.deleteAccount(callback);
    }

    public com.android.volley.Request enqueueSyncForUser(String email, String password, AccountService.AccountCallback callback) {
        // Forwards to AccountService.signIn with the given email and password.
        return syncManager.signIn(email, password, callback);
    }

    public com.android.volley.Request enqueueSyncRequest(AccountService.AccountCallback callback) {
        // Forwards to AccountService.signOut.
        return syncManager.signOut(callback);
    }

    public com.android.volley.Request enqueueSyncRequestWithFlag(String email, String password, boolean overwriteLevelFlag, AccountService.SignUpCallback callback) {
        // Forwards to AccountService.signUp, passing overwriteLevelFlag through unchanged.
        return syncManager.signUp(email, password, overwriteLevelFlag, callback);
    }

    public ObjectNode getCredentialsNode() {
        // Returns a {"uuid","token"} node only when registered with both values stored; otherwise
        // null, which callers must handle.
        if (isRegistered() && getUuid() != null && getToken() != null) {
            ObjectNode credentialsNode = JsonNodeFactory.instance.objectNode();
            credentialsNode.put("uuid", getUuid());
            credentialsNode.put("token", getToken());
            return credentialsNode;
        }

        return null;
    }

    private void reportUserProperties() {
        if (appContext == null) {
            return;
        }
        Context context = appContext;
        // Reports the current display preferences as analytics user properties.
        Analytics.setTransliterationMode(AppPreferences.getTransliterationMode(context));
        Analytics.setFontFamily(AppPreferences.getFontFamily(appContext));
        Analytics.setShowHskUnderline(AppPreferences.isShowHskHints(appContext));
        Analytics.setDifficultCharactersOnly(AppPreferences.isAutoPinyin(appContext));
        Analytics.setShowTransliteration(AppPreferences.isShowPinyin(appContext));
    }

    /**
     * Resets filters, study goals and the estimated level, and clears the studies,
     * reading-statistics and introductory-offer stores; uuid, token, level and registration flags
     * stay as they are.
     */
    public void clearUserData() {
        setFilterLevels(null);
        setFilterHideStudied(false);
        setStudyGoalLessons(0);
        // Goes through onProgress so studyGoalWords returns to the same 20 that getProgress uses
        // as its default.
        onProgress(20);
        // The estimate is removed directly, so no UserEstimatedLevelChanged broadcast is sent.
        getPreferences().edit().remove("estimatedLevel").apply();
        CurrentStudiesStore.getInstance(appContext).clear();
        ReadingStatsStore.getInstance(appContext).resetStatistics();
        IntroductoryOfferStore.get(appContext).clear();
    }

}
