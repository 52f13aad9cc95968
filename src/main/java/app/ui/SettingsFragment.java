/*
 * Shows the settings screen inflated from R.xml.preferences with the two font-size entries
 * removed, and keeps the summary of the mode list preference in step with its stored value. A
 * change listener is registered in onResume and removed in onPause; when it fires for the watched
 * key, it refreshes the summary, logs analytics, resets sync and stores the mode in
 * AppPreferences. Tapping export goes through exportData, then a format dialog (or a login alert
 * when there is no email), then syncAndExport, which shows progress and waits for any scheduled
 * sync, then startExport, which sends an ExportRequest and shows a result dialog. progressDialog
 * and exportRequest are shared across these steps, and cancelling the progress dialog cancels the
 * request.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.core.Analytics;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.review2.JapaneseContextWrapper;
import app.study.AppPreferences;
import app.study.SyncManager;
import app.study.UserManager;

import com.android.volley.VolleyError;

import export.ExportFormatDialogFragment;

import java.util.Objects;

import org.pridara.duchinese.BuildToggles;
import org.pridara.yomuyomu.R;

public  final class SettingsFragment extends PreferenceFragmentCompat
{
    /**
     * Shared Companion instance; getPreferenceKey names the one list preference that the listener,
     * the summary refresh and AppPreferences all use.
     */
    @SuppressWarnings("unused")public static final SettingsFragment.Companion Companion = new Companion();

    /**
     * Unregisters the same listener instance that onResume registers, keeping the two balanced.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        }
        // Refreshes the summary with analytics off, because changes made while paused reached no
        // listener.
        updateListPreference(getPreferenceScreen().getSharedPreferences(), false);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        PreferenceGroup screen = getPreferenceScreen();
        Preference hanziPref = findPreference(getString(R.string.pref_key_font_size_hanzi));
        Objects.requireNonNull(hanziPref);
        // requireNonNull makes a preferences XML without these keys fail at once with
        // NullPointerException instead of at removal.
        screen.removePreference(hanziPref);
        PreferenceGroup screen2 = getPreferenceScreen();
        Preference pinyinPref = findPreference(getString(R.string.pref_key_font_size_pinyin));
        Objects.requireNonNull(pinyinPref);
        screen2.removePreference(pinyinPref);
        Preference export = findPreference(getString(R.string.pref_key_export));
        Objects.requireNonNull(export);
        // Returning true marks the click as handled.
        export.setOnPreferenceClickListener(it -> {
            exportData();
            return true;
        });
        Analytics.logSettingsOpened(getActivity());
    }

    public static final class Companion {
        private Companion() {}

        public final String getPreferenceKey() {
           // The key is chosen per build by BuildToggles.isOptionC, so both the listener and
           // updateListPreference follow the same switch.
           return BuildToggles.isOptionC() ? "pref_key_character_set" : "pref_key_reading_mode";
        }
    }

    private ProgressDialog progressDialog;
    private JsonRequest exportRequest;
    /**
     * Created once in the constructor, so onResume and onPause register and unregister the same
     * instance.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public  SettingsFragment() {
        preferenceListener = (sharedPreferences, preference) -> {
            // Changes to any other key are ignored; Objects.equals also tolerates a null changed
            // key.
            if (Objects.equals(preference, SettingsFragment.Companion.getPreferenceKey())) {
                this.updateListPreference(sharedPreferences, true);
                if (this.getActivity() != null) {
                    // resetSync is skipped while the fragment is detached, but the mode is still
                    // stored below.
                    UserManager.getInstance(this.getActivity()).resetSync();
                }

                // Both the getString default and requireNonNullElse fall back to "0", so a missing
                // value is stored as "0".
                AppPreferences.requireInstance().setModePreference(
                        Objects.requireNonNullElse(sharedPreferences.getString(SettingsFragment.Companion.getPreferenceKey(), "0"), "0")
                );

                if (BuildToggles.isOptionC()) {
                    JapaneseContextWrapper.wrap(this.requireContext());
                }
            }

        };
    }

    private void startExport(UserManager user, String type) {
        ApiUrlFactory urlFactory = ApiUrlFactory.getInstance(getActivity());
        // The export type is always sent; uuid and token are added only for a registered user, and
        // otherwise the URL carries only the type.
        Uri.Builder builder = urlFactory.newBuilder().appendEncodedPath(getString(R.string.server_export_path))
                .appendQueryParameter("type", type);

        if (user.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", user.getUuid());
            builder.appendQueryParameter("user[token]", user.getToken());
        }

        // Only one export is in flight: starting a new one cancels the previous request, so Volley
        // delivers none of its callbacks.
        if (exportRequest != null) {
            exportRequest.cancel();
        }
        exportRequest = new ExportRequest(builder.toString(), node -> {
            this.dismissProgress();
            this.showExportSuccess(type);
        }, error -> {
            this.dismissProgress();
            this.showExportError(error);
        });
        // Enqueued through ApiUrlFactory.add rather than a RequestQueue held by this fragment.
        urlFactory.add(exportRequest);
    }

    private void showProgress(int message) {
        String activityMessage = getString(message);
        // Indeterminate and cancelable; cancelling the dialog cancels the pending export, so
        // neither a success nor an error dialog follows.
        progressDialog = ProgressDialog.show(getActivity(), activityMessage, null, true, true, it -> {
            if (exportRequest != null) {
                exportRequest.cancel();
            }
        });
    }

    private void exportData() {
        if (getActivity() == null) {
            return;
        }

        UserManager user = UserManager.getInstance(getActivity());

        // Export needs an email; the tap is logged whether the format dialog or the login alert is
        // shown.
        if (user.hasEmail()) {
            showExportDialog(user);
        } else {
            showLoginRequiredAlert();
        }
        Analytics.logExportTapped(getActivity());
    }

    private void dismissProgress() {
        // progressDialog stays null until the first showProgress, so a dismiss before any export
        // does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showExportDialog(UserManager user) {
        ExportFormatDialogFragment exportDialog = ExportFormatDialogFragment.newInstance(exportFormat -> {
            // A null format starts no export and shows no progress.
            if (exportFormat == null) {
                return;
            }
            // Each format maps to the lowercase type string sent to the server and to analytics;
            // e.g. ANKI becomes "anki".
            switch (exportFormat) {
                case ANKI: {
                    syncAndExport(user, "anki");
                    break;
                }
                case PLECO: {
                    syncAndExport(user, "pleco");
                    break;
                }
                case CSV: {
                    syncAndExport(user, "csv");
                    break;
                }
            }
        });
        exportDialog.show(getParentFragmentManager(), null);
    }

    private void syncAndExport(UserManager user, String type) {
        // Progress is shown before any sync, so it covers both the sync wait and the export.
        showProgress(R.string.pref_export_loading);

        SyncManager syncManager = SyncManager.getInstance(getActivity());
        // With a sync scheduled, the export starts only from requestSync's completion callback;
        // otherwise it starts at once.
        if (syncManager.hasScheduledSync()) {
            syncManager.requestSync(() -> startExport(user, type));
        } else {
            startExport(user, type);
        }
    }

    private void showLoginRequiredAlert() {
        (new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.pref_export_requires_login_alert_title)
                .setMessage(R.string.pref_export_requires_login_alert_message)
                .setPositiveButton(android.R.string.ok, null)
        ).show();
    }

    private void showExportError(VolleyError error) {
        if (getActivity() == null) {
            return;
        }
        // Only a 403 reply shows the unconfirmed-account alert; every other failure, including one
        // with no network response, shows the network-error alert.
        if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
            (new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.pref_export_failed_unconfirmed_alert_title)
                    .setMessage(R.string.pref_export_failed_unconfirmed_alert_message)
                    .setPositiveButton(android.R.string.ok, null)
                    ).show();
        } else {
            (new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.pref_export_failed_network_error_title)
                    .setMessage(R.string.pref_export_failed_network_error_message)
                    .setPositiveButton(android.R.string.ok, null)
                    ).show();
        }
    }

    private void showExportSuccess(String type) {
        // Skipped while detached, which also skips the success analytics event.
        if (getActivity() == null) {
            return;
        }

        (new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.pref_export_succeeded_alert_title)
                .setMessage(R.string.pref_export_succeeded_alert_message)
                .setPositiveButton(android.R.string.ok, null)
        ).show();

        Analytics.logExportSucceeded(getActivity(), type);
    }

    private void updateListPreference(SharedPreferences sharedPreferences, boolean analytics) {
        // The cast and requireNonNull assume the watched key is a ListPreference in the inflated
        // XML.
        ListPreference lp = (ListPreference)findPreference(SettingsFragment.Companion.getPreferenceKey());
        Objects.requireNonNull(lp);
        Objects.requireNonNull(sharedPreferences);
        // findIndexOfValue gives -1 for a value not among the entry values, e.g. the "" default
        // when nothing is stored, which leads to a null summary below.
        int selectedIndex = lp.findIndexOfValue(
                sharedPreferences.getString(SettingsFragment.Companion.getPreferenceKey(), "")
        );

        // Analytics are logged only from the change listener, never from the onResume refresh.
        if (analytics) {
            if (BuildToggles.isOptionC()) {
                Analytics.logCharacterSetChanged(getContext());
            } else {
                // Reads the preference's own value: "1" logs KANJI and anything else, including
                // null, logs KANA.
                Analytics.logChooseReadingMode( Objects.equals(lp.getValue(), "1")  ? Analytics.ReadingMode.KANJI : Analytics.ReadingMode.KANA );
            }
        }
        // A valid index shows that entry's display text as the summary; -1 clears it.
        lp.setSummary(selectedIndex >= 0 ? lp.getEntries()[selectedIndex] : null);
    }
}
