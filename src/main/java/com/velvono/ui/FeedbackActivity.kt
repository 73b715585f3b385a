/*
 * Hosts a WebView that shows a feedback web page and lets that page pick images from the device.
 * When the page asks for a file, the WebChromeClient stores the WebView's callback in one of two
 * fields and then launches a system chooser. onActivityResult hands the picked Uri or Uris back to
 * whichever callback is pending and then clears it. The multi-file callback comes from
 * onShowFileChooser and the single-file one from the openFileChooser overloads. When both are set,
 * the multi-file callback is served. Back presses walk the WebView history before they leave the
 * activity.
 */
package com.velvono.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvono.common.R
import com.velvono.data.Umeng

class FeedbackActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")

    lateinit var myWebView: WebView

    /**
     * Pending callback from an openFileChooser request. It is set before the chooser starts and
     * cleared once onActivityResult has passed a value to it.
     */
    private var singleFileCallback: ValueCallback<Uri>? = null
    /**
     * Pending callback from onShowFileChooser. deliverMultiFileResult answers it and then clears
     * it.
     */
    private var multiFileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Request code given to startActivityForResult. onActivityResult ignores results that carry
     * any other code.
     */
    private val fileChooserRequestCode = 10000

    /**
     * These helpers let the anonymous WebChromeClient set the private callback fields and start
     * the chooser. Each helper takes the activity as an explicit argument.
     */
    companion object {

        fun launchChooser(activity: FeedbackActivity) {
            activity.startFileChooser()
        }

        fun setSingleFileCallback(activity: FeedbackActivity, callback: ValueCallback<Uri>?) {
            activity.singleFileCallback = callback
        }

        fun setMultiFileCallback(activity: FeedbackActivity, callback: ValueCallback<Array<Uri>>?) {
            activity.multiFileCallback = callback
        }
    }


    /**
     * Builds the Uri array for the multi-file callback. It is null when the chooser was cancelled
     * or returned no intent. Otherwise it holds one Uri per clip-data item, for example two Uris
     * for a two-item clip. When the intent also carries a data string, that single parsed Uri
     * replaces the list. The callback is invoked once and then cleared.
     */
    @TargetApi(21)
    private fun deliverMultiFileResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == this.fileChooserRequestCode && this.multiFileCallback != null) {
            var results: Array<Uri>?
            if (resultCode != Activity.RESULT_OK || intent == null) {
                results = null
            } else {
                val dataString = intent.dataString
                val clipData = intent.clipData

                if (clipData != null) {
                    results = Array(clipData.itemCount) { i ->
                        clipData.getItemAt(i).uri
                    }
                } else {
                    results = null
                }
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }

            this.multiFileCallback!!.onReceiveValue(results)
            this.multiFileCallback = null
        }
    }

    /**
     * Wraps an image-only ACTION_GET_CONTENT request in a system chooser and starts it with the
     * shared request code, so that the result comes back to onActivityResult.
     */
    private fun startFileChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT, null)
        i.type = "image/*"
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Seleccione el medio:")
        this@FeedbackActivity.startActivityForResult(chooserIntent, this@FeedbackActivity.fileChooserRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == this.fileChooserRequestCode) {
            // With no request pending, for example on a late or repeated result, there is nothing
            // to deliver.
            if (this.singleFileCallback == null && this.multiFileCallback == null) {
                return
            }

            var result: Uri? = null

            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.data
            }

            // The multi-file callback takes priority. The single-file callback gets only
            // intent.data, or null when the chooser was cancelled.
            if (this.multiFileCallback != null) {
                deliverMultiFileResult(requestCode, resultCode, intent)
            } else {
                singleFileCallback?.onReceiveValue(result)
                // Cleared so that a later result cannot invoke the same callback again.
                this.singleFileCallback = null
            }
        }
    }

    /**
     * Back first steps through the pages visited inside the WebView. The activity closes only when
     * no history is left.
     */
    override fun onBackPressed() {
        if (myWebView.canGoBack()) {
            myWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)

        myWebView = findViewById<WebView>(R.id.webview)!!

        val webSettings = myWebView.settings
        // JavaScript and DOM storage are turned on for the loaded page.
        webSettings.javaScriptEnabled = true

        webSettings.domStorageEnabled = true

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        myWebView.webViewClient = WebViewClient()
        myWebView.webChromeClient = object : WebChromeClient() {

            // Returning true tells the WebView that the app will answer filePathCallback. The
            // callback is stored before the chooser starts, so the result has a target.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                setMultiFileCallback(this@FeedbackActivity, filePathCallback)
                launchChooser(this@FeedbackActivity)
                return true
            }

            // The openFileChooser overloads handle single-Uri requests. All three store the
            // callback and launch the same chooser, and they ignore acceptType and capture.
            fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                setSingleFileCallback(this@FeedbackActivity, valueCallback)
                launchChooser(this@FeedbackActivity)

            }

            fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String) {
                setSingleFileCallback(this@FeedbackActivity, valueCallback)
                launchChooser(this@FeedbackActivity)

            }

            override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
                setSingleFileCallback(this@FeedbackActivity, valueCallback)
                launchChooser(this@FeedbackActivity)

            }
        }

        // The feedback page path ends with the id looked up under these two keys.
        val id = Umeng.value("feedback_id", "FEEDBACK_PRODUCT_ID")
        myWebView.loadUrl("https://support.qq.com/product/$id")
    }

}
