package sorting;

import app.study.StudyItem;

import java.util.Objects;

/**
 * Groups words by the lesson or story they were saved from.
 */
public final class SourceSortStrategy implements WordSortStrategy {
    @Override
    public boolean startsNewGroup(StudyItem prev, StudyItem word) {
        return prev == null || !Objects.equals(groupTitle(prev), groupTitle(word));
    }

    @Override
    public String groupTitle(StudyItem word) {
        // Word rows hand their document_title to StudyItem in this slot (see Sentence).
        String title = word.getPinyin();
        return title == null || title.isEmpty() ? "-" : title;
    }
}
