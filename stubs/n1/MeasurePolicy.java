// Stands in for Jetpack Compose (ui-layout MeasurePolicy, real name in a shipped-build package).
package n1;

public interface MeasurePolicy extends h0_2 {
}
