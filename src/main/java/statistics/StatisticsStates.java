/*
 * Maps an ExpandMode to how the statistics panel looks: expanded, charted, with a white segment
 * background and content elevation. It also shows or hides views with an optional fade, and logs
 * an analytics event when the panel expands to words, characters or lessons.
 */
package statistics;

import android.content.Context;
import android.view.View;

import app.core.Analytics;

/**
 * How the read-statistics panel looks in each ExpandMode.
 */
public final class StatisticsStates {
    private StatisticsStates() {
    }

    public static boolean isExpanded(ExpandMode state) {
        // Every mode except BASIC counts as expanded.
        return state != ExpandMode.BASIC;
    }

    public static boolean showsCharts(ExpandMode state) {
        // Charts show only for modes that carry a category.
        return state.getCategory() != null;
    }

    public static boolean hasWhiteSegmentBackground(ExpandMode state) {
        return isExpanded(state);
    }

    public static boolean hasContentElevation(ExpandMode state) {
        return isExpanded(state);
    }

    /**
     * Shows or hides the view, fading it when animate is set.
     */
    public static void setVisible(View view, boolean visible, boolean animate) {
        // Cancels any running fade first, so a hide that is still fading cannot later set GONE on
        // a view that has since been shown.
        view.animate().cancel();
        if (!animate) {
            // Resets alpha, because a cancelled fade may have left the view part-way transparent.
            view.setAlpha(1.0f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        int duration = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
        if (visible) {
            // The view starts transparent and visible, then fades to opaque. The null end action
            // clears any hide action left on the view's animator.
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).setDuration(duration).withEndAction(null);
        } else {
            // The view stays VISIBLE while fading out and becomes GONE only when the fade ends, so
            // its layout space is freed at the end.
            view.animate().alpha(0.0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE));
        }
    }

    public static void notifyStateChanged(ExpandMode state, Context context) {
        switch (state) {
            case EXPAND_WORDS:
                Analytics.logStatisticsShowWords(context);
                break;
            case EXPAND_CHARACTERS:
                Analytics.logStatisticsShowCharacters(context);
                break;
            case EXPAND_LESSONS:
                Analytics.logStatisticsShowLessons(context);
                break;
            // BASIC and any other mode log nothing.
            default:
                break;
        }
    }
}
