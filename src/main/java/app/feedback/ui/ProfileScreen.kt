/*
 * Shows a profile editor in which the user picks an avatar from a grid and enters a nickname, then
 * hands both to a callback. AvatarPickerScreen draws nothing unless its visibility state is true,
 * and it seeds the nickname and avatar from FeedbackConfig. NicknameField checks the text on each
 * edit and writes a flag that both colours the field and disables the submit button. The avatar
 * grid and the preview image share one remembered avatar state through an AtomicReference.
 * Submitting or going back sets the visibility state to false.
 */
package app.feedback.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.layout.ImageFromData
import app.layout.LabeledButton
import app.layout.TextOnlyButton
import java.util.concurrent.atomic.AtomicReference
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes

/**
 * Created at most once, on the first read through getAvatarSize; TileWidthProvider supplies the
 * value.
 */
private val avatarSize: Lazy<Dp> = lazy(TileWidthProvider)

@Composable
fun NicknameField(
    mutableState: MutableState<String>,
    valueError: MutableState<Boolean>
) {
    // The field keeps its own saveable text, so typed text survives recreation. The caller's state
    // is only a mirror of it.
    val nickname = rememberSaveable(init = InitialTextState)
    // This runs on every recomposition and overwrites the caller's value. The caller therefore
    // always reads the latest edited text, never its own initial value.
    mutableState.value = nickname.value
    Column(
        modifier = Modifier.fillMaxWidth().height(64.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Each edit is trimmed before it is stored. The error flag is set when the trimmed length
        // falls outside 2..8. For example, "  a " becomes "a" with length 1 and is an error, while
        // "abc" is valid. The flag changes only on edits, so before the first keystroke it keeps
        // whatever value the caller gave it.
        TextField(
            value = nickname.value,
            onValueChange = { newText: String ->
                nickname.value = newText.trim()
                valueError.value = nickname.value.length < 2 || nickname.value.length > 8
            },
            colors = TextFieldDefaults.textFieldColors(
                textColor = ThemeTokens.colors.onBackground,
            ),
            isError = valueError.value,
            modifier = Modifier
                .clip(ThemeTokens.shapes.large)
                .border(
                    1.dp,
                    ThemeTokens.colors.onSurface.copy(alpha = 0.5f),
                    ThemeTokens.shapes.large
                ).background(ThemeTokens.colors.background.copy(alpha = 0.9f))
                .fillMaxWidth()
                .wrapContentHeight(),
            label = {
                Text(
                    if (valueError.value) "填写昵称(长度2~8)" else "填写昵称",
                    color = ThemeTokens.colors.onSurface.copy(alpha = 0.8f)
                ) }
        )
    }
}

/**
 * Reading the value here starts the lazy initialisation. The result is the Dp's raw Float.
 */
fun getAvatarSize() = avatarSize.value.value

@Composable
fun AvatarPickerScreen(
    state: MutableState<Boolean>,
    onPicked: (String, String) -> Unit
) {
    // Logs on every composition, including the ones that return early below.
    logger().logDebug { "WikiPickAvatarScreen = " + state.value }

    // This return comes before any remember call. While the screen is hidden none of the state
    // below exists, so each reopening reloads the nickname and avatar from FeedbackConfig.
    if (!state.value) return

    // 缓存用户上一次的设置
    val nickname = remember { mutableStateOf(FeedbackConfig.nickname.get()) }
    // The wrapper is rebuilt on each composition but always holds the same remembered state. The
    // preview image, the submit callback and every ChipSection row therefore see one shared avatar
    // value.
    val avatarUrl = AtomicReference<MutableState<String>?>(remember { mutableStateOf(FeedbackConfig.avatar.get()) })
    // This flag is shared with NicknameField. It disables the submit button, which passes the
    // avatar first and the nickname second to onPicked and then hides the screen.
    val nicknameError = rememberSaveable(init = EmptyQueryState)
    // A system back press hides the screen without calling onPicked, just like the top-bar button.
    BackHandler(onBack = { state.value = false }) // 返回上一页
    Column(
        modifier = Modifier.fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(MaterialTheme.colors.primary, MaterialTheme.colors.background)
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // region: 顶部栏
        Box(
            modifier = Modifier
                .background(ThemeTokens.colors.background)
                .fillMaxWidth()
                .height((42.dp))
                .padding(6.dp),
            contentAlignment = Alignment.TopStart,

            ) {
            TextOnlyButton( // 返回上一页
                "上一页",
                modifier = Modifier.align(Alignment.CenterStart).padding(start = 16.dp),
                onClick =
                    { state.value = false }
            )
            // The title reads "complete profile" while the stored nickname is empty and "edit
            // profile" otherwise.
            Text(
                if (FeedbackConfig.isNicknameEmpty()) "完善资料" else "修改资料",
                modifier = Modifier.align(Alignment.Center),
                color = ThemeTokens.colors.primary,
            )
        }
        // endregion

        Spacer(Modifier.size(6.dp))
        // region: 头像和昵称
        Row(
            modifier = Modifier.fillMaxWidth(fraction = 0.9f).wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                ImageFromData( // 显示所选头像
                    data = (avatarUrl.get()!!.value),
                    modifier = Modifier
                        .size(64.dp).clip(ThemeTokens.shapes.large)
                        .border(
                            1.dp,
                            ThemeTokens.colors.onSurface.copy(alpha = 0.5f),
                            ThemeTokens.shapes.large
                        ),
                    scale = ContentScale.Crop
                )
                Spacer(Modifier.size(6.dp))
                NicknameField(nickname, nicknameError)
            }
        )
        // endregion

        // 提交
        LabeledButton(
            text = "提交",
            enabled = !nicknameError.value,
            onClick = {
                onPicked(avatarUrl.get()!!.value, nickname.value)
                state.value = false
            }
        )

        Spacer(Modifier.size(12.dp))
        Box(
            modifier = Modifier
                .background(ThemeTokens.colors.background, RoundedCornerShape(6.dp, 6.dp, 0.dp, 0.dp))
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text("选择头像", modifier = Modifier.align(Alignment.Center), color = ThemeTokens.colors.onSurface)
        }
        // region: 头像列表
        LazyColumn(modifier = Modifier.weight(1f).fillMaxSize()) {
            // With seven icons, lastIndex is 6, which gives 6/3+1 = 3 rows: indices 0–2, 3–5 and
            // 6. An empty list has lastIndex -1, and -1/3 is 0, so it still yields one row.
            val avatarList = FeedbackConfig.iconList
            // 每行三个头像
            val rowCount = avatarList.lastIndex / 3 + 1
            for (rowIndex in 0 until rowCount) {
                val row = ArrayList<String?>()
                for (index in rowIndex * 3 until rowIndex * 3 + 3) {
                    // Indices past the end are skipped, so the last row may hold fewer than three
                    // entries.
                    if (index <= avatarList.lastIndex) {
                        row.add(avatarList.getOrNull(index))
                    }
                }
                // This check drops the single empty row that an empty icon list produces.
                if (!row.isEmpty()) {
                    // Each row becomes one lazy item. The value returned by ChipSection is invoked
                    // with the item scope as its receiver.
                    item { ChipSection(row, avatarUrl)(this) }
                }
            }
        }
        // endregion
    }
}
