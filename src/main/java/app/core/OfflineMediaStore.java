/*
 * Keeps lessons and courses on the device for offline use: each lesson becomes an mp3, a crd text
 * file and an optional png in one private download directory, and each course becomes a png. File
 * names come from a key that prefixes the identifier. The in-progress set of keys blocks duplicate
 * downloads and also acts as a cancel flag that every download checks before writing. Audio and
 * crd downloads reuse a lesson cache entry when one exists, otherwise fetch from the network,
 * retry after a delay on error, and report through a callback that broadcasts completion or a
 * no-space failure. Deleting a lesson moves its audio and crd back into the lesson cache before
 * removing the files.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.storage.AudioDownloader;
import app.storage.LessonCache;
import app.study.Identifiable;
import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonFavorite;
import org.pridara.duchinese.models.json.JsonLesson;
import app.network.ApiUrlFactory;
import download.AudioCallbacks;
import com.android.volley.toolbox.StringRequest;

public class OfflineMediaStore {

    private static OfflineMediaStore instance;
    private Context context;
    /**
     * Keys (C__ or D__ plus identifier) of downloads started and not yet finished; removing a key
     * makes pending callbacks and retries drop their results.
     */
    private HashSet<String> inProgress;

    private OfflineMediaStore(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.inProgress = new HashSet<String>();
    }

    /**
     * Builds the path under the app's private files directory and creates it when absent; every
     * path helper calls this, so the directory is recreated after it has been removed.
     */
    private String getDownloadDir() {
        String dirname = context.getFilesDir().getAbsolutePath() + File.separator + "DuDownloads";
        File directory = new File(dirname);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Course and lesson keys differ only by prefix, so a course and a lesson sharing an identifier
     * still get separate files: identifier 42 gives C__42 and D__42.
     */
    private String courseKey(String identifier) {
        return String.format("C__%s", identifier);
    }

    private String courseKey(JsonCourse course) {
        return courseKey(course.getIdentifier());
    }

    private String lessonKey(String identifier) {
        return String.format("D__%s", identifier);
    }

    private String lessonKey(JsonLesson lesson) {
        return lessonKey(lesson.getIdentifier());
    }

    /**
     * Key D__42 yields D__42.png in the download directory; the audio and crd helpers below follow
     * the same pattern with .mp3 and .crd.
     */
    private String imageFileName(String key) {
        return String.format("%s.png", key);
    }

    private String imagePath(String key) {
        return String.format("%s/%s", getDownloadDir(), imageFileName(key));
    }

    /**
     * Lazily creates the shared instance; synchronized so two first calls cannot build two stores.
     * Only the context from the first call is used.
     */
    public synchronized static OfflineMediaStore getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineMediaStore(context);
        }
        return instance;
    }

    /**
     * Returns null when the png is absent, when opening or decoding throws, or when closing fails;
     * BitmapFactory itself also returns null for data it cannot decode.
     */
    private Bitmap loadBitmap(String key) {
        String path = imagePath(key);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        Bitmap bm = null;
        try {
            fileInputStream = new FileInputStream(file);
            bm = BitmapFactory.decodeStream(fileInputStream);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                return null;
            }
        }
        return bm;
    }

    /**
     * Audio and crd count as present only when the file is non-empty, so an empty file, such as
     * one created before a write failed, counts as missing and is fetched again.
     */
    private boolean hasAudio(String key) {
        String path = audioPath(key);
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    private boolean hasCrd(String key) {
        String path = crdPath(key);
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Images are checked for existence only, without the length test used for audio and crd.
     */
    private boolean hasImage(String key) {
        String path = imagePath(key);
        File file = new File(path);
        return file.exists();
    }

    /**
     * Looks for an ErrnoException as the cause of the IOException and compares its errno with
     * ENOSPC, the no-space error. This is the one error the write methods below pass up.
     */
    public static boolean isNoSpaceError(IOException error) {
        return error.getCause() instanceof ErrnoException &&
                ((ErrnoException) error.getCause()).errno == OsConstants.ENOSPC;
    }

    /**
     * Sent through the local broadcast manager, so only receivers in this app see it; it carries
     * no extras about which download finished.
     */
    private void sendDownloadFinished() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(new Intent("DownloadFinished"));
    }

    /**
     * The course identifier wins when both are given, so a lesson fetched as part of a course is
     * reported as the course; with both null the intent has no extras.
     */
    private void sendNoSpaceLeft(String courseIdentifier, String lessonIdentifier) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
        Intent downloadIntent = new Intent("NoSpaceLeft");
        if (courseIdentifier != null) {
            downloadIntent.putExtra("org.pridara.duchinese.DOCUMENT_ID", courseIdentifier);
            downloadIntent.putExtra("org.pridara.duchinese.DOCUMENT_TYPE", JsonFavorite.DocumentType.COURSE);
        } else if (lessonIdentifier != null) {
            downloadIntent.putExtra("org.pridara.duchinese.DOCUMENT_ID", lessonIdentifier);
            downloadIntent.putExtra("org.pridara.duchinese.DOCUMENT_TYPE", JsonFavorite.DocumentType.LESSON);
        }
        manager.sendBroadcast(downloadIntent);
    }

    /**
     * Copies the cached audio entry into the download directory. Only a no-space error reaches the
     * caller; any other IOException is logged and the method returns normally, and a null stream
     * leaves an empty file that hasAudio treats as missing.
     */
    private void writeAudioFile(String key, LessonCache.AudioCacheEntry audioCacheEntry) throws IOException {
        File file = new File(audioPath(key));
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            inputStream = audioCacheEntry.openStream();
            if (inputStream != null) {
                int read;
                byte[] bytes = new byte[1024];
                while ((read = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, read);
                }
            }
        } catch (IOException e) {
            LogStub.logError(e);
            if (isNoSpaceError(e)) {
                throw e;
            }
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                LogStub.logError(e);
            }
        }
    }

    /**
     * Writes the text with the platform default charset, UTF-8 on Android, which matches the UTF-8
     * decoding in readCrd. Like the audio writer it rethrows only no-space errors.
     */
    private void writeCrdFile(String key, String content) throws IOException {
        File file = new File(crdPath(key));
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
        } catch (IOException e) {
            LogStub.logError(e);
            if (isNoSpaceError(e)) {
                throw e;
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                LogStub.logError(e);
            }
        }
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. Callers pass only containers
     * that hold a bitmap; without one the file would be created empty.
     */
    private void writeImageFile(String key, com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer) throws IOException {
        File file = new File(imagePath(key));
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            if (imageContainer.getBitmap() != null) {
                imageContainer.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
        } catch (IOException e) {
            LogStub.logError(e);
            if (isNoSpaceError(e)) {
                throw e;
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                LogStub.logError(e);
            }
        }
    }

    /**
     * Copies a downloaded audio file back into the lesson cache before deleteLesson removes it, so
     * a later download can copy it from the cache instead of the network. Nothing is copied when
     * the cache is unavailable, already holds this fingerprint, or no editor can be opened.
     */
    private void saveAudioToCache(JsonLesson lesson, File file) {
        LessonCache lessonCache = LessonCache.getInstance(context);
        if (lessonCache == null) return;

        LessonCache.AudioCacheEntry entry = lessonCache.audioEntry(lesson.getIdentifier(), lesson.getAudioFingerprint());
        if (entry.exists()) return;

        com.jakewharton.disklrucache.DiskLruCache.Editor editor = entry.openEditor();
        if (editor == null) return;

        OutputStream out = null;
        InputStream input = null;
        try {
            // Value index 0 of the DiskLruCache entry holds the audio bytes.
            out = editor.newOutputStream(0);

            int read;
            byte[] bytes = new byte[1024];

            input = new FileInputStream(file);
            while((read = input.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }

            if (input != null) input.close();
            if (out != null) {
                out.flush();
                out.close();
            }

            // Commit publishes the edit; a failed commit is followed by abort so the edit is
            // discarded.
            try {
                editor.commit();
            } catch (IOException e) {
                abortEditor(editor);
            }
        } catch (Exception e) {
            // The edit is abandoned; the streams are closed below.
            abortEditor(editor);
        } finally {
            try {
                if (input != null) input.close();
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // Do nothing.
            }
        }
    }

    /**
     * Abort failures are swallowed because the edit is being abandoned anyway.
     */
    private void abortEditor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
        try {
            editor.abort();
        } catch (Exception e) {
            // Ignored.
        }
    }

    /**
     * Reads the crd back from the download directory, so it must run before deleteLesson removes
     * that file; a missing or unreadable file stores nothing.
     */
    private void saveCrdToCache(JsonLesson lesson) {
        String crd = readCrd(lesson.getIdentifier());
        LessonCache lessonCache = LessonCache.getInstance(context);
        if (crd != null && lessonCache != null) {
            lessonCache.writeCrd(lesson.getIdentifier(), lesson.getCrdFingerprint(), crd);
        }
    }

    /**
     * Gets the lesson audio into the download directory. When the cache already holds an entry for
     * this fingerprint it is copied at once; otherwise AudioDownloader fills the entry and the
     * listener copies it. A failed download schedules another call on the main looper with an
     * attempt number one higher, and retries go on while the key stays in progress. If the cache
     * is unavailable the method returns without calling the callback.
     */
    private void downloadAudio(final JsonLesson lesson, final int numberOfAttempts, final DownloadCallback callback) {
        final String key = lessonKey(lesson);

        LessonCache cache = LessonCache.getInstance(context);
        if (cache == null) return;

        LessonCache.AudioCacheEntry entry = cache.audioEntry(lesson.getIdentifier(), lesson.getAudioFingerprint());
        if (entry.exists()) {
            // A key missing from the in-progress set means the download was cancelled by
            // deleteLesson or clearAll, so nothing is written.
            if (!inProgress.contains(key)) return;
            try {
                writeAudioFile(key, entry);
            } catch (IOException e) {
                callback.onFailure();
                return;
            }
            callback.onSuccess();
        } else {
            AudioDownloader.download(lesson.getAudioUrl(), entry, new AudioCallbacks.DownloadListener() {
                @Override
                public void onProgress(float v) { }

                @Override
                public void onDownloaded(LessonCache.AudioCacheEntry audioCacheEntry) {
                    if (!inProgress.contains(key)) return;
                    // A null entry writes nothing and calls no callback.
                    if (audioCacheEntry != null) {
                        try {
                            writeAudioFile(key, audioCacheEntry);
                        } catch (IOException e) {
                            callback.onFailure();
                            return;
                        }
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFinished(boolean success) {
                    // Retries only unsuccessful downloads that are still wanted; after the first
                    // failure attempt becomes 1 and ApiUrlFactory.retryDelay(1) sets the wait.
                    if (success || !inProgress.contains(key)) return;
                    final int attempt = numberOfAttempts + 1;
                    long delay = ApiUrlFactory.retryDelay(attempt);
                    Handler handler = new Handler(context.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadAudio(lesson, attempt, callback);
                        }
                    }, delay);
                }
            });
        }
    }

    /**
     * Same pattern as downloadAudio for the crd text: a cached copy for this fingerprint is
     * written immediately, otherwise a Volley GET (method 0) fetches it and each error retries
     * with an attempt number one higher.
     */
    private void downloadCrd(final JsonLesson lesson, final int numberOfAttempts, final DownloadCallback callback) {
        final String key = lessonKey(lesson);

        LessonCache cache = LessonCache.getInstance(context);
        if (cache == null) return;

        String crd = cache.readCrd(lesson.getIdentifier(), lesson.getCrdFingerprint());
        if (crd != null) {
            if (!inProgress.contains(key)) return;
            try {
                writeCrdFile(key, crd);
            } catch (IOException e) {
                callback.onFailure();
                return;
            }
            callback.onSuccess();
            // Returns so the network request below is not also made.
            return;
        }

        StringRequest request = new StringRequest(0, lesson.getCrdUrl(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String crd) {
                if (!inProgress.contains(key)) return;
                try {
                    writeCrdFile(key, crd);
                } catch (IOException e) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (!inProgress.contains(key)) return;
                final int attempt = numberOfAttempts + 1;
                long delay = ApiUrlFactory.retryDelay(attempt);
                Handler handler = new Handler(context.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadCrd(lesson, attempt, callback);
                    }
                }, delay);
            }
        });

        // The request joins the queue held by ApiUrlFactory; results arrive through the listeners
        // above.
        ApiUrlFactory.getInstance(context).add(request);
    }

    /**
     * Images are not read from the lesson cache; Volley's ImageLoader fetches them, using its own
     * memory cache when it has the bitmap. A null URL returns without any callback.
     */
    private void downloadImage(final String key, final String imageUrl, final int numberOfAttempts, final DownloadCallback callback) {
        if (imageUrl == null) return;
        ApiUrlFactory.getInstance(context).getImageLoader().get(imageUrl, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                if (!inProgress.contains(key)) return;
                // ImageLoader may answer immediately with an empty container before the network
                // result; only a response with a bitmap is written and reported.
                if (imageContainer.getBitmap() != null) {
                    try {
                        writeImageFile(key, imageContainer);
                    } catch (IOException e) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess();
                }
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (!inProgress.contains(key)) return;
                final int attempt = numberOfAttempts + 1;
                long delay = ApiUrlFactory.retryDelay(attempt);
                Handler handler = new Handler(context.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadImage(key, imageUrl, attempt, callback);
                    }
                }, delay);
            }
        });
    }

    private String mp3FileName(String key) {
        return String.format("%s.mp3", key);
    }

    private String audioPath(String key) {
        return String.format("%s/%s", getDownloadDir(), mp3FileName(key));
    }

    private String crdFileName(String key) {
        return String.format("%s.crd", key);
    }

    private String crdPath(String key) {
        return String.format("%s/%s", getDownloadDir(), crdFileName(key));
    }

    /**
     * The string and object overloads build the same key, so both read the same file.
     */
    public Bitmap getCourseImage(String identifier) {
        return loadBitmap(courseKey(identifier));
    }

    public Bitmap getCourseImage(JsonCourse course) {
        return loadBitmap(courseKey(course));
    }

    public Bitmap getLessonImage(String identifier) {
        return loadBitmap(lessonKey(identifier));
    }

    public Bitmap getLessonImage(JsonLesson lesson) {
        return loadBitmap(lessonKey(lesson));
    }

    /**
     * Returns the path only if the png exists, otherwise null.
     */
    public String getCourseImagePath(JsonCourse course) {
        String path = imagePath(courseKey(course));
        File file = new File(path);
        return file.exists() ? path : null;
    }

    public String getLessonImagePath(String identifier) {
        String path = imagePath(lessonKey(identifier));
        File file = new File(path);
        return file.exists() ? path : null;
    }

    public boolean hasCourseImage(JsonCourse course) {
        String path = imagePath(courseKey(course));
        File file = new File(path);
        return file.exists();
    }

    /**
     * A lesson is ready when its audio and crd files are non-empty and, if requested, its png
     * exists. The download callback calls this after each part finishes, so only the last part to
     * complete sees true.
     */
    public boolean isLessonReady(String lessonIdentifier, boolean includesImagePath) {
        String key = lessonKey(lessonIdentifier);
        if (includesImagePath) {
            return hasAudio(key) && hasCrd(key) && hasImage(key);
        } else {
            return hasAudio(key) && hasCrd(key);
        }
    }

    public boolean isLessonReady(JsonLesson lesson, boolean includesImagePath) {
        return isLessonReady(lesson.getIdentifier(), includesImagePath);
    }

    /**
     * Removing the key first makes a pending download of this image discard its result instead of
     * writing the file again.
     */
    public void deleteCourseImage(JsonCourse course) {
        String key = courseKey(course);
        inProgress.remove(key);

        String imagePath = imagePath(key);
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Cancels any pending download of this lesson, then hands the audio and crd back to the lesson
     * cache before deleting each file, reversing the cache removal done when the download
     * finished. The png is deleted without caching.
     */
    public void deleteLesson(JsonLesson lesson) {
        String key = lessonKey(lesson);
        inProgress.remove(key);

        String audioPath = audioPath(key);
        String crdPath = crdPath(key);
        String imagePath = imagePath(key);

        File audioFile = new File(audioPath);
        if (audioFile.exists()) {
            saveAudioToCache(lesson, audioFile);
            audioFile.delete();
        }

        File crdFile = new File(crdPath);
        if (crdFile.exists()) {
            saveCrdToCache(lesson);
            crdFile.delete();
        }

        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Keeps only files belonging to the given documents and deletes everything else in the
     * download directory. Courses keep just their png; lessons keep png, crd and mp3. An empty
     * list deletes every file, and document types other than courses and lessons add no names. The
     * in-progress set is not changed.
     */
    public void deleteUnlisted(List<Identifiable> wantedDocuments) {
        Set<String> permittedFileNames = new HashSet<>();
        for (Identifiable document : wantedDocuments) {
            if (document instanceof JsonCourse) {
                permittedFileNames.add(imageFileName(courseKey((JsonCourse) document)));
            } else if (document instanceof JsonLesson) {
                String key = lessonKey((JsonLesson) document);
                permittedFileNames.add(imageFileName(key));
                permittedFileNames.add(crdFileName(key));
                permittedFileNames.add(mp3FileName(key));
            }
        }

        File directory = new File(getDownloadDir());
        if (!directory.exists()) {
            return;
        }

        // listFiles returns null on an I/O error or if the path is not a directory.
        File[] fileList = directory.listFiles();
        if (fileList == null) return;

        for (File file : fileList) {
            String fileName = file.getName();
            if (!permittedFileNames.contains(fileName)) {
                file.delete();
            }
        }
    }

    /**
     * Loads the whole mp3 into memory; returns null when the file is absent or a read fails.
     * Identifier 42 reads D__42.mp3.
     */
    public byte[] readAudioBytes(String lessonIdentifier) {
        String key = lessonKey(lessonIdentifier);
        String path = audioPath(key);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                // Ignored.
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Parses the bare file path, so the Uri has no scheme; it is returned whether or not the file
     * exists.
     */
    public Uri getAudioUri(String lessonIdentifier) {
        String key = lessonKey(lessonIdentifier);
        String path = audioPath(key);
        return Uri.parse(path);
    }

    /**
     * Deletes every file in the download directory and empties the in-progress set, which makes
     * all pending downloads and retries drop their results.
     */
    public void clearAll() {
        String path = getDownloadDir();
        File directory = new File(path);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        inProgress.clear();
    }

    /**
     * Reads the crd file as UTF-8 text in 1024-character chunks; returns null when the file is
     * missing or any read or close fails.
     */
    public String readCrd(String lessonIdentifier) {
        StringBuilder builder = new StringBuilder();
        String key = lessonKey(lessonIdentifier);
        String path = crdPath(key);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream, Charset.forName("UTF-8"));
            bufferedReader = new BufferedReader(inputStreamReader);
            int len = 0;
            char[] buffer = new char[1024];
            while ((len = bufferedReader.read(buffer)) != -1) {
                builder.append(new String(buffer, 0, len));
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (inputStreamReader != null) inputStreamReader.close();
                if (bufferedReader != null) bufferedReader.close();
            } catch (IOException e) {
                return null;
            }
        }
        return builder.toString();
    }

    /**
     * Courses only have an image. The key is added before the download so a second call while it
     * runs returns early; on success the key is removed and DownloadFinished is broadcast. A
     * failure broadcasts NoSpaceLeft and leaves the key in place, so later calls are ignored until
     * deleteCourseImage or clearAll removes it.
     */
    public void downloadCourseImage(final JsonCourse course) {
        if (course.getLargeImageUrl() == null) {
            return;
        }

        final String key = courseKey(course);

        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess() {
                inProgress.remove(key);
                sendDownloadFinished();
            }

            @Override
            public void onFailure() {
                sendNoSpaceLeft(course.getIdentifier(), null);
            }
        };

        if (inProgress.contains(key)) {
            return;
        }

        inProgress.add(key);

        String url = course.getLargeImageUrl();
        downloadImage(key, url, 0, callback);
    }

    /**
     * Lesson downloads started here carry no course identifier, so a no-space failure is reported
     * against the lesson.
     */
    public void downloadLesson(final JsonLesson lesson, boolean includesImage) {
        downloadLesson(lesson, includesImage, null);
    }

    /**
     * Requires crd and audio URLs, plus an image URL when the image is wanted; otherwise nothing
     * starts. Only parts missing on disk are fetched, all sharing one callback. Each success
     * re-checks isLessonReady, and only when every part is present does it clear the key, drop the
     * lesson from the lesson cache now that the files hold it, and broadcast DownloadFinished. If
     * every part is already on disk no download runs and the key stays in the set.
     */
    public void downloadLesson(final JsonLesson lesson, final boolean withImage, final String courseIdentifier) {
        if (lesson.getCrdUrl() == null
                || lesson.getAudioUrl() == null
                || (withImage && lesson.getLargeImageUrl() == null)) {
            return;
        }

        final String key = lessonKey(lesson);

        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess() {
                if (isLessonReady(lesson, withImage)) {
                    inProgress.remove(key);
                    LessonCache lessonCache = LessonCache.getInstance(context);
                    if (lessonCache != null) {
                        lessonCache.removeLesson(lesson);
                    }
                    sendDownloadFinished();
                }
            }

            @Override
            public void onFailure() {
                // Reported with the course identifier when one was given, else with the lesson's.
                sendNoSpaceLeft(courseIdentifier, lesson.getIdentifier());
            }
        };

        if (inProgress.contains(key)) {
            return;
        }

        inProgress.add(key);

        if (withImage && !hasImage(key)) {
            String url = lesson.getLargeImageUrl();
            downloadImage(key, url, 0, callback);
        }
        if (!hasCrd(key)) {
            downloadCrd(lesson, 0, callback);
        }
        if (!hasAudio(key)) {
            downloadAudio(lesson, 0, callback);
        }
    }

    /**
     * onFailure is reached only when a write hits a full disk; network errors retry instead of
     * failing.
     */
    interface DownloadCallback {
        void onSuccess();
        void onFailure();
    }
}
