/*
 * Sets up process-wide services at startup and turns each return of the app to the foreground into
 * a sync request. attachBaseContext wraps the base context before anything else runs. onCreate
 * then initializes analytics, speech, launch counting, the content environment, preferences,
 * notification channels and the sync manager in that sequence, and registers a process lifecycle
 * observer last. The observer keeps its state in the hasResumed field and calls requestAutoSync,
 * which sends a local NeedSync broadcast.
 */
package org.pridara.duchinese;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.core.Analytics;
import app.review2.JapaneseContextWrapper;
import speech.TextToSpeechHelper;
import app.study.AppPreferences;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Application;

public final class DuApp extends Application {

    private boolean hasResumed;


    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered inside this
     * process get it; the is_auto_sync extra set to true travels with it for the receiver to read.
     */
    private final void requestAutoSync() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        Intent sync = new Intent("NeedSync");
        sync.putExtra("is_auto_sync", true);
        lbm.sendBroadcast(sync);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(JapaneseContextWrapper.wrap(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Analytics.initialize(this);
        TextToSpeechHelper.instance.init(this);
        app.core.AppRater.INSTANCE.recordLaunch(this);
        // The environment is read from UserManager and pushed into the repository's query object
        // before any later step runs.
        org.pridara.duchinese.util.ContentfulRepository.queries.setEnvironment(app.study.UserManager.getInstance(this).getContentfulEnvironment(this));
        AppPreferences.accessor.initialize(this);
        org.pridara.duchinese.ui.views.MainActivity.createNotificationChannels(this);
        // Its receiver turns the stores' "NeedSync" broadcasts into syncs for as long as the app runs.
        app.study.SyncManager.getInstance(this);

        // The first resume only arms the flag; every later resume requests a sync.
        LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // These checks throw if the lifecycle passes null for either argument.
                Intrinsics.checkNotNullParameter(source, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(event, "event");
                switch (event) {
                    // ProcessLifecycleOwner dispatches ON_RESUME when the process's first activity
                    // resumes, so after launch this fires each time the app comes back to the
                    // foreground.
                    case ON_RESUME: {
                        if (DuApp.this.hasResumed) {
                            DuApp.this.requestAutoSync();
                        } else {
                            DuApp.this.hasResumed = true;
                        }
                        break;
                    }

                    default:
                }
            }
        };

        // The observer is added once and never removed, so it stays active for the life of the
        // process.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
    }
}
