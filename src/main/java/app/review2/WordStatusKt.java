/*
 * Ranks a study item's review priority from 0 to 3; the first matching test wins.
 */
package app.review2;

import app.study.StudyItem;

public final class WordStatusKt {
    public static final int difficultyOf(StudyItem studyItem) {
        return isStruggling(studyItem) ? 0 : hasNote(studyItem) ? 1 : studyItem.isNew() ? 2 : 3;
    }

    public static final boolean isStruggling(StudyItem studyItem) {
        // Example: interval 100 with correctCount 2 is struggling (rank 0), while interval 400 is
        // not.
        return studyItem.getInterval() < 400 && studyItem.getCorrectCount() != 0;
    }

    public static final boolean hasNote(StudyItem studyItem) {
        return studyItem.getDueTime() != null;
    }
}
