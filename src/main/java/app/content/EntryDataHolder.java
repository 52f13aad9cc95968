/*
 * Holds one GuideSectionItem and returns it unchanged through the DataProvider interface.
 */
package app.content;

import app.core.GuideSectionItem;

public final class EntryDataHolder implements DataProvider<GuideSectionItem> {
    private GuideSectionItem data;

    public EntryDataHolder(GuideSectionItem data) {
        this.data = data;
    }

    @Override
    public GuideSectionItem getData() {
        return this.data;
    }
}
