/*
 * Shows a spinner while loadLesson finds the lesson for the intent's id, then hands the lesson to
 * openLessonWithTextList. loadLesson checks the local store first. If the lesson is not there, it
 * asks the server for documents, and requestPage follows next-page URLs recursively. This goes on
 * until the lesson turns up, the pages run out, or a request or parse fails, and the callback then
 * gets the lesson or null.
 */
package org.pridara.duchinese.ui.views.lesson;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.core.util.Consumer;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import app.billing.SubscriptionStorage;
import app.core.Analytics;
import app.core.AppUtils;
import app.core.JsonSupport;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.storage.FavoriteStore;
import app.storage.FavoritesStore;
import app.study.Identifiable;
import app.study.UserManager;
import lesson.LessonPresentingActivity;

import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.LessonsResponse;
import org.pridara.duchinese.ui.views.dictionary.DictionaryActivity;
import org.pridara.yomuyomu.R;

/**
 * Loads the lesson with the id in {@link DictionaryActivity#documentIdKey} and opens it on the
 * reading screen; a locked lesson shows the premium dialog instead.
 */
public class DocumentLoadingDetailActivity extends LessonPresentingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        String id = getIntent().getStringExtra(DictionaryActivity.documentIdKey);
        // Without an id there is nothing to load, so the screen closes at once.
        if (id == null) {
            finish();
            return;
        }
        loadLesson(this, id, lesson -> {
            // The server reply can arrive after the screen has started finishing, and it is then
            // ignored.
            if (isFinishing()) {
                return;
            }
            if (lesson == null) {
                finish();
            } else if (openLessonWithTextList(lesson, Analytics.Source.wordInfo, null)) {
                finish();
            }
        });
    }

    /**
     * Finds a lesson by id: stored favourites and downloads first, then the documents list of the
     * server, page by page. The callback gets null when no page holds it.
     */
    public static void loadLesson(Context context, String id, Consumer<JsonLesson> callback) {
        // A null cursor skips the local lookup and goes straight to the server.
        Cursor cursor = FavoriteStore.getInstance(context).queryLessons(id);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Here the callback runs synchronously, before loadLesson returns. The cursor
                    // is still closed by the finally block.
                    callback.accept(FavoritesStore.lessonFromCursor(cursor, 0));
                    return;
                }
            } finally {
                cursor.close();
            }
        }
        // Builds a relative path of the form "/<api root>/<documents
        // path>?format_version=3&ids=<id>", which the factory turns into a request URL.
        Uri path = Uri.parse("/").buildUpon()
                .appendEncodedPath(context.getString(R.string.server_api_root))
                .appendEncodedPath(context.getString(R.string.server_documents_path))
                .appendQueryParameter("format_version", "3")
                .appendQueryParameter("ids", id)
                .build();
        // The application context is passed so the chain of page requests does not hold the
        // activity.
        requestPage(context.getApplicationContext(), path.toString(), id, callback);
    }

    private static void requestPage(Context context, String url, String id, Consumer<JsonLesson> callback) {
        UserManager userManager = UserManager.getInstance(context);
        ApiUrlFactory factory = ApiUrlFactory.getInstance(context);
        Uri.Builder builder = factory.builderFor(url);
        // The subscription token is added only when one is valid, and the user uuid and token only
        // for registered users. This happens on every page, including server-given next-page URLs.
        String token = SubscriptionStorage.getValidToken(context);
        if (token != null) {
            builder.appendQueryParameter("t", token);
        }
        if (userManager.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", userManager.getUuid());
            builder.appendQueryParameter("user[token]", userManager.getToken());
        }
        factory.add(new JsonRequest(Request.Method.GET, builder.toString(), (JsonNode node) -> {
            LessonsResponse.Response response;
            try {
                // If the response cannot be parsed, the search stops with null rather than trying
                // later pages.
                response = JsonSupport.getReader().forType(LessonsResponse.Response.class).readValue(node);
            } catch (IOException e) {
                callback.accept(null);
                return;
            }
            // The id may not be on this page; in that case the next page is tried if the server
            // gave one.
            Identifiable found = AppUtils.findItem(response.getLessons(), id);
            if (found instanceof JsonLesson) {
                callback.accept((JsonLesson) found);
            } else if (response.getNextPageUrl() != null) {
                // Recurses with the server's next-page URL, so each page needs one more request.
                // Auth parameters are added again on each call.
                requestPage(context, response.getNextPageUrl(), id, callback);
            } else {
                callback.accept(null);
            }
        }, error -> callback.accept(null)));
    }
}
