/*
 * Declares no members of its own; everything comes from StringsFacadeBase.
 */
package mivilix;

class StringsFacade extends StringsFacadeBase {
}
