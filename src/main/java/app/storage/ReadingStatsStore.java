/*
 * Persists a small reading-statistics record as a JSON file in the app's files directory, through
 * a lazily created process-wide instance. loadStatistics falls back to the zero value whenever the
 * file cannot be read. saveStatistics overwrites the file with three integers. resetStatistics
 * leaves an empty file, which the next load treats as unreadable.
 */
package app.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.core.JsonSupport;

import org.pridara.duchinese.models.json.JsonReadStatistics;

// 读写阅读统计
public final class ReadingStatsStore {
    private static volatile ReadingStatsStore instance;
    public static final Companion Companion = new Companion();
    public static final int version = 8;
    private final WeakReference<Context> contextRef;

    public static final class Companion {
        /**
         * Double-checked locking: the volatile field is read first without the lock, then again
         * under the Companion's lock, so two threads cannot both construct an instance.
         */
        public final ReadingStatsStore getInstance(Context context) {
            final ReadingStatsStore currentInstance = peekInstance();
            if (currentInstance != null) {
                return currentInstance;
            }

            synchronized (this) {
                final ReadingStatsStore refreshedInstance = peekInstance();
                if (refreshedInstance != null) {
                    return refreshedInstance;
                }

                final ReadingStatsStore instance = new ReadingStatsStore(context);
                setInstance(instance);
                return instance;
            }
        }

        private Companion() {
        }
    }

    public static final ReadingStatsStore peekInstance() {
        return instance;
    }

    public static final void setInstance(ReadingStatsStore readingStatsStore) {
        instance = readingStatsStore;
    }

    public static final ReadingStatsStore getInstance(Context context) {
        return Companion.getInstance(context);
    }

    private ReadingStatsStore(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * If the weakly held context has been collected, the parent is null and the result is a bare
     * relative path.
     */
    private final File statisticsFile() {
        Context context = this.contextRef.get();
        return new File(context != null ? context.getFilesDir() : null, "read_statistics.json");
    }

    public final void resetStatistics() {
        try {
            statisticsFile().delete();
            statisticsFile().createNewFile();
        } catch (Throwable th) {
            // Checked exceptions such as an IOException from createNewFile leave the method
            // without being declared.
            throw sneakyThrow(th);
        }
    }

    public final JsonReadStatistics loadStatistics() {
        try {
            Object readValue = JsonSupport.getReader().forType(JsonReadStatistics.class).readValue(statisticsFile());
            return (JsonReadStatistics) readValue;
        } catch (IOException e) {
            JsonReadStatistics zero = JsonReadStatistics.zero();
            return zero;
        }
    }

    public final void saveStatistics(int firstStatistic, int secondStatistic, int thirdStatistic) {
        try {
            JsonSupport.getWriter().writeValue(statisticsFile(), new JsonReadStatistics(firstStatistic, secondStatistic, thirdStatistic));
        } catch (IOException e) {
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes this cast, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
