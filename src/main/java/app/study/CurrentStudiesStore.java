/*
 * Keeps one process-wide record of what is being studied: either a single lesson, or a course with
 * its document list, saved index and start time. The record is stored as JSON in the app's files
 * directory. getInstance builds the instance once and fills its inherited fields from that file.
 * The setters and clear overwrite the fields and write the whole object back through save.
 * resolvePosition combines the state with a ReadStore to pick the document to resume and count
 * finished ones, and returns an immutable StudyPosition. skipCompletedDocuments moves the index in
 * memory only and does not call save.
 */
package app.study;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.core.JsonSupport;
import app.storage.ReadStore;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonCurrentStudies;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.MyPageResponse;

public final class CurrentStudiesStore extends JsonCurrentStudies {
    /**
     * Created lazily in getInstance and then shared by all callers for the life of the process.
     */
    private static CurrentStudiesStore instance;
    /**
     * Holds the application context, so the singleton does not keep a reference to whatever
     * shorter-lived context the first caller passed in.
     */
    private final Context appContext;

    private CurrentStudiesStore(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * This is the same file for reads in getInstance and writes in save, so both must keep using
     * this helper.
     */
    private static File getStoreFile(Context context) {
        return new File(context.getFilesDir(), "CurrentStudies.json");
    }

    /**
     * Synchronized so that two first calls cannot build two instances. The instance is assigned
     * before the file is read, so an unreadable file still leaves an empty, usable store.
     */
    public static synchronized CurrentStudiesStore getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentStudiesStore(context);
            File storeFile = getStoreFile(context);
            JsonCurrentStudies jsonCurrentStudies = null;
            try {
                jsonCurrentStudies = (JsonCurrentStudies) JsonSupport.getReader().forType(JsonCurrentStudies.class).readValue(storeFile);
            } catch (IOException e) {
                // A missing or unreadable file leaves the studies empty
            }
            // The reader yields a separate JsonCurrentStudies object, so its five fields are
            // copied one by one into the singleton.
            if (jsonCurrentStudies != null) {
                instance.mLesson = jsonCurrentStudies.getLesson();
                instance.mCourse = jsonCurrentStudies.getCourse();
                instance.mCourseDocuments = jsonCurrentStudies.getCourseDocuments();
                instance.mCourseDocumentIndex = jsonCurrentStudies.getCourseDocumentIndex();
                instance.mStartTime = jsonCurrentStudies.getStartTime();
            }
        }
        return instance;
    }

    /**
     * Serialises the store itself, inherited fields included, over the previous file. An
     * IOException is caught and dropped, which leaves the in-memory state as it was.
     */
    private void save() {
        File it = getStoreFile(this.appContext);
        ObjectWriter objectWriter = JsonSupport.getWriter();
        try {
            objectWriter.writeValue(it, this);
        } catch (IOException e) {
        }
    }

    /**
     * Only replaces fields that are already set and have a new value in the response, so a lesson
     * is never turned into a course or the reverse. The index and start time are kept, and the
     * store is saved even when nothing changed.
     */
    public void updateFrom(MyPageResponse.Studying studying) {
        if (this.mLesson != null && studying.getDocument() != null) {
            this.mLesson = studying.getDocument();
        }
        if (this.mCourse != null && studying.getCourse() != null) {
            this.mCourse = studying.getCourse();
        }
        if (this.mCourseDocuments != null && studying.getCourseDocuments() != null) {
            this.mCourseDocuments = studying.getCourseDocuments();
        }
        save();
    }

    /**
     * Switches to single-lesson mode. Clearing the course fields makes resolvePosition take its
     * lesson branch, and the index goes back to 0.
     */
    public void setLesson(JsonLesson lesson, long startTime) {
        this.mLesson = lesson;
        this.mCourse = null;
        this.mCourseDocuments = null;
        this.mCourseDocumentIndex = 0;
        this.mStartTime = startTime;
        save();
    }

    /**
     * Switches to course mode, and clearing the lesson keeps the two modes exclusive.
     * documentIndex is stored as given; resolvePosition copes with an index at or past the end by
     * resuming at document 0 with start time 0.
     */
    public void setCourse(JsonCourse course, List<JsonLesson> courseDocuments, int documentIndex, long startTime) {
        this.mLesson = null;
        this.mCourse = course;
        this.mCourseDocuments = courseDocuments;
        this.mCourseDocumentIndex = documentIndex;
        this.mStartTime = startTime;
        save();
    }

    /**
     * Resets every field to its empty value and persists that, so the next getInstance also starts
     * empty.
     */
    public void clear() {
        this.mLesson = null;
        this.mCourse = null;
        this.mCourseDocuments = null;
        this.mCourseDocumentIndex = 0;
        this.mStartTime = 0L;
        save();
    }

    /**
     * Scans from document 0, not from the saved index, and sets the index to the first unread
     * document while resetting the start time. Example: read flags [read, read, unread] give index
     * 2 and time 0. If every document is read, or the list is empty, nothing changes.
     */
    public void skipCompletedDocuments(ReadStore readStore) {
        if (this.mCourse == null || this.mCourseDocuments == null) {
            return;
        }
        int i = 0;
        while (true) {
            if (i < this.mCourseDocuments.size()) {
                String id = this.mCourseDocuments.get(i).getIdentifier();
                if (readStore.isRead(id)) {
                    i++;
                } else {
                    this.mCourseDocumentIndex = i;
                    this.mStartTime = 0L;
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Course mode applies only when both course and documents are set. Otherwise, in lesson mode,
     * ready means the single lesson is already read. With nothing stored, the result has a null
     * lesson and ready true.
     */
    public StudyPosition resolvePosition(ReadStore readStore) {
        long startTime = this.mStartTime;
        int bestIndex;
        boolean ready;
        boolean hasUnstudied;
        int docCompleted;
        JsonLesson lessonToRead;
        // Example: saved index 1 and flags [read, read, read, unread]. docCompleted reaches 3, and
        // bestIndex walks 1, 2, 3 and stops there with ready false. If everything from the saved
        // index on is read, bestIndex ends on the last document and ready stays true. hasUnstudied
        // looks at all documents, including those before the saved index.
        if (this.mCourse != null && this.mCourseDocuments != null) {
            bestIndex = 0;
            ready = true;
            hasUnstudied = false;
            docCompleted = 0;
            for (int i = 0; i < this.mCourseDocuments.size(); i++) {
                boolean studied = readStore.isRead(this.mCourseDocuments.get(i).getIdentifier());
                if (studied) {
                    docCompleted++;
                } else if (!hasUnstudied) {
                    hasUnstudied = true;
                }
                // From the saved index on, move past studied documents up to the first unstudied one
                if (i >= this.mCourseDocumentIndex && ready) {
                    bestIndex = i;
                    if (!studied) {
                        ready = false;
                    }
                }
            }
            // The saved start time carries over only when resuming the saved document. Moving to
            // any other document restarts playback at 0; in the example above, 3 differs from 1,
            // so the time is reset.
            startTime = bestIndex != this.mCourseDocumentIndex ? 0L : startTime;
            // With an empty list, bestIndex is still 0, so the empty check must come before get.
            lessonToRead = this.mCourseDocuments.isEmpty() ? null : this.mCourseDocuments.get(bestIndex);
        } else {
            JsonLesson lesson = this.mLesson;
            if (lesson != null) {
                ready = readStore.isRead(lesson.getIdentifier());
                lessonToRead = this.mLesson;
                bestIndex = 0;
            } else {
                lessonToRead = null;
                bestIndex = 0;
                ready = true;
            }
            // The completion counts only mean something for courses, so lesson mode reports none.
            hasUnstudied = false;
            docCompleted = 0;
        }
        return new StudyPosition(lessonToRead, this.mCourse, this.mCourseDocuments, bestIndex, startTime, ready, hasUnstudied, docCompleted);
    }

    /**
     * Immutable result of resolvePosition. The documents field is the same list object the store
     * held when the snapshot was taken.
     */
    public static class StudyPosition {
        private final JsonCourse course;
        private final List<JsonLesson> documents;
        private final boolean hasUnstudied;
        private final int index;
        private final JsonLesson lesson;
        private final int readDocumentCount;
        private final boolean readyForResume;
        private final long startTime;

        public StudyPosition(JsonLesson lesson, JsonCourse course, List<JsonLesson> documents, int index, long startTime, boolean readyForResume, boolean hasUnstudied, int readDocumentCount) {
            this.lesson = lesson;
            this.course = course;
            this.documents = documents;
            this.index = index;
            this.startTime = startTime;
            this.readDocumentCount = readDocumentCount;
            this.readyForResume = readyForResume;
            this.hasUnstudied = hasUnstudied;
        }

        public JsonLesson getLesson() {
            return this.lesson;
        }

        public JsonCourse getCourse() {
            return this.course;
        }

        public List<JsonLesson> getDocuments() {
            return this.documents;
        }

        public int getIndex() {
            return this.index;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public int getCompletedCount() {
            return this.readDocumentCount;
        }

        public boolean isReady() {
            return this.readyForResume;
        }

        /**
         * In course mode the lesson is null when the document list is empty, so the course is
         * checked as well.
         */
        public boolean hasLessonOrCourse() {
            return this.lesson != null || this.course != null;
        }

        public boolean hasUnstudied() {
            return this.hasUnstudied;
        }
    }
}
