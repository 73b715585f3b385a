/*
 * Supplies the fixed text logged when the web view screen goes back.
 */
package ui.webview

internal object GoBackLogMessage : () -> String {
    override fun invoke(): String {
        return "WebViewScreen goBack"
    }
}
