package mivilix;

/**
 * The part chain below StringsFacade: it inherits the number parsers of StringNumbers.
 */
class StringsFacadeBase extends StringNumbers {
}
