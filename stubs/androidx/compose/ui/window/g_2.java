// Stands in for Jetpack Compose (ui window DialogProperties, under the shipped build's name).
package androidx.compose.ui.window;

public final class g_2 {
    public final boolean dismissOnBackPress;
    public final boolean dismissOnClickOutside;

    public g_2(boolean dismissOnBackPress, boolean dismissOnClickOutside, Object securePolicy, int mask, Object marker) {
        this.dismissOnBackPress = (mask & 1) != 0 || dismissOnBackPress;
        this.dismissOnClickOutside = (mask & 2) != 0 || dismissOnClickOutside;
    }
}
