// Stands in for Jetpack Compose (foundation Interaction, under the shipped build's name).
package v;

public interface j_2 {
}
