package org.pridara.duchinese.ui.fragments.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.fragment.app.Fragment;

import app.core.Analytics;
import app.study.AccountService;
import app.study.SyncManager;
import app.study.UserManager;

import c5.n_2;

import app.dialogs.ProgressDialog;

import java.lang.ref.WeakReference;

import org.pridara.duchinese.ui.views.settings.UserWebActivity;
import org.pridara.yomuyomu.R;

import app.network.ApiUrlFactory;

public class UserAccountFragment extends Fragment {

  private OnFragmentInteractionListener listener;
  private View listContainer;
  private View progressView;
  private TextView progressText;
  private n_2 loadingTask = null;
  private b_2 progressDialog = null;

  public UserAccountFragment() {
    // Required empty public constructor
  }

  @Override
  public void D1() {
    super.D1();
    this.listener = null;
  }

  @Override
  public void T1() {
    super.T1();
    if (this.loadingTask != null) this.loadingTask.h();
  }

  @Override
  public void s1(Context context) {
    super.s1(context);
    if (context instanceof OnFragmentInteractionListener) {
      this.listener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void v1(Bundle savedInstanceState) {
    super.v1(savedInstanceState);

    Analytics.logUserAccountViewOpened(this.t0());
  }

  @Override
  public View z1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_account, container, false);

    // The email is filled in only when m0() is non-null at view creation.
    if (this.m0() != null) {
      UserManager userManager = UserManager.getInstance(this.m0());
      ((TextView) view.findViewById(R.id.user_email)).setText(userManager.getEmail());
    }

    this.progressView = view.findViewById(R.id.user_account_progress);
    this.progressText = view.findViewById(R.id.user_account_progress_text);
    this.listContainer = view.findViewById(R.id.list_container);

    view.findViewById(R.id.user_log_out).setOnClickListener(this::onLogOutClicked);
    view.findViewById(R.id.user_change_password).setOnClickListener(this::onChangePasswordClicked);
    view.findViewById(R.id.user_force_sync).setOnClickListener(this::onForceSyncClicked);
    view.findViewById(R.id.user_delete_account).setOnClickListener(this::onDeleteAccountClicked);

    return view;
  }

  public interface OnFragmentInteractionListener {

  }

  private void onLogOutClicked(View view) {
    this.logOut();
  }

  private void onChangePasswordClicked(View view) {
    this.openChangePassword();
  }

  private void onForceSyncClicked(View view) {
    this.forceSync();
  }

  private void onDeleteAccountClicked(View view) {
    this.showDeleteConfirm();
  }

  private void onSyncFinished() {
    // This is ignored once m0() is null.
    if (this.m0() == null) return;
    this.setProgressVisible(false, null);
  }

  private void onDeleteDialogDismissed(DialogInterface dialog) {
    // After a successful deletion, dismissing the dialog always finishes m0(). There is no path
    // that stays on this screen.
    if (this.m0() != null) this.m0().finish();
  }

  private void onSignOutDialogDismissed(DialogInterface dialog) {
    // After a failed sign-out, progress is hidden and the screen stays open so the user can try
    // again.
    this.setProgressVisible(false, null);
  }

  private void showDeleteConfirm() {
    if (this.m0() == null) return;
    // Only the option_yes_dialog_account_delete choice runs onDeleteConfirmed. The other option
    // has a null handler and starts nothing.
    new b_2.a_2(this.m0())
        .s(R.string.title_dialog_account_delete)
        .g(R.string.message_dialog_account_delete)
        .o(R.string.option_no_dialog_account_delete, null)
        .j(R.string.option_yes_dialog_account_delete, this::onDeleteConfirmed)
        .v();
  }

  private void openChangePassword() {
    if (this.m0() == null) return;
    Intent intent = new Intent(this.m0(), UserWebActivity.class);

    Uri.Builder builder = ApiUrlFactory
        .getInstance(this.m0())
        .baseBuilder()
        .appendEncodedPath(U0(R.string.server_users_change_password_path));

    UserManager user = UserManager.getInstance(this.m0());
    // Credentials are appended as query parameters only for a registered user. Otherwise the page
    // opens without them.
    if (user != null && user.isRegistered()) {
      builder.appendQueryParameter("user[uuid]", user.getUuid());
      builder.appendQueryParameter("user[token]", user.getToken());
    }

    // The URL and title are passed under the "Url" and "Title" extras.
    intent.putExtra("Url", builder.toString());
    intent.putExtra("Title", U0(R.string.title_activity_user_change_password));

    this.S2(intent);
  }

  private void forceSync() {
    if (this.m0() == null) return;
    // Progress shows before the request, and onSyncFinished hides it again.
    this.setProgressVisible(true, U0(R.string.message_syncing));
    SyncManager.getInstance(this.m0()).requestSync(this::onSyncFinished);
  }

  private void logOut() {
    if (this.m0() == null) return;
    SyncManager syncManager = SyncManager.getInstance(this.m0());

    // A scheduled sync runs first, and log-out starts only from its callback. If the sync finishes
    // after m0() is null, log-out is dropped.
    if (syncManager.hasScheduledSync()) {
      this.setProgressVisible(true, U0(R.string.action_log_out_syncing));
      syncManager.requestSync(new SyncManager.SyncCallback() {
        @Override
        public void onFinished() {
          // Context might have gone away in the meantime. If so, give up.
          if (UserAccountFragment.this.m0() == null) return;
          UserAccountFragment.this.startLogOut();
        }
      });
    } else {
      this.startLogOut();
    }
  }

  private void onDeleteConfirmed(DialogInterface view, @SuppressWarnings("unused") int id) {
    this.startDeleteAccount();
  }

  private void startLogOut() {
    this.setProgressVisible(true, U0(R.string.action_logging_out));

    // The previous task gets h() before it is replaced, so loadingTask only ever holds the newest
    // logout or delete task.
    if (this.loadingTask != null) this.loadingTask.h();
    // The callbacks hold the fragment weakly, so a pending request does not keep it reachable.
    // Once it is collected, the result is dropped.
    final WeakReference<UserAccountFragment> reference = new WeakReference<>(this);
    this.loadingTask = UserManager
        .getInstance(this.m0())
        .enqueueSyncRequest(new AccountService.AccountCallback() {
          @Override
          public void onSuccess() {
            UserAccountFragment fragment = reference.get();
            if (fragment != null) fragment.showSignOutSuccess();
          }

          @Override
          public void onError(String message) {
            UserAccountFragment fragment = reference.get();
            if (fragment != null) fragment.showSignOutError(message);
          }
        });
  }

  private void startDeleteAccount() {
    // Deletion uses a ProgressDialog rather than the inline progress view used by sign-out. Both
    // outcomes dismiss the dialog before showing the result dialog.
    this.showProgressDialog(U0(R.string.action_delete_loading));

    if (this.loadingTask != null) this.loadingTask.h();
    final WeakReference<UserAccountFragment> reference = new WeakReference<>(this);
    this.loadingTask = UserManager
        .getInstance(this.m0())
        .enqueueSync(new AccountService.AccountCallback() {
          @Override
          public void onSuccess() {
            UserAccountFragment fragment = reference.get();
            if (fragment != null) {
              fragment.dismissProgressDialog();
              fragment.showDeleteSuccess();
            }
          }

          @Override
          public void onError(String message) {
            UserAccountFragment fragment = reference.get();
            if (fragment != null) {
              fragment.dismissProgressDialog();
              fragment.showDeleteError(message);
            }
          }
        });
  }

  private void showProgressDialog(String message) {
    this.progressDialog = new ProgressDialog(this.z2(), message, null);
    this.progressDialog.show();
  }

  private void dismissProgressDialog() {
    if (this.progressDialog == null) return;
    this.progressDialog.dismiss();
  }

  private void showDeleteSuccess() {
    if (this.m0() == null) return;
    new b_2.a_2(this.m0())
        .s(R.string.title_dialog_account_delete_success)
        .g(R.string.message_dialog_account_delete_success)
        .o(android.R.string.ok, null)
        .m(this::onDeleteDialogDismissed)
        .v();
  }

  private void showDeleteError(String message) {
    if (this.m0() == null) return;
    new b_2.a_2(this.m0())
        .s(R.string.message_dialog_account_delete_failed)
        .h(message)
        .o(android.R.string.ok, null)
        .v();
  }

  private void showSignOutSuccess() {
    if (this.m0() == null) return;
    new b_2.a_2(this.m0())
        .s(R.string.title_dialog_sign_out_successful)
        .g(R.string.message_dialog_sign_out_successful)
        .o(android.R.string.ok, null)
        .m(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // Progress is hidden before m0() is finished. The finish is skipped if m0() is null.
            UserAccountFragment.this.setProgressVisible(false, null);
            if (UserAccountFragment.this.m0() != null) {
              UserAccountFragment.this.m0().finish();
            }
          }
        })
        .v();
  }

  private void showSignOutError(String message) {
    if (this.m0() == null) return;
    new b_2.a_2(this.m0())
        .s(R.string.title_dialog_sign_out_failed)
        .h(message)
        .o(android.R.string.ok, null)
        .m(this::onSignOutDialogDismissed)
        .v();
  }

  private void setProgressVisible(final boolean visible, final String progressMessage) {
    // The message is updated even when progress already shows, so the text can move from syncing
    // to logging out without fading again.
    if (visible && progressMessage != null) this.progressText.setText(progressMessage);
    // Returning when the view is already in the target state avoids restarting the fade.
    if (visible && this.progressView.getVisibility() == View.VISIBLE) return;
    if (!visible && this.progressView.getVisibility() == View.GONE) return;

    // The fade length comes from the platform's short animation time.
    int shortAnimTime = this.O0().getInteger(android.R.integer.config_shortAnimTime);
    // Visibility is set at once and again in onAnimationEnd, so each view ends in the requested
    // state after fading toward alpha 0 or 1.
    this.listContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    this.listContainer.animate()
        .setDuration(shortAnimTime)
        .alpha(visible ? 0 : 1)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            UserAccountFragment.this.listContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
          }
        });

    this.progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    this.progressView.animate()
        .setDuration(shortAnimTime)
        .alpha(visible ? 1 : 0)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            UserAccountFragment.this.progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
          }
        });
  }
}
