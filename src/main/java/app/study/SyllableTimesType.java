/*
 * Captures ArrayList<Float> for Jackson so parseJson reads syllable_times.
 */
package app.study;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

public final class SyllableTimesType extends TypeReference<ArrayList<Float>> {
    SyllableTimesType() {}
}
