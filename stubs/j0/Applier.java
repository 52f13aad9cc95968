// Stands in for Jetpack Compose (runtime Applier, real name in a shipped-build package).
package j0;

public interface Applier extends f_2 {
}
