/*
 * Caches whole server responses as JSON files in the app cache directory, one file per CacheFile
 * constant, each parsed with its own Jackson type. The single instance registers local broadcast
 * receivers once, when it is created. These delete every cached file when the user or the
 * subscription changes, and only the MyPage file when the estimated level changes. loadCache
 * returns null when a file is absent or unparsable, so callers must fall back to fetching.
 */
package app.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.core.JsonSupport;
import app.core.LogUtil;

import org.pridara.duchinese.models.json.DocumentWrapper;
import org.pridara.duchinese.models.json.HomeCache;
import org.pridara.duchinese.models.json.MyPageResponse;

public class ResponseCache {
    private Context context;

    private static ResponseCache instance;

    public static synchronized ResponseCache getInstance(Context context) {
        if (instance == null) {
            instance = new ResponseCache(context.getApplicationContext());
            // Registration happens only when the instance is first built, so each broadcast
            // deletes files once rather than once per getInstance call.
            instance.registerReceivers();
        }

        return instance;
    }

    private ResponseCache(Context context) {
        this.context = context;
    }

    private void registerReceivers() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.context);
        CacheFile[] allCacheFiles = CacheFile.values();
        broadcastManager.registerReceiver(new InvalidationReceiver(allCacheFiles), new IntentFilter("UserSubscriptionChanged"));
        broadcastManager.registerReceiver(new InvalidationReceiver(allCacheFiles), new IntentFilter("UserDidChange"));
        broadcastManager.registerReceiver(new InvalidationReceiver(new CacheFile[] { CacheFile.MyPage }), new IntentFilter("UserEstimatedLevelChanged"));
    }

    /**
     * Deletes its files on every matching broadcast, after which loadCache returns null for them
     * until they are saved again.
     */
    private class InvalidationReceiver extends BroadcastReceiver {
        private CacheFile[] cacheFiles;

        public InvalidationReceiver(CacheFile[] cacheFiles) {
            this.cacheFiles = cacheFiles;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            for (CacheFile cacheFile : cacheFiles) {
                deleteCache(cacheFile);
            }
        }
    }

    public void deleteCache(CacheFile cacheFile) {
        File file = CacheFile.getCacheFile(cacheFile, this.context);
        if (file == null) {
            return;
        }

        file.delete();
    }

    /**
     * T is inferred at the call site and never checked against getTypeReference, so asking for the
     * wrong type fails with a ClassCastException where the caller uses the result. Parse errors
     * are ignored and give null.
     */
    public <T> T loadCache(CacheFile cacheFile) {
        T response = null;

        File file = CacheFile.getCacheFile(cacheFile, this.context);
        if (file == null) {
            LogUtil.logNonFatal("ResponseCache#loadResponse", "cacheFile is null, context is " + (this.context != null ? "not null" : "null"));
            return null;
        }

        TypeReference<?> typeReference = cacheFile.getTypeReference();
        try {
            response = JsonSupport.getReader().forType(typeReference).readValue(file);
        } catch (IOException ex) { }

        return response;
    }

    public <T> void saveCache(CacheFile cacheFile, T response) {
        File file = CacheFile.getCacheFile(cacheFile, this.context);
        if (file == null) {
            return;
        }

        ObjectWriter writer = JsonSupport.getWriter();
        try {
            writer.writeValue(file, response);
        } catch (IOException ex) {
            // A failed write is logged and the caller is not told.
            LogUtil.logNonFatal("ResponseCache#saveResponse", ex.getMessage());
        }
    }

    public enum CacheFile {
        Home, MyPage, LessonList;

        static File getCacheFile(CacheFile cacheFile, Context context) {
            return cacheFile.buildCacheFile(context);
        }

        private File buildCacheFile(Context context) {
            if (context == null) {
                return null;
            }

            return new File(context.getCacheDir(), fileName());
        }

        /**
         * The constant's name plus a suffix; for example, Home becomes HomeCache.json.
         */
        private String fileName() {
            return toString() + "Cache.json";
        }

        public TypeReference<?> getTypeReference() {
            switch (this) {
                case Home:
                    return new TypeReference<HomeCache>() {};
                case MyPage:
                    return new TypeReference<MyPageResponse>() {};
                case LessonList:
                    return new TypeReference<List<DocumentWrapper.Document>>() {};
                default:
                    return null;
            }
        }
    }
}
