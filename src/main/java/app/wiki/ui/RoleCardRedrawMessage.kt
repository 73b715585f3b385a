/*
 * Supplies the fixed text that RoleCard logs each time it runs.
 */
package app.wiki.ui

internal fun roleCardRedrawMessage(): String {
    return "RoleInGrid redraw"
}
