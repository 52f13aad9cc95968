/*
 * Converts a Contentful guide into the app's Guide: each section becomes a GuideSection holding
 * one GuideSectionItem per entry. Each item is built from the entry's title, description, icon,
 * articleId and articleAndroidId fields. Null section or item lists give empty lists rather than
 * failing.
 */
package app.core;

import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.LocalizedResource;

import java.util.ArrayList;
import java.util.List;

import org.pridara.duchinese.util.ContentfulGuide;
import org.pridara.duchinese.util.ContentfulGuideSection;

/**
 * Maps Contentful guide entries to the app's Guide model.
 */
public final class GuideMapper {
    private GuideMapper() {
    }

    /**
     * The entry's title in the locale it was fetched in.
     */
    public static String localizedValue(LocalizedResource resource) {
        // An absent or non-string title gives null.
        Object title = resource.getField("title");
        return title instanceof String ? (String) title : null;
    }

    public static Guide toGuide(ContentfulGuide guide) {
        List<GuideSection> sections = new ArrayList<>();
        if (guide.getSections() != null) {
            for (ContentfulGuideSection section : guide.getSections()) {
                List<GuideSectionItem> items = new ArrayList<>();
                if (section.getItems() != null) {
                    for (CDAEntry item : section.getItems()) {
                        // Field values pass through as fetched; the icon is cast to CDAAsset, so a
                        // non-asset value throws ClassCastException, while null passes.
                        items.add(new GuideSectionItem(
                                item.getField("title"),
                                item.getField("description"),
                                (CDAAsset) item.getField("icon"),
                                item.getField("articleId"),
                                item.getField("articleAndroidId")));
                    }
                }
                sections.add(new GuideSection(section.getTitle(), items));
            }
        }
        return new Guide(guide.getTitle(), guide.getSlug(), guide.getDescription(), sections);
    }
}
