/*
 * Generic interface with one getter that returns a value of type T.
 */
package app.content;

public interface DataProvider<T> {
    T getData();
}
