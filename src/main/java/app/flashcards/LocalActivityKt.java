/*
 * Holds one shared h1_2 of Activity, created once by u_2.c with LocalActivityDefault as its
 * default factory, and exposes it through getLocalActivity().
 */
package app.flashcards;

import android.app.Activity;

import kotlin.jvm.internal.Lambda;

import j0.h1_2;
import j0.u_2;

public final class LocalActivityKt {
    private static final h1_2<Activity> localActivity = u_2.c(null, LocalActivityDefault.INSTANCE, 1, null);

    // Default value used when no activity has been provided.
    static final class LocalActivityDefault extends Lambda<Activity> implements kotlin.jvm.functions.Function0<Activity> {
        public static final LocalActivityDefault INSTANCE = new LocalActivityDefault();

        LocalActivityDefault() {
            super(0);
        }

        @Override
        public final Activity invoke() {
            // The default produces null, so code that gets this default receives no activity and
            // must allow for null.
            return null;
        }
    }

    public static final h1_2<Activity> getLocalActivity() {
        return localActivity;
    }
}
