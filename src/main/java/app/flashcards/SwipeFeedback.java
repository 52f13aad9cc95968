/*
 * Pairs each feedback state, a new card and the three ratings Got it, Almost and Forgot, with a
 * display label and a drawable resource, and exposes both through getters.
 */
package app.flashcards;

import org.pridara.yomuyomu.R;

public enum SwipeFeedback {
    NEW("New", R.drawable.smile_learn),
    GOT_IT("Got it", R.drawable.smile_got_it),
    ALMOST("Almost", R.drawable.smile_almost),
    FORGOT("Forgot", R.drawable.smile_forgot);
    
    private final int iconRes;
    private final String label;

    SwipeFeedback(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getLabel() {
        return this.label;
    }
}
