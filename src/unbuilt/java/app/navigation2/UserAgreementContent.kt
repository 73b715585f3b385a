package app.navigation2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import app.layout.HtmlText
import app.theme.ThemeTokens
import theme.getColors
import theme.getMediumSpacing
import theme.getTypography
import ads.AppInfo

internal class UserAgreementContent (
    private val agreed: MutableState<Boolean>,
    private val policyShown: MutableState<Boolean>
) : @Composable LazyItemScope.() -> Unit {

    @Composable fun renderContent(item: LazyItemScope) {
        val theme = ThemeTokens
        Column {
            Text(
                text = "个人信息保护指引",
                color = getColors(theme).background,
                style = getTypography(theme).h5,
                modifier = androidx.compose.ui.Modifier.padding(start = 8.dp, end = 8.dp, top = 32.dp, bottom = 16.dp),
            )
            Text(
                text = "欢迎使用" + AppInfo.getName() + "\n" +
                    "依据最新的法律法规、监管政策要求。\n" +
                    "请您仔细阅读：",
                color = getColors(theme).background,
                modifier = androidx.compose.ui.Modifier
                    .padding(start = 12.dp, end = 12.dp)
                    .fillMaxWidth(),
            )
        }
        Row(
            modifier = androidx.compose.ui.Modifier
                .padding(start = 12.dp, end = 12.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = "《用户使用协议》",
                color = getColors(theme).primary,
                modifier = androidx.compose.ui.Modifier.clickable {
                    agreed.value = true
                },
            )
            Text(
                text = "以及",
                color = getColors(theme).background,
            )
            Text(
                text = "《隐私政策》",
                color = getColors(theme).primary,
                modifier = androidx.compose.ui.Modifier
                    .weight(1f)
                    .clickable {
                        policyShown.value = true
                    },
            )
        }
        Text(
            text = "并充分理解相关条款。\n" +
                "在您同意并接受后，将可以政策使用" + AppInfo.getName() + "为您提供的全部功能和服务。",
            color = getColors(theme).background,
            modifier = androidx.compose.ui.Modifier
                .padding(start = 12.dp, end = 12.dp)
                .fillMaxWidth(),
        )
        HtmlText(
            html = loadAssetText(getPrivacyDocPath()),
            modifier = androidx.compose.ui.Modifier.padding(getMediumSpacing(theme.spacing)),
            color = getColors(theme).background,
        )
        HtmlText(
            html = loadAssetText(getUserProtocolDocPath()),
            modifier = androidx.compose.ui.Modifier.padding(getMediumSpacing(theme.spacing)),
            color = getColors(theme).background,
        )
    }

    @Composable
    override fun invoke(item: LazyItemScope) {
        renderContent(item)
    }
}
