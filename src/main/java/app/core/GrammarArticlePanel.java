/*
 * Value holder for one panel of an article, with a title and a type string. Equality, hashing and
 * toString use both fields.
 */
package app.core;

import java.util.Objects;

/**
 * Represents an individual panel within an article.
 */
public final class GrammarArticlePanel {

    private final String title;

    private final String type;

    public GrammarArticlePanel(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GrammarArticlePanel)) {
            return false;
        }
        GrammarArticlePanel other = (GrammarArticlePanel) o;
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        if (!Objects.equals(type, other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here, although equals tolerates nulls through
        // Objects.equals.
        return title.hashCode() * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "GrammarArticlePanel(title=" + title + ", type=" + type + ")";
    }
}
