// Stands in for Jetpack Compose (ui-text FontFamily, under the shipped build's name): the fonts of one family.
package a2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class l_2 {
    public final List<k_2> fonts;

    public l_2(k_2... fonts) {
        this.fonts = Collections.unmodifiableList(Arrays.asList(fonts));
    }
}
