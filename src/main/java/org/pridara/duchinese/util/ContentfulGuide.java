/*
 * Holds the fields of a "guide" entry. The SDK fills these fields by name when a query is
 * transformed into this model. Plain getters and setters expose them for mapping into the app's
 * Guide.
 */
package org.pridara.duchinese.util;

import com.contentful.java.cda.TransformQuery;

import java.util.List;

@TransformQuery.ContentfulEntryModel("guide")
public final class ContentfulGuide {
    public static final int $stable = 8;
    @TransformQuery.ContentfulField
    public String description;
    @TransformQuery.ContentfulField
    private List<ContentfulGuideSection> sections;
    @TransformQuery.ContentfulField
    public String slug;
    @TransformQuery.ContentfulField
    public String title;

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final List<ContentfulGuideSection> getSections() {
        return this.sections;
    }

    public final void setSections(List<ContentfulGuideSection> list) {
        this.sections = list;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final void setSlug(String str) {
        this.slug = str;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
