package debug;

import app.core.LogUtil;

public final class Diagnostics {
    private Diagnostics() {
    }

    /**
     * Records a state the code does not expect as a non-fatal report; the app carries on.
     */
    public static void reportUnexpected() {
        LogUtil.logNonFatal("Unexpected state", "Diagnostics.reportUnexpected");
    }
}
