/*
 * Single action whose value logWordTestResultsAction sends as the Action parameter.
 */
package app.core;

public enum WordTestResultsAction {
    PLAY_WORD_AUDIO("PlayWordAudio");

    public String value;

    private WordTestResultsAction(String value) {
        this.value = value;
    }
}
