/*
 * Shows the energy readout in a translucent row. While energy is below RescueConfig.maxEnergy, the
 * row also has a button that plays a rewarded ad. A finished ad stores the count returned by
 * addChance(1) and sets a thank-you message. An unfinished ad sets a hint instead. The latest
 * message appears centred under the row. The caller owns energyCount, so it sees the new value.
 */
package app.guess

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ads.AdManager
import ads3.retryButton
import app.theme.ThemeTokens
import app.theme.colors

/**
 * 能量面板 - 显示能量状态并提供补充入口
 */
@Composable
fun EnergyPanel(energyCount: MutableState<Int>) {
    // The message is kept with rememberSaveable, so it survives recreation. It starts empty, which
    // keeps the Text below hidden until the first ad result.
    val showMessage = rememberSaveable(init = EmptyStringStateFactory)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .background(
                    ThemeTokens.colors.background.copy(alpha = 0.6f)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            GuessEnergyScreen(energyCount)
            // A strict comparison hides the refill button at the cap: if maxEnergy were 5, it
            // would show at 4 but not at 5.
            if (energyCount.value < RescueConfig.maxEnergy) {
                retryButton(place = "show reward", button = "立即补充能量", onClick = {
                    AdManager.showRewardAd("show reward") { success ->
                        if (success) {
                            // The result callback writes straight into the caller's state, so
                            // GuessEnergyScreen and this check both recompose with the new count.
                            energyCount.value =  addChance(1)
                            showMessage.value = "恭喜您！成功+1答题能量"
                        } else {
                            showMessage.value = "将视频看完才能获取奖励哦！"
                        }
                    }
                })
            }
        }

        // Only the latest message is kept; a later ad result overwrites it rather than adding a
        // second line.
        if (showMessage.value.isNotEmpty()) {
            Text(
                text = showMessage.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(2.dp),
                color = ThemeTokens.colors.onSurface,
                textAlign = TextAlign.Center
            )
        }
    }
}
