package app.review;

import org.pridara.yomuyomu.R;

/**
 * Where today's studying stands against the daily goal.
 */
public enum DailyGoalStatus {
    ABOVE(R.drawable.checkmark_filled, "You went above your daily goal!"),
    ACHIEVED(R.drawable.checkmark_filled, "You reached your daily goal!"),
    ALMOST(R.drawable.smile_almost, "You're almost there!"),
    IN_PROGRESS(R.drawable.smile_learn, "Keep going to reach your daily goal."),
    NONE(R.drawable.smile_learn, "No flashcards are ready to study right now.");

    private final int icon;
    private final String text;

    DailyGoalStatus(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public final int getIcon() {
        return icon;
    }

    public final String getText() {
        return text;
    }

    /** True while the goal is being worked towards and not yet met. */
    public final boolean isActive() {
        return this == ALMOST || this == IN_PROGRESS;
    }
}
