/*
 * Builds a sign-in form in code from an email field, a password field and a button labelled with
 * the activity title. Submitting hands both fields to the user manager with a callback. Success
 * requests a sync and closes the screen; failure enables the button again and shows the returned
 * message or a network fallback. The form and its fields are protected so the sign-up screen can
 * reuse the layout and replace submit.
 */
package org.pridara.duchinese.ui.views.settings;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.study.AccountService;
import app.study.SyncManager;
import app.study.UserManager;

import org.pridara.yomuyomu.R;

/**
 * Signs in with email and password through the account service; on success it syncs the
 * account's data into the cleared local stores and closes.
 */
public class UserLoginActivity extends AppCompatActivity {
    protected EditText emailView;
    protected EditText passwordView;
    protected Button submitButton;
    protected LinearLayout form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_user_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        emailView = new EditText(this);
        emailView.setHint(R.string.hint_email);
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordView = new EditText(this);
        passwordView.setHint(R.string.hint_password);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submitButton = new Button(this);
        // The button copies the title set above; a later setTitle in a subclass does not relabel
        // it, so the subclass sets the text itself.
        submitButton.setText(getTitle());
        submitButton.setOnClickListener(v -> submit());
        form.addView(emailView);
        form.addView(passwordView);
        form.addView(submitButton);
        setContentView(form);
    }

    protected void submit() {
        // Disabled while the request is pending so repeated taps do not send it twice; only the
        // error path enables it again, since success closes the screen.
        submitButton.setEnabled(false);
        UserManager.getInstance(this).enqueueSyncForUser(emailView.getText().toString(),
                passwordView.getText().toString(), new AccountService.AccountCallback() {
                    @Override
                    public void onSuccess() {
                        // Requests a sync right after sign-in succeeds, then closes the screen.
                        SyncManager.getInstance(UserLoginActivity.this).requestSync(null);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        submitButton.setEnabled(true);
                        // A null message falls back to the network-failure text, so a failed
                        // sign-in always shows some text.
                        Toast.makeText(UserLoginActivity.this, message != null ? message
                                : getString(R.string.message_dialog_sign_in_failed_network), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
