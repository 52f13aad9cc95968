/*
 * Serializable holder for a list of read words; Java serialization succeeds only if the list and
 * its elements are serializable.
 */
package org.pridara.duchinese.models.json;

import java.io.Serializable;
import java.util.List;

public class ReadWordList implements Serializable {
    public final List<FinishedReadingChartResponse.ReadWord> words;

    public ReadWordList(List<FinishedReadingChartResponse.ReadWord> words) {
        this.words = words;
    }
}
