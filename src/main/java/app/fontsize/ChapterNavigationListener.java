/*
 * Callbacks a host implements to receive chapter navigation requests: previous, next and go back.
 */
package app.fontsize;

public interface ChapterNavigationListener {
    void onPrevious();
    void onNext();
    void onGoBack();
}
