/*
 * Builds one lazy-list item for a consent screen: a heading and intro column, a row with two
 * clickable document links, closing text, then two HTML bodies loaded from document paths. The two
 * links write true into the protocol and policy states passed in, so the owner of those states
 * decides what opens. Nothing here sets them back to false. invoke only delegates to
 * renderContent.
 */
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
import app.theme.colors
import app.theme.getMediumSpacing
import app.theme.typography
import ads2.BitmapLoader
import com.fennotix.compose.ui.R

internal class UserAgreementContent (
    private val protocolShown: MutableState<Boolean>,
    private val policyShown: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    /**
     * The item scope is not used; every element is emitted straight into the caller's scope, in
     * the order written.
     */
    @Composable fun renderContent(item: LazyItemScope) {
        val theme = ThemeTokens
        Column {
            Text(
                text = "个人信息保护指引",
                color = theme.colors.background,
                style = theme.typography.h5,
                modifier = androidx.compose.ui.Modifier.padding(start = 8.dp, end = 8.dp, top = 32.dp, bottom = 16.dp),
            )
            // The app-name resource is joined between fixed lines, so this string is rebuilt on
            // each recomposition.
            Text(
                text = "欢迎使用" + BitmapLoader.getStringResource(R.string.a) + "\n" +
                    "依据最新的法律法规、监管政策要求。\n" +
                    "请您仔细阅读：",
                color = theme.colors.background,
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
            // Link texts use the primary colour so they stand out from the background-coloured
            // plain text around them.
            Text(
                text = "《用户使用协议》",
                color = theme.colors.primary,
                modifier = androidx.compose.ui.Modifier.clickable {
                    protocolShown.value = true
                },
            )
            Text(
                text = "以及",
                color = theme.colors.background,
            )
            // weight(1f) gives this last link whatever row width is left after the two texts
            // before it.
            Text(
                text = "《隐私政策》",
                color = theme.colors.primary,
                modifier = androidx.compose.ui.Modifier
                    .weight(1f)
                    .clickable {
                        policyShown.value = true
                    },
            )
        }
        Text(
            text = "并充分理解相关条款。\n" +
                "在您同意并接受后，将可以政策使用" + BitmapLoader.getStringResource(R.string.a) + "为您提供的全部功能和服务。",
            color = theme.colors.background,
            modifier = androidx.compose.ui.Modifier
                .padding(start = 12.dp, end = 12.dp)
                .fillMaxWidth(),
        )
        // Both HTML bodies are loaded from their paths during composition: the privacy document
        // first, then the user protocol.
        HtmlText(
            text = loadAssetText(privacyDocPath),
            modifier = androidx.compose.ui.Modifier.padding(getMediumSpacing(theme.spacing)),
            color = theme.colors.background,
        )
        HtmlText(
            text = loadAssetText(userProtocolDocPath),
            modifier = androidx.compose.ui.Modifier.padding(getMediumSpacing(theme.spacing)),
            color = theme.colors.background,
        )
    }

    @Composable
    override fun invoke(item: LazyItemScope) {
        renderContent(item)
    }
}
