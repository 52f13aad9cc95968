/*
 * No-op logging hooks: both methods accept their arguments and discard them.
 */
package app.core;

public class LogStub {
    public static void logEvent(String tag, String StringMessage) {
    }

    public static void logError(Exception e) {
    }
}
