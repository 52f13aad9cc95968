package app.core;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The installed Hanping dictionary app, which a word can be looked up in.
 */
public final class Hanping {
    private static final String PACKAGE_NAME = "com.embermitre.hanping.app.lite";

    private final String packageName;

    private Hanping(String packageName) {
        this.packageName = packageName;
    }

    /** The installed app, or null when it is not installed. */
    public static Hanping findInstalledApp(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(PACKAGE_NAME, 0);
            return new Hanping(PACKAGE_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the app on a search for the word. Throws ActivityNotFoundException when the app
     * takes no such search.
     */
    public void open(String traditional, String simplified, String pinyin, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(packageName);
        intent.putExtra(SearchManager.QUERY, simplified != null ? simplified : traditional);
        intent.putExtra(SearchManager.EXTRA_DATA_KEY, pinyin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
