package mivilix;

/**
 * Base of the number parsers; holds no members of its own.
 */
class StringNumbersBase {
}
