/*
 * Two reading states, each carrying a public display label string.
 */
package app.core;

public enum ReadStatus {
    NORMAL("Normal"),
    FORGOTTEN("Forgotten");

    public String label;

    ReadStatus(String label) {
        this.label = label;
    }
}
