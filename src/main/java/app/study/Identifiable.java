/*
 * Base type for anything exposing a string identifier through getIdentifier.
 */
package app.study;

public abstract class Identifiable {

    public abstract String getIdentifier();
}
