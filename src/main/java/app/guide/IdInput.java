/*
 * Article input that opens a guide article by its id.
 */
package app.guide;

public final class IdInput extends ArticleInput {
    private final String id;

    public IdInput(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
