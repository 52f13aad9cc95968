/*
 * Immutable-looking value holder for a grammar article: title, slug, optional level, raw body map,
 * and keyed maps of assets, linked entries and embedded entries. Equality and hashing cover all
 * seven fields, and toString prints each one.
 */
package app.core;

import com.contentful.java.cda.CDAAsset;

import java.util.Map;
import java.util.Objects;

/**
 * Represents a full grammar article.
 */
public final class GrammarArticle {

    private final String title;

    private final String slug;

    private final Integer level;

    private Map<?, ?> body;

    private final Map<String,CDAAsset> assets;

    public final Map<String,LinkedEntry> getLinkedEntries() {
        return linkedEntries;
    }

    private final Map<String,LinkedEntry> linkedEntries;

    private final Map<String, ?> embeddedEntries;

    public final Map<String, ?> getEmbeddedEntries() {
        return embeddedEntries;
    }

    @SuppressWarnings("unchecked")
    public GrammarArticle(String title, String slug, Integer level, Map<?, ?> body, Map<String, ? extends CDAAsset> assets,
                          Map<String,LinkedEntry> linkedEntries, Map<String, ?> embeddedEntries) {
        this.title = title;
        this.slug = slug;
        this.level = level;
        this.body = body;
        // The unchecked cast only widens the view of the caller's map. It stays sound while the
        // map is only read, and the stored reference is that same map object.
        this.assets = (Map<String, CDAAsset>) assets;
        this.linkedEntries = linkedEntries;
        this.embeddedEntries = embeddedEntries;
    }

    /**
     * The title of the article.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * The level of the article, if any.
     */
    public final Integer getLevel() {
        return level;
    }

    /**
     * The body of the article.
     */
    public final Map<?, ?> getBody() {
        return body;
    }

    /**
     * Objects.equals lets two null fields count as equal, but hashCode below is stricter about
     * nulls.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GrammarArticle)) {
            return false;
        }
        GrammarArticle other = (GrammarArticle) o;
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        if (!Objects.equals(slug, other.slug)) {
            return false;
        }
        if (!Objects.equals(level, other.level)) {
            return false;
        }
        if (!Objects.equals(body, other.body)) {
            return false;
        }
        if (!Objects.equals(assets, other.assets)) {
            return false;
        }
        if (!Objects.equals(linkedEntries, other.linkedEntries)) {
            return false;
        }
        if (!Objects.equals(embeddedEntries, other.embeddedEntries)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only level is null-checked. A null title, slug, body, assets, linkedEntries or
        // embeddedEntries throws a NullPointerException here, even though equals accepts it. Each
        // field hash is folded in with the usual multiply-by-31 step in declaration order.
        int result = (title.hashCode() * 31 + slug.hashCode()) * 31;
        return ((((result + (level == null ? 0 : level.hashCode())) * 31 + body.hashCode()) * 31 + assets.hashCode()) * 31
                + linkedEntries.hashCode()) * 31 + embeddedEntries.hashCode();
    }

    /**
     * Maps are printed through their own toString, so large bodies give long output.
     */
    @Override
    public String toString() {
        return "GrammarArticle(title=" + title + ", slug=" + slug + ", level=" + level + ", body=" + body + ", assets=" + assets
                + ", linkedEntries=" + linkedEntries + ", embeddedEntries=" + embeddedEntries + ")";
    }

}
