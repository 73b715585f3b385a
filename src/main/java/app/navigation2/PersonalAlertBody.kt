/*
 * A column with a labelled switch for personalised recommendations and two tappable links, the
 * user agreement and the privacy policy. Each control is bound to its own state flag through the
 * toggle handlers.
 */
package app.navigation2

import ads.store
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeTokens
import app.theme.colors

/**
 * Body of the personalisation alert: the stored "personal_enable" switch and links to the protocol and the policy.
 */
@Composable
internal fun PersonalAlertBody(
    showPrivacy: MutableState<Boolean>,
    showProtocol: MutableState<Boolean>,
    enabled: MutableState<Boolean>
) {
    // Runs on every composition, so the stored flag follows enabled whenever the body redraws, not
    // only when the switch is flipped.
    store.putBoolean("personal_enable", enabled.value)
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("个性化推荐", Modifier.weight(1f))
            Switch(enabled.value, onCheckedChange = ToggleFlagListener(enabled))
        }
        Row {
            // The link texts use the theme's primary colour so that they read as links.
            Text("《用户使用协议》", color = ThemeTokens.colors.primary,
                modifier = Modifier.clickable(onClick = ToggleFlagClickHandler(showProtocol)))
            Text("《隐私政策》", color = ThemeTokens.colors.primary,
                modifier = Modifier.clickable(onClick = ToggleFlagClickHandler(showPrivacy)))
        }
    }
}
