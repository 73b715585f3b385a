package spider

import android.webkit.WebView

interface WebMediaSource : MediaSource{
    fun getJsEvaluator():(String, WebView, (String) -> Unit) -> Unit
}
