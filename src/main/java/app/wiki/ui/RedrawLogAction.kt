package app.wiki.ui

internal fun RedrawLogAction(): String {
    return "RoleInGrid redraw"
}
