/*
 * Keeps a position (item index, chapter index) over a fixed list of lessons and courses, and hands
 * out a PlaylistItem for that position, which currentItem() builds lazily. Every position change
 * through setItemIndex, setChapterIndex, advance or moveToPrevious calls moved(). moved() flags
 * the outstanding item as cancelled and drops it, so a worker still resolving it can stop.
 * PlaylistItem.resolve runs on a worker thread: for a course it gets the chapter list from
 * lessonsOf, which caches it per course id in courseLessons under the map's own lock. Navigation
 * takes chapter counts from that cache once it is filled, else from the course's own metadata.
 */
package app.audio.playback;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.billing.SubscriptionStorage;
import app.core.JsonSupport;
import app.core.LogUtil;
import app.core.OfflineMediaStore;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.storage.FavoriteStore;
import app.storage.LessonCache;
import app.storage.SessionStore;
import app.study.Identifiable;
import app.study.UserManager;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.LessonsResponse;

/**
 * The items of the listened section in order. A lesson is one track; a course plays its lessons
 * as chapters, one track each. The current item is replaced, and the old one cancelled, whenever
 * the position moves.
 */
public class PlaylistManager {

    /**
     * resolve calls exactly one of these: onUriReady with the offline audio, or onReady with a
     * cache entry and lesson, or onReady(null, null) when no lesson was found.
     */
    public interface PlaylistReadyListener {
        void onReady(LessonCache.AudioCacheEntry entry, JsonLesson lesson);

        void onUriReady(Uri uri);
    }

    private final Context context;
    private final List<? extends Identifiable> items;
    /**
     * Keyed by course identifier and locked on itself, since lessonsOf fills it on a worker while
     * chapterCount may read it on another thread. Null results are never stored, so a failed
     * lookup is retried on the next resolve.
     */
    private final Map<String, List<JsonLesson>> courseLessons = new HashMap<>();
    private int itemIndex;
    /**
     * Only bounded below by the setters; resolve clamps it to the last lesson.
     */
    private int chapterIndex;
    /**
     * Null after every move until currentItem() is called again.
     */
    private PlaylistItem current;

    public PlaylistManager(Context context, List<? extends Identifiable> items) {
        // Holding the application context keeps an activity from being retained by this long-lived
        // object.
        this.context = context.getApplicationContext();
        this.items = items;
    }

    public void setItemIndex(int index) {
        // Clamps into 0..size-1, e.g. index 7 with 5 items gives 4; an empty list gives min(7, -1)
        // = -1, then 0. The chapter index is left as it was.
        itemIndex = Math.max(0, Math.min(index, items.size() - 1));
        moved();
    }

    public void setChapterIndex(int index) {
        // There is no upper bound against chapterCount here.
        chapterIndex = Math.max(0, index);
        moved();
    }

    public int currentIndex() {
        return itemIndex;
    }

    /**
     * Null only when the section is empty.
     */
    public PlaylistItem currentItem() {
        // Repeated calls return the same object until the position moves.
        if (current == null && !items.isEmpty()) {
            current = new PlaylistItem(items.get(itemIndex), chapterIndex);
        }
        return current;
    }

    /**
     * The next chapter of a course, else the first chapter of the next item; after the last item
     * it wraps to the first.
     */
    public void advance() {
        // A 3-chapter course at chapter 1 goes to chapter 2; at chapter 2, 3 < 3 fails, so it
        // moves to chapter 0 of the next item. A lesson counts 1, so it always moves on; with 4
        // items, index 3 wraps to (3+1) % 4 = 0.
        if (chapterIndex + 1 < chapterCount(itemIndex)) {
            chapterIndex++;
        } else if (!items.isEmpty()) {
            chapterIndex = 0;
            itemIndex = (itemIndex + 1) % items.size();
        }
        moved();
    }

    /**
     * The previous chapter, else the last chapter of the previous item; the first track stays.
     */
    public void moveToPrevious() {
        if (chapterIndex > 0) {
            chapterIndex--;
        } else if (itemIndex > 0) {
            itemIndex--;
            // Uses the estimated count when the course's lessons are not cached yet; Math.max
            // guards a count of 0.
            chapterIndex = Math.max(0, chapterCount(itemIndex) - 1);
        }
        moved();
    }

    public boolean isAtEnd() {
        // With an empty list this is true: 0 >= -1, and chapterCount(0) falls back to 1.
        return itemIndex >= items.size() - 1 && chapterIndex + 1 >= chapterCount(itemIndex);
    }

    private void moved() {
        if (current != null) {
            // The flag is volatile, so a worker polling isCancelled() sees it.
            current.cancelled = true;
            current = null;
        }
    }

    private int chapterCount(int index) {
        // Out-of-range indexes and plain lessons count as one track.
        if (index < 0 || index >= items.size() || !(items.get(index) instanceof JsonCourse)) {
            return 1;
        }
        JsonCourse course = (JsonCourse) items.get(index);
        List<JsonLesson> lessons;
        synchronized (courseLessons) {
            lessons = courseLessons.get(course.getIdentifier());
        }
        if (lessons != null) {
            return lessons.size();
        }
        // Before loading, the count comes from the document ids, else the course's stated lesson
        // count.
        return course.getDocumentIds() != null ? course.getDocumentIds().length : course.getLessonCount();
    }

    /**
     * The course's lessons: the ones the course screen stored, the downloaded ones, else the
     * server's. Runs on a worker thread; null when none can be had.
     */
    private List<JsonLesson> lessonsOf(JsonCourse course) {
        synchronized (courseLessons) {
            if (courseLessons.containsKey(course.getIdentifier())) {
                return courseLessons.get(course.getIdentifier());
            }
        }
        List<JsonLesson> lessons = SessionStore.getInstance(context).loadSession(SessionStore.SessionFile.CourseLessons);
        // The stored session list is used only when its first lesson's id is among this course's
        // document ids, so another course's list is rejected; without document ids it is never
        // used.
        if (lessons == null || lessons.isEmpty() || course.getDocumentIds() == null
                || !Arrays.asList(course.getDocumentIds()).contains(lessons.get(0).getIdentifier())) {
            FavoriteStore store = FavoriteStore.getInstance(context);
            // A downloaded course reads its local lessons; otherwise this blocks on the server.
            lessons = store.isCourseDownloaded(course) ? store.getCourseLessons(course) : fetchLessons(course);
        }
        if (lessons != null) {
            synchronized (courseLessons) {
                courseLessons.put(course.getIdentifier(), lessons);
            }
        }
        return lessons;
    }

    private List<JsonLesson> fetchLessons(JsonCourse course) {
        // No lessons path means no fetch; resolve then reports onReady(null, null) for the course.
        if (course.getLessonsPath() == null) {
            return null;
        }
        ApiUrlFactory urlFactory = ApiUrlFactory.getInstance(context);
        Uri.Builder builder = urlFactory.builderFor(course.getLessonsPath());
        // Appends t with a valid subscription token, and the user uuid and token only for a
        // registered user.
        String token = SubscriptionStorage.getValidToken(context);
        if (token != null) {
            builder.appendQueryParameter("t", token);
        }
        UserManager userManager = UserManager.getInstance(context);
        if (userManager.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", userManager.getUuid())
                    .appendQueryParameter("user[token]", userManager.getToken());
        }
        // The future is both listener and error listener; get blocks up to 30 seconds. A timeout,
        // an error reply or a parse failure all end in the catch and return null.
        RequestFuture<JsonNode> future = RequestFuture.newFuture();
        urlFactory.add(new JsonRequest(Request.Method.GET, builder.toString(), future, future));
        try {
            JsonNode response = future.get(30, TimeUnit.SECONDS);
            LessonsResponse.Response lessons = JsonSupport.getReader().forType(LessonsResponse.Response.class).readValue(response);
            List<JsonLesson> result = new ArrayList<>();
            // Entries that are not JsonLesson are dropped.
            for (Identifiable lesson : lessons.getLessons()) {
                if (lesson instanceof JsonLesson) {
                    result.add((JsonLesson) lesson);
                }
            }
            return result;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * A snapshot of the document and chapter at the moment it was made; later moves give a new
     * item instead of changing this one.
     */
    public class PlaylistItem {
        private final Identifiable document;
        private final int chapter;
        /**
         * Volatile because resolve writes it on a worker while the getters may read it elsewhere.
         */
        private volatile JsonLesson lesson;
        private volatile boolean cancelled;

        PlaylistItem(Identifiable document, int chapter) {
            this.document = document;
            this.chapter = chapter;
            if (document instanceof JsonLesson) {
                lesson = (JsonLesson) document;
            }
        }

        private JsonCourse course() {
            return document instanceof JsonCourse ? (JsonCourse) document
                    : lesson != null ? lesson.getCourse() : null;
        }

        /**
         * The course of a course item or of a multi-lesson chapter; null for other lessons.
         */
        public String courseId() {
            JsonCourse course = course();
            // A course item always gives its own id; a lesson gives its course's id only when that
            // course is multi-lesson.
            if (document instanceof JsonCourse || (course != null && course.getType() == JsonCourse.Type.MULTI_LESSON)) {
                return course.getIdentifier();
            }
            return null;
        }

        public String lessonId() {
            if (lesson != null) {
                return lesson.getIdentifier();
            }
            // Before a course resolves, this falls back to the chapter's entry in the document
            // ids; a chapter past the end gives null.
            String[] ids = course() != null ? course().getDocumentIds() : null;
            return ids != null && chapter < ids.length ? ids[chapter] : null;
        }

        public String imageUrl() {
            return lesson != null ? lesson.getLargeImageUrl() : null;
        }

        public String fallbackImageUrl() {
            return course() != null ? course().getLargeImageUrl() : null;
        }

        public String title() {
            // Falls back to the item's title until a course's lesson is resolved.
            return lesson != null ? lesson.getTitle() : itemTitle();
        }

        public String itemTitle() {
            return document instanceof JsonCourse ? ((JsonCourse) document).getTitle()
                    : lesson != null ? lesson.getTitle() : null;
        }

        /**
         * The chapter of a course item, or of a multi-lesson chapter in its course; -1 otherwise.
         */
        public long trackNumber() {
            if (document instanceof JsonCourse) {
                return chapter;
            }
            String[] ids = courseId() != null ? course().getDocumentIds() : null;
            // The lesson's position in its course's document ids, e.g. 1 for the second id; -1
            // when absent or when the course lists no ids.
            return ids != null ? Arrays.asList(ids).indexOf(lessonId()) : -1;
        }

        public CharSequence level() {
            if (lesson != null) {
                return lesson.getLevel();
            }
            String[] levels = course() != null ? course().getLevels() : null;
            return levels != null && levels.length > 0 ? levels[0] : null;
        }

        public String localImagePath() {
            OfflineMediaStore store = OfflineMediaStore.getInstance(context);
            return document instanceof JsonCourse ? store.getCourseImagePath((JsonCourse) document)
                    : lessonId() != null ? store.getLessonImagePath(lessonId()) : null;
        }

        public String audioUrl() {
            return lesson != null ? lesson.getAudioUrl() : null;
        }

        public String audioFingerprint() {
            return lesson != null ? lesson.getAudioFingerprint() : null;
        }

        public String crdUrl() {
            return lesson != null ? lesson.getCrdUrl() : null;
        }

        public String crdFingerprint() {
            return lesson != null ? lesson.getCrdFingerprint() : null;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Finds the lesson to play, then hands over its offline file, or its cache entry (which
         * may still have to be downloaded). Nothing found gives onReady(null, null). Blocks, so it
         * runs on a worker thread.
         */
        public void resolve(PlaylistReadyListener listener) {
            if (document instanceof JsonCourse) {
                List<JsonLesson> lessons = lessonsOf((JsonCourse) document);
                if (lessons != null && !lessons.isEmpty()) {
                    // A chapter past the end plays the last lesson, e.g. chapter 5 of 3 lessons
                    // plays index 2.
                    lesson = lessons.get(Math.min(chapter, lessons.size() - 1));
                }
            }
            if (lesson == null) {
                listener.onReady(null, null);
                return;
            }
            OfflineMediaStore store = OfflineMediaStore.getInstance(context);
            // Ready offline lessons play from the stored audio; others get a cache entry keyed by
            // identifier and audio fingerprint.
            if (store.isLessonReady(lesson, false)) {
                listener.onUriReady(store.getAudioUri(lesson.getIdentifier()));
            } else {
                listener.onReady(LessonCache.getInstance(context).audioEntry(lesson.getIdentifier(), lesson.getAudioFingerprint()), lesson);
            }
        }
    }
}
