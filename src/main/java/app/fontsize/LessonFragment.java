/*
 * Shows one lesson's detail card and keeps its download, mark-read, like and listen buttons in
 * step with the download/favorite store, the read store and the offline media store. Data comes in
 * through newInstance, or from the saved Bundle in onCreateView, and bindLesson fills the views
 * and wires one click listener per button. Each listener changes a store first and changes the
 * button only when the store call succeeds. Two local broadcasts and a content observer refresh
 * the buttons when downloads finish, storage runs out or read marks change. The host activity must
 * implement LessonInteractionListener, and offlineManager must be set before bindLesson runs.
 */
package app.fontsize;

import app.storage.FavoriteStore;
import app.storage.ReadStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.Analytics;
import app.core.AuthorUrls;
import app.core.JsonSupport;
import app.core.OfflineMediaStore;

import lesson.LessonPresentingActivity;
import lesson.PremiumInfoDialog;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.ui.views.download.DownloadButton;
import org.pridara.yomuyomu.R;

import app.study.ReadDocumentsContract;
import app.study.UserManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.ApiUrlFactory;

public class LessonFragment extends Fragment {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * observer's onChange runs on that thread and can touch views.
     */
    private final Handler handler = new Handler();
    private LessonInteractionListener listener;
    private ReadStore markStore;
    private FavoriteStore downloadStore;
    private OfflineMediaStore offlineManager;
    private DownloadButton downloadButton;
    private Button markReadButton;
    private Button likeButton;
    private Button listenButton;
    /**
     * Static, so every instance shares one reference; onSaveInstanceState derives its saved flag
     * from whether this is non-null.
     */
    private static AlertDialog downloadLockedDialog;
    private boolean isFirstLoad = true;
    private JsonLesson lesson;
    private JsonCourse course;
    private List<JsonLesson> lessons;
    private List<String> searchTerms;
    private Analytics.Source source = Analytics.Source.unknown;
    /**
     * Set just before the no-space dialog is shown and cleared in either of its button handlers,
     * so repeated broadcasts do not stack dialogs.
     */
    private boolean showingNoSpaceDialog = false;
    /**
     * Registered in onAttach on the read-documents URI with descendants included, so any change to
     * read marks re-reads this lesson's state.
     */
    private final ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            updateMarkReadButton();
        }
    };
    private final BroadcastReceiver downloadFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For unsubscribed users the button stays in its locked look from
            // updateDownloadButton, so the broadcast is ignored.
            if (!UserManager.isSubscribed(context)) {
                return;
            }

            // Patch up the UI if current lesson has been downloaded
            if (downloadStore.isLessonDownloaded(lesson)) {
                downloadButton.setSelected(true);
                downloadButton.setIsDownloading(false);
            }
        }
    };

    // Handles the no-space-left broadcast: resets the download button and,
    // while resumed, warns the user once.
    private final BroadcastReceiver noSpaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadButton.setSelected(false);
            // The result of isLessonReady with true is passed straight to setIsDownloading after
            // the button is deselected.
            boolean live = offlineManager.isLessonReady(lesson, true);
            downloadButton.setIsDownloading(live);

            // isResumed keeps the dialog from popping up while the fragment is off screen.
            if (isResumed() && !showingNoSpaceDialog) {
                showNoSpaceDialog();
            }
        }
    };

    /**
     * Logs the tap and opens the author's share URL through an ACTION_VIEW intent; a null author
     * does nothing.
     */
    private class AuthorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String author = lesson.getAuthor();
            if (author != null) {
                Analytics.logTapAuthorBanner(getActivity(), author);
                String url = AuthorUrls.INSTANCE.shareUrl(author);
                viewUrl(url);
            }
        }
    }

    /**
     * Toggles on the button's current selected state rather than on the store, and flips the
     * button only when favoriteLesson or unfavoriteLesson returns true, so a rejected write leaves
     * it unchanged.
     */
    private class LikeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!likeButton.isSelected()) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (downloadStore.favoriteLesson(lesson)) {
                        likeButton.setSelected(true);
                        Analytics.logLiked(activity, lesson.getIdentifier(), lesson.getLevel());
                    }
                }
            } else {
                if (getActivity() == null) return;

                if (downloadStore.unfavoriteLesson(lesson)) {
                    likeButton.setSelected(false);
                }
            }
        }
    }

    /**
     * Unsubscribed users get the premium dialog instead, and only while a host listener is
     * attached.
     */
    private class DownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                // Not attached to an activity
                return;
            }

            if (!UserManager.isSubscribed(activity)) {
                if (listener != null) {
                    showDownloadLockedDialog(activity);
                }
                return;
            }

            if (!downloadButton.isSelected()) {
                boolean wasDownloaded = downloadStore.isLessonDownloaded(lesson);
                // The button is selected before the store call and reverted to wasDownloaded if
                // downloadLesson returns false. Example: not downloaded, so selected becomes true;
                // if the store refuses, it goes back to false.
                downloadButton.setSelected(!wasDownloaded);
                if (downloadStore.downloadLesson(lesson)) {
                    boolean live = offlineManager.isLessonReady(lesson, true);
                    // Shows the progress state while the lesson's offline media is not yet ready.
                    downloadButton.setIsDownloading(!live);
                } else {
                    downloadButton.setSelected(wasDownloaded);
                }

                // Logged whenever the lesson was not downloaded before the tap, whether or not
                // downloadLesson succeeded.
                if (!wasDownloaded) {
                    Analytics.logDownload(activity);
                }
            } else {
                // Already downloaded or downloading: remove the download
                if (downloadStore.removeLessonDownload(lesson)) {
                    downloadButton.setSelected(false);
                    boolean live = offlineManager.isLessonReady(lesson, true);
                    downloadButton.setIsDownloading(live);
                }
            }
        }
    }

    /**
     * The store decides: a selected button unmarks only if the store says read, and an unselected
     * one marks only an unlocked lesson the store says is unread. Only marking read is logged.
     */
    private class MarkReadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (markReadButton.isSelected()) {
                if (markStore.isRead(lesson.getIdentifier())) {
                    markStore.markUnread(lesson.getIdentifier());
                    markReadButton.setSelected(false);
                }
            } else {
                if (!lesson.isLocked() && !markStore.isRead(lesson.getIdentifier())) {
                    markStore.markRead(lesson.getIdentifier());
                    markReadButton.setSelected(true);

                    Analytics.logMarkedRead(getActivity(), lesson.getIdentifier(), lesson.getLevel());
                }
            }
        }
    }

    /**
     * Host activities implement this; the inherited LessonPresenter supplies the
     * openLessonWithList and openLessonWithTextList calls used by Study Now.
     */
    public interface LessonInteractionListener extends LessonPresentingActivity.LessonPresenter {
        void onListenLesson(JsonLesson lesson, Analytics.Source source);
        void onLessonViewDestroyed();
    }

    public LessonFragment() {
        super();
    }

    /**
     * These fields are assigned directly rather than through an arguments Bundle. After the
     * fragment is recreated they come back only through onSaveInstanceState and restoreState. The lessons list is
     * not saved, so a recreated fragment takes the studyLesson path in Study Now.
     */
    public static LessonFragment newInstance(JsonLesson lesson,
                                             Analytics.Source source,
                                             JsonCourse collection,
                                             List<JsonLesson> lessons,
                                             List<String> searchTerms) {
        LessonFragment c = new LessonFragment();
        c.lesson = lesson;
        c.source = source;
        c.course = collection;
        // The list reference is stored as passed, with no copy taken.
        c.lessons = lessons;
        c.searchTerms = searchTerms;
        return c;
    }

    /**
     * The order matters: downloadStore must be assigned before updateDownloadButton and before the
     * like state is read, and markStore before the read state is read. The lesson parameter hides
     * the field, and callers pass the field.
     */
    private void bindLesson(Context context, View v, final JsonLesson lesson) {
        v.findViewById(R.id.level_indicator).setBackgroundColor(lesson.getColor(context));

        // Thumbnail
        ImageView thumbnail = ((ImageView) v.findViewById(R.id.thumbnail));
        // The loading placeholder goes in first, so the view shows it while loadThumbnail waits on
        // the network or if the load fails.
        showThumbnailPlaceholder(thumbnail);
        loadThumbnail(lesson, thumbnail);

        // Synopsis
        ((TextView) v.findViewById(R.id.synopsis)).setText(lesson.getSynopsis());

        // Author image
        ImageView authorImage = v.findViewById(R.id.author);
        if (lesson.getAuthor() != null) {
            authorImage.setVisibility(View.VISIBLE);
            authorImage.setOnClickListener(new AuthorClickListener());
            loadAuthorImage(lesson.getAuthor(), authorImage);
        } else {
            authorImage.setVisibility(View.GONE);
        }

        // Title
        ((TextView) v.findViewById(R.id.title)).setText(lesson.getTitle());

        // Level text
        TextView levelText = ((TextView) v.findViewById(R.id.level));
        levelText.setText(lesson.getLevel());
        levelText.setTextColor(lesson.getColor(context));

        // Note
        ((TextView) v.findViewById(R.id.note))
                .setText(lesson.getNote());

        // Lock mark
        View lock = v.findViewById(R.id.lock);
        lock.setVisibility(lesson.isLocked() ? View.VISIBLE : View.GONE);

        // Download button
        downloadStore = FavoriteStore.getInstance(context);
        downloadButton = v.findViewById(R.id.download);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(new DownloadClickListener());
        updateDownloadButton();

        // Mark as read button
        markStore = ReadStore.getInstance(context);
        markReadButton = v.findViewById(R.id.mark_read);
        markReadButton.setVisibility(View.VISIBLE);
        markReadButton.setOnClickListener(new MarkReadClickListener());
        markReadButton.setSelected(markStore.isRead(lesson.getIdentifier()));

        // Like button
        likeButton = v.findViewById(R.id.like);
        likeButton.setVisibility(View.VISIBLE);
        likeButton.setOnClickListener(new LikeClickListener());
        likeButton.setSelected(downloadStore.isLessonFavorite(lesson));

        // Listen button
        listenButton = v.findViewById(R.id.listen);
        listenButton.setVisibility(View.VISIBLE);
        listenButton.setOnClickListener(this::onListenClick);
        // Needs an attached activity; without one the button keeps the drawable from the layout.
        updateListenButton();

        // Study Now button
        View button = v.findViewById(R.id.study_now);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (listener != null && activity != null) {
                    // The full-list path needs both course and lessons. After recreation lessons
                    // is null because it is not saved, so even a restored course falls through to
                    // the text-list path.
                    if (course != null && lessons != null) {
                        listener.openLessonWithList(lesson,
                                source,
                                course,
                                lessons,
                                searchTerms);
                    } else {
                        listener.openLessonWithTextList(lesson,
                                source,
                                searchTerms);
                    }
                }
            }
        });
    }

    /**
     * An image held by the offline media store wins. Otherwise the Volley ImageLoader fetches the
     * large image URL, and a lesson with no URL keeps the placeholder.
     */
    private void loadThumbnail(JsonLesson lesson, final ImageView view) {
        if (lesson.getLargeImageUrl() != null) {
            Bitmap bitmap = offlineManager.getLessonImage(lesson);
            if (bitmap != null) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(bitmap);
            } else {
                ApiUrlFactory.getInstance(view.getContext()).getImageLoader().get(lesson.getLargeImageUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader may call back at once with a null bitmap when the
                        // image is not cached and again when it arrives. Null keeps the
                        // placeholder.
                        if (response.getBitmap() == null) {
                            showThumbnailPlaceholder(view);
                        } else {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            view.setImageBitmap(response.getBitmap());
                        }
                    }

                    // Errors leave whatever placeholder is already shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        } else {
            showThumbnailPlaceholder(view);
        }
    }

    private void showThumbnailPlaceholder(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(R.drawable.thumbnail_loading);
    }

    /**
     * Null bitmaps are skipped, so the avatar keeps its layout image until a real bitmap arrives.
     */
    private void loadAuthorImage(String authorId, final ImageView image) {
        String url = AuthorUrls.INSTANCE.avatarUrl(authorId);

        ApiUrlFactory.getInstance(image.getContext()).getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    image.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void startLesson() {
        if (listener != null && lesson != null) {
            listener.onListenLesson(lesson, source);
        }
    }

    /**
     * Target of the listen button's method reference; startLesson does nothing without an attached
     * listener or a lesson.
     */
    private void onListenClick(View view) {
        startLesson();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement LessonInteractionListener makes attaching fail with a
        // RuntimeException.
        if (context instanceof LessonInteractionListener) {
            this.listener = (LessonInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        // Paired with the unregister in onDetach, so the observer spans the whole attachment,
        // across view re-creations.
        context.getContentResolver().registerContentObserver(
                ReadDocumentsContract.ReadDocumentsColumns.CONTENT_URI, true, contentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lesson, container, false);
        final Context context = view.getContext();

        if (savedInstanceState != null) {
            // Must run before bindLesson so the lesson, course and search terms fields come from
            // the Bundle; its boolean result is not used here.
            restoreState(context, savedInstanceState);
        }

        // loadThumbnail and updateDownloadButton, both reached from bindLesson, read
        // offlineManager, so it is assigned first.
        offlineManager = OfflineMediaStore.getInstance(context);
        bindLesson(context, view, lesson);

        // Both receivers are registered each time a view is created and unregistered in onDestroyView. The
        // content observer instead lives from onAttach to onDetach.
        if (getActivity() != null) {
            // Keep the download button in sync with download broadcasts
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadFinishedReceiver, new IntentFilter("DownloadFinished"));
            // Receivers match on the bare action strings, so senders must broadcast through
            // LocalBroadcastManager with exactly these names.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(noSpaceReceiver, new IntentFilter("NoSpaceLeft"));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadFinishedReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(noSpaceReceiver);
        }

        // Lets the host know this lesson's view is gone.
        if (listener != null) {
            listener.onLessonViewDestroyed();
        }

        // Because the saved flag reads this static reference, any save after this point records no
        // open locked dialog.
        if (downloadLockedDialog != null) {
            downloadLockedDialog.dismiss();
            downloadLockedDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregisters only while the activity is still reachable.
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }

        // Cleared so click handlers that check listener skip calls to the detached host.
        listener = null;
    }

    private void updateMarkReadButton() {
        if (markStore != null && lesson != null) {
            markReadButton.setSelected(markStore.isRead(lesson.getIdentifier()));
        }
    }

    /**
     * Unsubscribed users see the locked look and nothing else. A downloaded lesson is selected and
     * shows progress until its media is ready. An undownloaded one is deselected with
     * setIsDownloading(true).
     */
    private void updateDownloadButton() {
        FragmentActivity activity = getActivity();
        if (activity != null && lesson != null) {
            if (!UserManager.isSubscribed(activity)) {
                downloadButton.showLockedButton();
                return;
            }

            if (downloadStore.isLessonDownloaded(lesson)) {
                boolean live = offlineManager.isLessonReady(lesson, true);
                downloadButton.setIsDownloading(!live);
                downloadButton.setSelected(true);
            } else {
                downloadButton.setSelected(false);
                downloadButton.setIsDownloading(true);
            }
        }
    }

    private void updateListenButton() {
        Context context = getActivity();
        if (context != null && lesson != null) {
            Drawable image = null;

            if (!UserManager.isSubscribed(context)) {
                image = context.getResources().getDrawable(R.drawable.listen_locked_button);
            } else {
                image = context.getResources().getDrawable(R.drawable.listen_button);
            }

            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first; zero bounds would draw nothing.
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            listenButton.setCompoundDrawables(null, image, null, null);
        }
    }

    /**
     * The identity check stops the dismissal of an older dialog from clearing the reference to a
     * newer one.
     */
    private static void onLockedDialogDismissed(DialogInterface dialog) {
        if (downloadLockedDialog == dialog) {
            downloadLockedDialog = null;
        }
    }

    private void viewUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException if no installed app handles the URL.
        startActivity(browserIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String jsonLesson;
        try {
            // If the lesson cannot be serialized, the method returns early and no keys are saved,
            // not even the flags or search terms.
            jsonLesson = JsonSupport.getWriter().writeValueAsString(lesson);
        } catch (JsonProcessingException e) {
            return;
        }
        outState.putString("Lesson", jsonLesson);

        if (course != null) {
            String jsonCollection = null;
            try {
                jsonCollection = JsonSupport.getWriter().writeValueAsString(course);
            } catch (JsonProcessingException e) {
                // A course failure returns after the lesson is saved, skipping the first-load
                // flag, dialog flag and search terms.
                return;
            }
            outState.putString("Course", jsonCollection);
        }

        outState.putBoolean("IsFirstLoad", isFirstLoad);
        // The flag is derived from whether the static dialog reference is set.
        // onLockedDialogDismissed and onDestroyView clear that reference.
        outState.putBoolean("LessonFragment$IsShowingDownloadLockedDialog", downloadLockedDialog != null);
        if (searchTerms != null) {
            // Copied into an ArrayList because putStringArrayList only takes that type.
            outState.putStringArrayList("SearchTerms", new ArrayList<>(searchTerms));
        }
    }

    /**
     * Returns false when there is no saved lesson or a JSON read fails. The lesson comes first,
     * then the first-load flag and search terms, then the course. A course read failure therefore
     * keeps those fields but skips reopening the locked dialog.
     */
    private boolean restoreState(Context context, Bundle savedInstanceState) {
        String jsonLesson = savedInstanceState.getString("Lesson");
        if (jsonLesson == null) {
            return false;
        }
        ObjectReader reader = JsonSupport.getReader();
        try {
            lesson = reader.forType(JsonLesson.class).readValue(jsonLesson);
        } catch (IOException e) {
            return false;
        }
        isFirstLoad = savedInstanceState.getBoolean("IsFirstLoad");
        searchTerms = savedInstanceState.getStringArrayList("SearchTerms");

        String jsonCollection = savedInstanceState.getString("Course");
        if (jsonCollection != null) {
            try {
                course = reader.forType(JsonCourse.class).readValue(jsonCollection);
            } catch (IOException e) {
                return false;
            }
        }

        // Reopens the premium dialog that was showing when the state was saved.
        if (savedInstanceState.getBoolean("LessonFragment$IsShowingDownloadLockedDialog")) {
            showDownloadLockedDialog(context);
        }
        return true;
    }

    private void showDownloadLockedDialog(Context context) {
        // The new dialog replaces the shared static reference, and every showing is logged as a
        // download premium prompt.
        downloadLockedDialog = new PremiumInfoDialog(context,
                R.string.title_dialog_download_locked,
                R.string.message_dialog_download_locked);
        downloadLockedDialog.show();
        // The dismiss listener clears the static reference, so a later save records the dialog as
        // closed.
        downloadLockedDialog.setOnDismissListener(dialog -> onLockedDialogDismissed(dialog));

        Analytics.logPremiumInfoShown(context, Analytics.PremiumCategory.DOWNLOAD);
    }

    private void showNoSpaceDialog() {
        // Needs an activity both to build the dialog and to launch settings.
        if (getActivity() == null) {
            return;
        }

        showingNoSpaceDialog = true;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_dialog_no_space_left)
                .setMessage(R.string.message_dialog_no_space_left)
                .setNegativeButton(R.string.negative_button_dialog_no_space_left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showingNoSpaceDialog = false;
                    }
                })
                .setPositiveButton(R.string.positive_button_dialog_no_space_left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showingNoSpaceDialog = false;
                        // This action opens the system storage settings screen; the launch uses
                        // request code 0.
                        Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
                        startActivityForResult(intent, 0);
                    }
                }).show();
    }
}
