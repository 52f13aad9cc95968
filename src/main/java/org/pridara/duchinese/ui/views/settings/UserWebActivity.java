/*
 * Shows a web page in a WebView, taking the URL and title from the launching intent's "Url" and
 * "Title" extras. A progress bar covers the page until it finishes loading without error. If the
 * load fails, a dialog appears, and closing that dialog in any way leaves the screen through
 * onBackPressed.
 */
package org.pridara.duchinese.ui.views.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import org.pridara.yomuyomu.R;

public class UserWebActivity extends androidx.appcompat.app.AppCompatActivity {
    private WebView webView;
    private View progressBar;

    private void setContentShown(boolean shown) {
        // INVISIBLE rather than GONE keeps the WebView in the layout while it loads behind the
        // spinner.
        webView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    private void showLoadFailedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_load_failed)
                .setMessage(R.string.message_dialog_load_failed)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(this::onLoadFailedDismissed)
                .show();
    }

    /**
     * This runs on every dismissal, so tapping OK also closes the screen.
     */
    private void onLoadFailedDismissed(DialogInterface dialogInterface) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_web);

        progressBar = findViewById(R.id.webview_progress_bar);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new ErrorTrackingWebViewClient());
        // Hidden before loadUrl starts, so a half-loaded page is never shown.
        setContentShown(false);

        Intent intent = getIntent();
        String url = intent.getStringExtra("Url");
        webView.loadUrl(url);

        String title = getIntent().getStringExtra("Title");
        setTitle(title);
    }

    /**
     * hasError latches: once any error arrives it is never reset, so later onPageFinished calls
     * never reveal the failed page over the error dialog.
     */
    class ErrorTrackingWebViewClient extends WebViewClient {
        private boolean hasError;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                setContentShown(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;

            Activity activity = (androidx.appcompat.app.AppCompatActivity) view.getContext();
            // The dialog is skipped while the activity is finishing, since nothing would remain to
            // show it on.
            if (activity != null && !activity.isFinishing()) {
                showLoadFailedDialog();
            }
        }
    }
}
