package events;

/**
 * A view showing read marks, refreshed when the read or favourite state of lessons changes.
 */
public interface ReadStateObserver {
    void refreshReadIndicators();
}
