package app.content;

/**
 * Wraps one string so it serves as a DataProvider.
 */
public final class StringDataHolder implements DataProvider<String> {
    private String data;

    public StringDataHolder(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return this.data;
    }
}
