package app.wiki.ui

import app.navigation.NavHelper

class PictureWebEventLogger(private val url: String) : Function0<Unit> {
    private fun logEvent() {
        NavHelper.navigateWithArg("picture_web", this.url)
    }

    override fun invoke() {
        logEvent()
    }
}
