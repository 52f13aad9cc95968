/*
 * Lays out a spinner followed by the message in a horizontal row with 24dp padding, and sets title
 * and view in the constructor, so a caller only has to show it.
 */
package app.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a spinner and a message, shown while work runs.
 */
public class ProgressDialog extends AlertDialog {

    public ProgressDialog(Context context, CharSequence message, CharSequence title) {
        super(context);
        // Converts 24 dp to pixels for the screen density, e.g. 72 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(message);
        layout.addView(messageView);
        setTitle(title);
        setView(layout);
    }
}
