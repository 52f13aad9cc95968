/*
 * Tells section rows apart from guide item rows in a list.
 */
package app.content;

enum ListItemType {
    SECTION,
    GUIDE_ITEM
}
