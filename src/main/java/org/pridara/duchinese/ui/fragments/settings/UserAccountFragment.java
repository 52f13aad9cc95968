/*
 * Shows the signed-in user's email with four account actions: log out, change password, force a
 * sync, and delete the account. Log out first runs a sync when one is scheduled and then enqueues
 * the sign-out request. Delete asks for confirmation, shows a modal progress dialog and enqueues
 * its own request. Both requests share loadingTask, so starting one cancels the other, and
 * onDestroy cancels whatever is left. Results come back through callbacks holding only a weak
 * reference to the fragment, and each outcome is reported in an alert dialog; dismissing a success
 * dialog closes the activity.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.core.Analytics;
import app.study.AccountService;
import app.study.SyncManager;
import app.study.UserManager;

import com.android.volley.Request;

import app.dialogs.ProgressDialog;

import java.lang.ref.WeakReference;

import org.pridara.duchinese.ui.views.settings.UserWebActivity;
import org.pridara.yomuyomu.R;

import app.network.ApiUrlFactory;

public class UserAccountFragment extends Fragment {

  private OnFragmentInteractionListener listener;
  /**
   * listContainer and progressView are cross-faded by setProgressVisible, so once an animation
   * ends only one of them is visible.
   */
  private View listContainer;
  private View progressView;
  private TextView progressText;
  /**
   * The one account request in flight; a new log-out or delete cancels the previous request first.
   */
  private Request loadingTask = null;
  /**
   * Set by showProgressDialog for account deletion and dismissed when the request reports back.
   */
  private AlertDialog progressDialog = null;

  public UserAccountFragment() {
    // Required empty public constructor
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.listener = null;
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels an unfinished account request when the fragment is destroyed, since Volley does not
    // deliver results for a cancelled request.
    if (this.loadingTask != null) this.loadingTask.cancel();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement the marker interface, or attaching throws.
    if (context instanceof OnFragmentInteractionListener) {
      this.listener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Analytics.logUserAccountViewOpened(this.getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_account, container, false);

    // The email is filled in only when an activity is present at view creation.
    if (this.getActivity() != null) {
      UserManager userManager = UserManager.getInstance(this.getActivity());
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

  /**
   * Declares no methods; onAttach only checks that the host implements it.
   */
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

  /**
   * The sync callback can arrive after the fragment has left its activity, so it returns early
   * before touching the overlay.
   */
  private void onSyncFinished() {
    if (this.getActivity() == null) return;
    this.setProgressVisible(false, null);
  }

  /**
   * Closes the activity once the delete-success dialog is dismissed by any means, whether the OK
   * button or back.
   */
  private void onDeleteDialogDismissed(DialogInterface dialog) {
    if (this.getActivity() != null) this.getActivity().finish();
  }

  private void onSignOutDialogDismissed(DialogInterface dialog) {
    this.setProgressVisible(false, null);
  }

  private void showDeleteConfirm() {
    if (this.getActivity() == null) return;
    // The 'no' label sits on the positive button and just closes the dialog. The 'yes' label sits
    // on the negative button and starts the deletion through onDeleteConfirmed.
    new AlertDialog.Builder(this.getActivity())
        .setTitle(R.string.title_dialog_account_delete)
        .setMessage(R.string.message_dialog_account_delete)
        .setPositiveButton(R.string.option_no_dialog_account_delete, null)
        .setNegativeButton(R.string.option_yes_dialog_account_delete, this::onDeleteConfirmed)
        .show();
  }

  private void openChangePassword() {
    if (this.getActivity() == null) return;
    Intent intent = new Intent(this.getActivity(), UserWebActivity.class);

    // Builds the URL from the API base plus the change-password path, adds uuid and token for
    // registered users, and passes it to UserWebActivity as the 'Url' extra along with a 'Title'.
    Uri.Builder builder = ApiUrlFactory
        .getInstance(this.getActivity())
        .newBuilder()
        .appendEncodedPath(getString(R.string.server_users_change_password_path));

    UserManager user = UserManager.getInstance(this.getActivity());
    if (user != null && user.isRegistered()) {
      builder.appendQueryParameter("user[uuid]", user.getUuid());
      builder.appendQueryParameter("user[token]", user.getToken());
    }

    intent.putExtra("Url", builder.toString());
    intent.putExtra("Title", getString(R.string.title_activity_user_change_password));

    this.startActivity(intent);
  }

  private void forceSync() {
    if (this.getActivity() == null) return;
    // The overlay stays up until SyncManager calls onSyncFinished.
    this.setProgressVisible(true, getString(R.string.message_syncing));
    SyncManager.getInstance(this.getActivity()).requestSync(this::onSyncFinished);
  }

  private void logOut() {
    if (this.getActivity() == null) return;
    SyncManager syncManager = SyncManager.getInstance(this.getActivity());

    // A scheduled sync is requested and awaited first, and sign-out starts in its callback; when
    // none is scheduled, sign-out starts right away.
    if (syncManager.hasScheduledSync()) {
      this.setProgressVisible(true, getString(R.string.action_log_out_syncing));
      syncManager.requestSync(new SyncManager.SyncCallback() {
        @Override
        public void onSyncComplete() {
          // Context might have gone away in the meantime. If so, give up.
          if (UserAccountFragment.this.getActivity() == null) return;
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
    // The overlay stays up until the sign-out result dialog is dismissed.
    this.setProgressVisible(true, getString(R.string.action_logging_out));

    if (this.loadingTask != null) this.loadingTask.cancel();
    // The callbacks hold the fragment only weakly, so a pending request does not keep it alive; if
    // it has been collected, the result is dropped.
    final WeakReference<UserAccountFragment> reference = new WeakReference<>(this);
    this.loadingTask = UserManager
        .getInstance(this.getActivity())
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
    // Deletion uses a modal dialog instead of the inline overlay. Both callbacks dismiss the
    // dialog before showing their result.
    this.showProgressDialog(getString(R.string.action_delete_loading));

    if (this.loadingTask != null) this.loadingTask.cancel();
    final WeakReference<UserAccountFragment> reference = new WeakReference<>(this);
    this.loadingTask = UserManager
        .getInstance(this.getActivity())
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
    // Replaces any earlier reference, so dismissProgressDialog only reaches the most recent
    // dialog.
    this.progressDialog = new ProgressDialog(this.requireContext(), message, null);
    this.progressDialog.show();
  }

  private void dismissProgressDialog() {
    if (this.progressDialog == null) return;
    this.progressDialog.dismiss();
  }

  private void showDeleteSuccess() {
    if (this.getActivity() == null) return;
    new AlertDialog.Builder(this.getActivity())
        .setTitle(R.string.title_dialog_account_delete_success)
        .setMessage(R.string.message_dialog_account_delete_success)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener(this::onDeleteDialogDismissed)
        .show();
  }

  private void showDeleteError(String message) {
    if (this.getActivity() == null) return;
    new AlertDialog.Builder(this.getActivity())
        .setTitle(R.string.message_dialog_account_delete_failed)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }

  private void showSignOutSuccess() {
    if (this.getActivity() == null) return;
    new AlertDialog.Builder(this.getActivity())
        .setTitle(R.string.title_dialog_sign_out_successful)
        .setMessage(R.string.message_dialog_sign_out_successful)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            UserAccountFragment.this.setProgressVisible(false, null);
            if (UserAccountFragment.this.getActivity() != null) {
              UserAccountFragment.this.getActivity().finish();
            }
          }
        })
        .show();
  }

  private void showSignOutError(String message) {
    if (this.getActivity() == null) return;
    new AlertDialog.Builder(this.getActivity())
        .setTitle(R.string.title_dialog_sign_out_failed)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener(this::onSignOutDialogDismissed)
        .show();
  }

  private void setProgressVisible(final boolean visible, final String progressMessage) {
    // The message is updated even when the overlay is already showing. After that, a call that
    // matches the overlay's current visibility returns without animating.
    if (visible && progressMessage != null) this.progressText.setText(progressMessage);
    if (visible && this.progressView.getVisibility() == View.VISIBLE) return;
    if (!visible && this.progressView.getVisibility() == View.GONE) return;

    // Both views fade over the platform's short animation time.
    int shortAnimTime = this.getResources().getInteger(android.R.integer.config_shortAnimTime);
    // Visibility is set before the fade and again in onAnimationEnd, so each view ends in the
    // requested state once its fade finishes.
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
