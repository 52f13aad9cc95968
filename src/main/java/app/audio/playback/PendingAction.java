/*
 * Holds a custom action name and its extras until PlaybackController connects and can send them.
 */
package app.audio.playback;

import android.os.Bundle;

class PendingAction {
    private String action;
    private Bundle extras;

    public PendingAction(String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }

    public String getAction() {
        return action;
    }

    public Bundle getExtras() {
        return extras;
    }
}
