// Stands in for Jetpack Compose (ui ViewConfiguration, under the shipped build's name).
package androidx.compose.ui.platform;

public interface e4_2 {
}
