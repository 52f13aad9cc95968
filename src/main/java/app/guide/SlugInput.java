/*
 * Article input that opens a guide article by its slug.
 */
package app.guide;

public final class SlugInput extends ArticleInput {
    private final String slug;

    public SlugInput(String slug) {
        this.slug = slug;
    }

    public String getSlug() {
        return slug;
    }
}
