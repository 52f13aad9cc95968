/*
 * Exposes a current integer progress value and a callback to report a new one.
 */
package app.review2;

public interface ProgressListener {
    int getProgress();

    void onProgress(int progress);
}
