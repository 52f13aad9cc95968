package org.pridara.duchinese.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Looks through a shown view tree for what the user sees. */
final class ContentViews {
    private ContentViews() {
    }

    /** Every view of the tree of the given type, the root included. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of every TextView of the tree, joined by newlines. */
    static String text(View root) {
        StringBuilder text = new StringBuilder();
        for (TextView view : all(root, TextView.class)) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }
}
