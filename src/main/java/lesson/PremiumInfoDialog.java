/*
 * Shows a premium notice whose title and message come from resource IDs given to the constructor
 * and applied once onCreate inflates the custom layout. Each button first logs the choice to
 * Analytics: cancel then dismisses the dialog, and OK starts the subscription screen from the
 * dialog's context.
 */
package lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.Analytics;

import org.pridara.duchinese.ui.views.subscription.SubscriptionActivity;
import org.pridara.yomuyomu.R;

/** Info dialog about premium with a button that opens the subscription screen. */
public class PremiumInfoDialog extends AlertDialog {
    /**
     * Stored until onCreate, because the text views do not exist before setContentView.
     */
    private int titleResId;
    private int messageResId;

    public PremiumInfoDialog(Context context, int titleResId, int messageResId) {
        super(context);
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premium_info);

        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = findViewById(R.id.title);
        title.setText(titleResId);

        TextView message = findViewById(R.id.message);
        message.setText(messageResId);

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Analytics.logPremiumInfoPressedNo(PremiumInfoDialog.this.getContext());
                PremiumInfoDialog.this.dismiss();
            }
        });

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analytics.logPremiumInfoPressedYes(PremiumInfoDialog.this.getContext());
                startSubscriptionActivity();
            }
        });
    }

    private void startSubscriptionActivity() {
        Intent intent = new Intent(getContext(), SubscriptionActivity.class);
        getContext().startActivity(intent);
    }
}
