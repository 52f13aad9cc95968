// Stands in for Jetpack Compose (ui-layout MeasurePolicy, under the shipped build's name).
package n1;

import java.util.List;

public interface h0_2 {
    i0_2 c(k0_2 measureScope, List<f0_2> measurables, long constraints);
}
