package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.function.Consumer;

import org.pridara.yomuyomu.R;

/**
 * The app's one request queue and image loader, and the builders for API addresses. The server
 * address (scheme://host:port) is the default preference "api_base_url", else R.string.api_base_url.
 */
public class ApiUrlFactory {
    private static ApiUrlFactory instance;

    private final Context context;
    private final RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private ApiUrlFactory(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized ApiUrlFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ApiUrlFactory(context.getApplicationContext());
        }
        return instance;
    }

    public static RequestQueue getRequestQueue(Context context) {
        return getInstance(context).requestQueue;
    }

    private String baseUrl() {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("api_base_url", null);
        return TextUtils.isEmpty(url) ? context.getString(R.string.api_base_url) : url;
    }

    /** The API root: base address plus R.string.server_api_root. */
    public Uri.Builder newBuilder() {
        return Uri.parse(baseUrl()).buildUpon().appendEncodedPath(context.getString(R.string.server_api_root));
    }

    /** A server path ("/api/...", with its query) goes onto the base address; a full URL is kept. */
    public Uri.Builder builderFor(String pathOrUrl) {
        Uri uri = Uri.parse(pathOrUrl);
        if (uri.getScheme() != null) {
            return uri.buildUpon();
        }
        return Uri.parse(baseUrl()).buildUpon().encodedPath(uri.getEncodedPath()).encodedQuery(uri.getEncodedQuery());
    }

    /** The lesson filter: levels joined by commas, and hide_studied=1 when set. */
    public void addQueryParams(Uri.Builder builder, List<String> levels, boolean hideStudied) {
        if (levels != null && !levels.isEmpty()) {
            builder.appendQueryParameter("levels", TextUtils.join(",", levels));
        }
        if (hideStudied) {
            builder.appendQueryParameter("hide_studied", "1");
        }
    }

    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /** Milliseconds to wait before retry number attempt: doubles from 2s, at most 30s. */
    public static int retryDelay(int attempt) {
        return Math.min(30_000, 1_000 << Math.max(1, Math.min(attempt, 5)));
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /** Runs a retry on the activity that asked for it. */
    public static final class RetryCallback<T> implements Runnable {
        private final T activity;
        private final Consumer<T> action;

        public RetryCallback(T activity, Consumer<T> action) {
            this.activity = activity;
            this.action = action;
        }

        @Override
        public void run() {
            action.accept(activity);
        }
    }
}
