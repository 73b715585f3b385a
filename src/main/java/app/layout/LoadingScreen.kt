/*
 * Composable loading views. LoadingScreen shows only while a shared MutableState<Boolean> is true.
 * It reads a JSON asset's "items" array and a coroutine steps a remembered index through it. Each
 * item's name and a progress count appear over a cover image and a Lottie animation.
 * CenteredLoadingIndicator gates LoadingIndicatorBox, a centered spinner, on the same kind of
 * flag. LoadingText and LoadingAnimation are standalone indicators. Callers hide the gated views
 * by setting the flag's value to false.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fennotix.compose.ui.R

import ads.AssetLoader
import ads.fontSize
import ads.AssetLoader.AssetUtils.getLogger

import app.anim.LoadingSpinner
import app.anim.LottieAnimation

import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography

import ads2.JsonUtils
import ads2.repeat

import kotlinx.coroutines.delay

@Composable
fun LoadingScreen(
            isLoading: MutableState<Boolean>,
            modifier: Modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background))),

    wikiJson: String,
                  ) {

    // Reading .value here subscribes this composable to the flag. Setting it false recomposes and
    // removes everything inside the if, which cancels the LaunchedEffect and drops the remembered
    // index.
    val isLoading = isLoading.value

    if (isLoading) {
    val jsonObj = JsonUtils.parse(AssetLoader().setPath(wikiJson).readAsset())
    val dataAll   = JsonUtils.getArray(jsonObj, "items")
    // index is remembered inside the if block, so it starts again at 0 each time loading turns
    // back on.
    var index by remember { mutableStateOf(0) }
    getLogger().d { "dataAll = ${dataAll.optJSONObject(0)}" }
    Column(
        modifier = modifier
        ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

                ImageFromData(
                    R.mipmap.loading_cover
                    , Modifier.height(fontSize(0.5f).dp) .aspectRatio(1f),scale = ContentScale.Crop)

                HorizontalSpacer(24)

               // 按计数依次显示条目名称
               dataAll.optJSONObject(index)?.let{   obj->

                Text(

                    JsonUtils.getString(obj, "name") + "加载中\n请稍后" +
                    " (${index}/${dataAll.length()})",
                    color = ThemeTokens.colors.onPrimary.copy(alpha = 0.9f),

                    style = ThemeTokens.typography.button,
                    textAlign = TextAlign.Center
                )
            }

            LottieAnimation(
                R.raw.loading_lottie,
                Modifier.size(120.dp),
                0.dp
            )

    }

    // Keyed on wikiJson, so a new asset path restarts the loop. index grows by one every 100 ms
    // with no upper bound. With 5 items the text runs from (0/5) to (4/5). After that it
    // disappears only if optJSONObject returns null past the end, while the animation keeps
    // playing.
    LaunchedEffect(wikiJson) {
        while (true){
            index++
            delay(100)
        }
    }
    }


}

@Composable
fun CenteredLoadingIndicator(
    isLoading: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    size: Dp = 80.dp
) {
    // The caller's modifier defaults to plain Modifier here, so there is no full-screen gradient
    // unless the caller supplies one.
    if (isLoading.value) {
        LoadingIndicatorBox(modifier, size)
    }
}

@Composable
fun LoadingIndicatorBox(
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(Brush.verticalGradient(listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background))),
    size: Dp = 80.dp
) {


    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        LoadingSpinner(size)
    }
}



@Composable
fun LoadingText(
    modifier: Modifier,
    color: Color= Color.Black.copy(0.3f),
    background: Color = Color.White.copy(0.6f)
) {

    // toInt truncates the looping value. dots starts empty on every recomposition, so it reflects
    // only the current value and never accumulates.
    val dotCount = rememberLoopingFloat(true, 0f, 4f, 1000)
    var dots = ""
    repeat(dotCount.toInt()) {
        dots += " ."
    }
    Box(
        modifier = modifier.background(background),  // 使用Modifier接收外部参数
        contentAlignment = Alignment.TopStart      // 顶部左侧对齐
    ) {
        // Alignment.Center on the Text overrides the Box's TopStart content alignment for this
        // child.
        Text(
            "Loading$dots",
            modifier = Modifier.align(Alignment.Center),  // 在Box中居中
            color = color,
            style = ThemeTokens.typography.h6
        )
    }
}

@Composable
fun LoadingAnimation(
    modifier: Modifier,
) {
    // This uses the same animation resource as LoadingScreen, and its size comes entirely from the
    // caller's modifier.
    LottieAnimation(
        R.raw.loading_lottie,
        modifier,
        0.dp
    )
}
