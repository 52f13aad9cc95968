/*
 * Model for a "guideSection" entry: a title plus its linked items, which are kept as raw entries
 * rather than transformed.
 */
package org.pridara.duchinese.util;

import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.TransformQuery;

import java.util.List;

@TransformQuery.ContentfulEntryModel("guideSection")
public final class ContentfulGuideSection {
    public static final int $stable = 8;
    @TransformQuery.ContentfulField
    private List<? extends CDAEntry> items;
    @TransformQuery.ContentfulField
    private String title;

    public final List<CDAEntry> getItems() {
        // The unchecked cast narrows the wildcard so callers get List<CDAEntry>; the stored list
        // itself is returned.
        return (List<CDAEntry>) this.items;
    }

    public final void setItems(List<? extends CDAEntry> list) {
        this.items = list;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
