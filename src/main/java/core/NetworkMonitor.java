/*
 * Reports connectivity to one observer. observeOfflineState first drops any earlier registration
 * through stop(), then calls the observer on the calling thread with the current state from the
 * active network info. It then registers a default-network callback whose availability and loss
 * events are posted to the main looper as true and false. Both public methods share the
 * connectivity manager and the single callback field, so each new observe call replaces the
 * previous registration.
 */
package core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tells an observer whether the device is connected: once at once, then on every change, on the
 * main thread, until stop().
 */
public class NetworkMonitor {
    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectivityManager.NetworkCallback callback;

    public NetworkMonitor(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void observeOfflineState(final Function1<? super Boolean, Unit> observer) {
        // Unregistering first keeps at most one callback registered. Without it, a second call
        // would overwrite the field while the earlier callback stayed registered, and the old
        // observer would keep getting events.
        stop();
        observer.invoke(isConnected());
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Posting moves network events onto the main thread. The first value, passed in
                // directly above, arrives on whichever thread called observeOfflineState.
                handler.post(() -> observer.invoke(true));
            }

            @Override
            public void onLost(Network network) {
                handler.post(() -> observer.invoke(false));
            }
        };
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    public void stop() {
        if (callback != null) {
            // Clearing the field after unregistering makes a second stop() do nothing, instead of
            // unregistering the same callback twice.
            connectivityManager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }

    private boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
