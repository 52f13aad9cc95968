/*
 * Word-details actions, each carrying the string sent as the Action parameter value.
 */
package app.core;

public enum WordDetailsAction {
    COPY_WORD("CopyWord"),
    COPY_SENTENCE("CopySentence"),
    PLAY_WORD_AUDIO("PlayWordAudio");

    public final String value;

    WordDetailsAction(final String value) {
        this.value = value;
    }
}
