package app.imagedetail

import ads.AdManager
import ads.getLogger
import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import app.layout.ImageFromData
import app.layout.LabeledButton
import app.navigation.NavHelper
import app.rating.CloseAdButton
import app.theme.ThemeTokens
import app.theme.colors
import java.io.File

/**
 * Default back action logs, pops the navigation stack, then asks AdManager for a full-screen ad
 * tagged "ImageDetailScreen" with an empty callback; callers may pass their own onBack instead.
 */
@Composable
fun ImageDetail (
src: String,
isFile: Boolean =  false,
modifier: Modifier = Modifier,
onBack: () -> Unit = {
    getLogger().log { "ImageDetailScreen onBackClick navBack" }
    NavHelper.goBack()
    AdManager.showFullAd("ImageDetailScreen", 1, {})
},
){
    getLogger().log { "ImageDetailScreen redraw " }
    // Shadows the src parameter: with isFile true the string is wrapped in a File, otherwise the
    // raw string passes through, so ImageFromData receives either type.
    val src = if (isFile) File(src) else src

    // 系统返回键处理（未启用）
    BackHandler(
        enabled = false,
        onBack = onBack
    )

    // TopEnd alignment places the close button over the image's top-right corner, while the
    // primary-to-background gradient shows wherever the image does not cover.
    Box(modifier = modifier
        .fillMaxSize()
        .background(
            Brush.verticalGradient(
                listOf(
                    MaterialTheme.colors.primary, MaterialTheme.colors.background
                )
            )
        ), contentAlignment = Alignment.TopEnd) {
        // FillWidth scales the image to the box width and lets height follow its aspect ratio,
        // centred vertically.
        ImageFromData(
            src,
            modifier = Modifier.fillMaxSize(),
            scale = ContentScale.FillWidth,
            alignment = Alignment.Center,
        )
        // The click handler is attached through the modifier, so tapping the close button runs the
        // same onBack as the default back action.
        CloseAdButton(modifier = Modifier.clickable(onClick = onBack))
    }
}

@Composable
fun ActionBar(path : String){
    val context = LocalContext.current

    Box(modifier = Modifier.background(ThemeTokens.colors.background), contentAlignment = Alignment.BottomCenter) {
        // isFile is true here, so path must be a filesystem path; the outer BottomCenter alignment
        // lays the button row over the bottom of this full-screen detail.
        ImageDetail(path, true)
        // 底部操作按钮
        Row(
            modifier = Modifier
                .background(ThemeTokens.colors.background)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // weight(1f) gives the share button all width left after the spacer and the delete
            // button.
            LabeledButton("\u5206\u4eab\u4f5c\u54c1", modifier = Modifier.weight(1f)) {
                shareImage(path, context)
            }

            Spacer(modifier = Modifier.width(10.dp))

            LabeledButton("\u5220\u9664", modifier = Modifier) {
                 val file = File(path)
                // Navigation back happens only once the file no longer exists; if it survives the
                // first delete, a second attempt is made and the screen stays open.
                file.delete()
                if (file.exists()) {
                    file.delete()
                }
                    else {
                        NavHelper.goBack()
                    }
            }
        }
    }
}


/**
 * 发送信息
 */
private fun sendImage(path: String, context: Context) {
    try {
        // getUriForFile builds a content Uri under the authority packageName plus a fixed suffix;
        // it throws if no matching FileProvider covers the file, which the catch below absorbs.
        val file = File(path)
        // 生成Uri
        val imageUri =
            FileProvider.getUriForFile(context, context.packageName + ".mandiprovider", file)
        // 构建 Intent
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            // NEW_TASK lets startActivity launch the share chooser even when the context is not an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(Intent.EXTRA_STREAM, imageUri)
        }
        context.startActivity(shareIntent)
    } catch (e: Exception) {

    }
}


/**
 * Public entry point that simply delegates to the private sendImage.
 */
fun shareImage(path: String, context: Context) {
    sendImage(path, context)
}
