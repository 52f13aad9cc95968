package app.lists;

/**
 * Callbacks a list adapter uses to tell its host whether it has rows.
 */
public final class ListStateCallbacks {
    private ListStateCallbacks() {
    }

    public interface StateListener {
        void onEmpty();

        void onNotEmpty();
    }
}
