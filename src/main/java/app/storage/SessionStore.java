/*
 * Stores session data such as lesson lists, a section and a reading list as JSON files under a
 * Session folder in the app's files directory, one file per SessionFile constant. Loading and
 * saving go through the single instance, while the static clear removes the whole folder. The
 * folder is recreated each time a file path is built, so saving after clear needs no setup. Read
 * and write failures are logged and give null or no file rather than an exception.
 */
package app.storage;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.core.JsonSupport;
import app.core.LogUtil;

import org.pridara.duchinese.models.json.Content;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.ReadingList;

// 负责统一管理当前“会话缓存”的读写和清理，主要用于缓存一些课程/文档相关的数据。
public class SessionStore {
    private Context context;
    private static SessionStore instance;

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context.getApplicationContext());
        }

        return instance;
    }

    private SessionStore(Context context) {
        this.context = context;
    }

    public static void clear(Context context) {
        File sessionDir = new File(context.getFilesDir(), "Session");
        LogUtil.logDebug("SessionStore::clear");
        deleteRecursively(sessionDir);
    }

    /**
     * Children go first because File.delete only removes empty directories. Return values are
     * ignored, so a file that cannot be removed stays silently.
     */
    private static void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }

        dir.delete();
    }

    /**
     * A missing file, for example after clear, surfaces as an IOException, is logged and returns
     * null. The result is the caller's inferred T, unchecked against the type reference.
     */
    public <T> T loadSession(SessionFile sessionFile) {
        File file = SessionFile.getSessionFile(sessionFile, this.context);
        if (file == null) {
            LogUtil.logException(new RuntimeException("SessionStore#load: File not found for " + sessionFile));
            return null;
        }

        TypeReference<?> typeReference = sessionFile.getTypeReference();
        try {
            return JsonSupport.getReader().forType(typeReference).readValue(file);
        } catch (IOException ex) {
            LogUtil.logDebug("SessionStore#load: No cache found for " + sessionFile);
            LogUtil.logException(ex);
            return null;
        }
    }

    public <T> void saveSession(SessionFile sessionFile, T response) {
        File file = SessionFile.getSessionFile(sessionFile, this.context);
        if (file == null) {
            LogUtil.logException(new RuntimeException("SessionStore#save: File not found for " + sessionFile));
            return;
        }

        ObjectWriter writer = JsonSupport.getWriter();
        try {
            writer.writeValue(file, response);
        } catch (IOException ex) {
            LogUtil.logDebug("SessionStore#save: Failed to save " + sessionFile);
            LogUtil.logException(ex);
        }
    }

    public enum SessionFile {
        CourseLessons, Section, ReadingList;

        static File getSessionFile(SessionFile sessionFile, Context context) {
            return sessionFile.buildSessionFile(context);
        }

        private File buildSessionFile(Context context) {
            if (context == null) {
                return null;
            }

            return new File(getSessionDirectory(context), fileName());
        }

        /**
         * For example, ReadingList becomes ReadingList.json.
         */
        private String fileName() {
            return toString() + ".json";
        }

        /**
         * Creating the folder on demand keeps paths valid after clear has deleted it.
         */
        private File getSessionDirectory(Context context) {
            File dir = new File(context.getFilesDir(), "Session");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            return dir;
        }

        public TypeReference<?> getTypeReference() {
            switch (this) {
                case CourseLessons:
                    return new TypeReference<List<JsonLesson>>() {};
                case Section:
                    return new TypeReference<Content.ListableSection>() {};
                case ReadingList:
                    return new TypeReference<ReadingList>() {};
                default:
                    return null;
            }
        }
    }
}
