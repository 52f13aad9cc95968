/*
 * Value holder for an article heading: a title, a GrammarHeaderType and an icon asset that may be
 * null. equals, hashCode and toString cover all three fields.
 */
package app.core;

import com.contentful.java.cda.CDAAsset;

import java.util.Objects;

import org.pridara.duchinese.util.GrammarHeaderType;

/**
 * Represents a grammar article header with an optional icon.
 */
public final class GrammarArticleHeader {

    private final String title;

    private final GrammarHeaderType type;

    public GrammarArticleHeader(String title, GrammarHeaderType type, CDAAsset icon) {
        this.title = title;
        this.type = type;
        this.icon = icon;
    }

    public final CDAAsset getIcon() {
        return icon;
    }

    private final CDAAsset icon;

    public final String getTitle() {
        return title;
    }

    public final GrammarHeaderType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GrammarArticleHeader)) {
            return false;
        }
        GrammarArticleHeader other = (GrammarArticleHeader) o;
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        // type is compared by reference, not with equals.
        if (type != other.type) {
            return false;
        }
        if (!Objects.equals(icon, other.icon)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // title and type must be non-null or this throws. A null icon adds 0, so headers differing
        // only by a missing icon hash alike before that step.
        int result = (title.hashCode() * 31 + type.hashCode()) * 31;
        return result + (icon == null ? 0 : icon.hashCode());
    }

    @Override
    public String toString() {
        return "GrammarArticleHeader(title=" + title + ", type=" + type + ", icon=" + icon + ")";
    }
}
