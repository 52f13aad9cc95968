/*
 * Turns the sign-in form into a sign-up form: it retitles the screen and the button, inserts a
 * newsletter checkbox, and replaces submit with a sign-up request that carries the checkbox state.
 * Errors tied to a field appear on that field; only when neither field has one does a toast show
 * the general message or a network fallback.
 */
package org.pridara.duchinese.ui.views.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Toast;

import app.study.AccountService;
import app.study.UserManager;

import org.pridara.yomuyomu.R;

/**
 * Creates an account with email and password (and the newsletter choice) through the account
 * service; field errors are shown on their fields; closes on success.
 */
public class UserSignUpActivity extends UserLoginActivity {
    private CheckBox newsletterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_user_sign_up);
        // Needed because the parent labelled the button from the title before this setTitle ran.
        submitButton.setText(R.string.title_activity_user_sign_up);
        newsletterView = new CheckBox(this);
        newsletterView.setText(R.string.label_newsletter);
        // Index 2 puts the checkbox after the email and password fields and before the submit
        // button.
        form.addView(newsletterView, 2);
    }

    @Override
    protected void submit() {
        submitButton.setEnabled(false);
        UserManager.getInstance(this).enqueueSyncRequestWithFlag(emailView.getText().toString(),
                passwordView.getText().toString(), newsletterView.isChecked(), new AccountService.SignUpCallback() {
                    @Override
                    public void onSuccess() {
                        // Unlike sign-in, success here closes the screen without requesting a
                        // sync.
                        finish();
                    }

                    @Override
                    public void onError(String message, String emailMessage, String passwordMessage) {
                        submitButton.setEnabled(true);
                        // Each error is set even when null, which clears a message left on that
                        // field by an earlier attempt.
                        emailView.setError(emailMessage);
                        passwordView.setError(passwordMessage);
                        // Example: an error that sets only passwordMessage shows on the password
                        // field and no toast appears.
                        if (emailMessage == null && passwordMessage == null) {
                            Toast.makeText(UserSignUpActivity.this, message != null ? message
                                    : getString(R.string.message_dialog_sign_up_failed_network), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
