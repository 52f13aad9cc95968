package app.guide;

/**
 * What a guide article is opened by: its id or its slug.
 */
public abstract class ArticleInput {
    ArticleInput() {
    }
}
