/*
 * Declares three constants, None, Word and Full, which carry no behavior of their own.
 */
package app.ui.compose;

public enum GoalScope {
   None,
   Word,
   Full
}
