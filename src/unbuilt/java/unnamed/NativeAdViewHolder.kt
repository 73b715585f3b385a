/*
 * Holds references to the views of one native ad layout and its GMViewBinder. Every field is
 * mutable and null until assigned, so readers must null-check each one.
 */
package unnamed

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder

/**
 * 原生广告视图容器。
 */
class NativeAdViewHolder {
    var container: FrameLayout? = null
    var iconImage: ImageView? = null
    var binder: GMViewBinder? = null
    var imageMain: ImageView? = null
    var imageBanner: ImageView? = null
    var ctaButton: Button? = null
    var titleView: TextView? = null
    var descView: TextView? = null
}
