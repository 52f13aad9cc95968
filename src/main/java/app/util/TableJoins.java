package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TableJoins {
    private TableJoins() {
    }

    /**
     * The projections one after another, as one projection for a joined query.
     */
    public static String[] concat(String[][] projections) {
        List<String> columns = new ArrayList<>();
        for (String[] projection : projections) {
            columns.addAll(Arrays.asList(projection));
        }
        return columns.toArray(new String[0]);
    }
}
