package app.graphics

/**
 * Opacity of a painted background.
 */
enum class BackgroundMode {
    /**
     * Values are returned by BackgroundRenderer.paintBackground to report the canvas opacity after
     * painting.
     */
    UNCHANGED,
    TRANSLUCENT,
    OPAQUE,
}
