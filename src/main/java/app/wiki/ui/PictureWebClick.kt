/*
 * Click handler that navigates to the picture_web route, passing its stored URL as argument.
 */
package app.wiki.ui

import app.navigation.NavHelper

class PictureWebClick(private val url: String) : Function0<Unit> {
    private fun openPictureWeb() {
        NavHelper.navigateWithArg("picture_web", this.url)
    }

    override fun invoke() {
        openPictureWeb()
    }
}
