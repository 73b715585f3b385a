/*
 * Shows an HTML string in Compose by hosting a platform TextView through AndroidView. The
 * remembered factory styles the view from color, size, line limit and alignment. The remembered
 * update lambda parses the text with HtmlCompat in compact mode, passing image sources to
 * loadImage and tags to handleTag.
 */
package app.layout

import ads.AssetLoader
import ads2.LoggerFactory
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography
import org.xml.sax.XMLReader

@Composable
fun HtmlText(
    text: String,
    color: Color = ThemeTokens.colors.onBackground,
    style: TextStyle = ThemeTokens.typography.body2,
    width: Dp = 96.dp,
    align: TextAlign? = null,
    maxLines: Int = -1,
    modifier: Modifier = Modifier,
) {
    // Keyed on the styling arguments, so a change to any of them gives a new factory lambda.
    val factory = remember(maxLines, style, color, align) {
        { ctx: Context ->
            TextView(ctx).apply {
                // Only positive limits are applied, so the default -1 leaves the TextView's own
                // line setting untouched.
                if (maxLines > 0) this.maxLines = maxLines
                textSize = style.fontSize.value
                // For sRGB colors the hash of the packed value equals the ARGB int
                setTextColor(color.hashCode())
                if (align == TextAlign.Center) {
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                }
            }
        }
    }

    // Keyed on width and text because these are the only inputs the parsing lambda captures.
    val update = remember(width, text) {
        { textView: TextView ->
            textView.text = HtmlCompat.fromHtml(
                text,
                HtmlCompat.FROM_HTML_MODE_COMPACT,
                { source -> loadImage(width.value, source) },
                ::handleTag
            )
        }
    }
    AndroidView(
        factory, modifier = modifier, update = update
    )
}

private val applicationLazy: Lazy<Application> = LoggerFactory.get()

fun getApplication(): Application = applicationLazy.value


/**
 * Sources starting with http go to AssetLoader. Anything else is opened from app assets and scaled
 * with integer math, multiplying before dividing: width 96 and a 200x100 image give 96 * 100 / 200
 * = 48, so bounds are 96x48. Any thrown error, such as a missing asset, a null drawable or a zero
 * intrinsic width, becomes null.
 */
private fun loadImage(width: Float, source: String): Drawable? = runCatching{
    if (source.startsWith("http")) {
        return@runCatching AssetLoader.loadDrawable(source)
    } else {
        val drawable: Drawable = Drawable.createFromStream(
            getApplication().applicationContext.assets.open(source), null
        )!!

        // Scale to the requested width, keeping the aspect ratio
        drawable.setBounds(
            0,
            0,
            width.toInt(),
            width.toInt() * drawable.intrinsicHeight / drawable.intrinsicWidth
        )
        return@runCatching drawable
    }
}.getOrNull()


private fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
}
