/*
 * Handles one answer tap. With zero energy it only shows a notice. A correct pick marks the
 * question solved, then flips and saves its favourite flag. A wrong pick shows an error and stores
 * the count returned by addChance(-1).
 */
package app.guess

import androidx.compose.runtime.MutableState
import app.wiki.RoleInfo
import app.wiki.WikiHelper
import app.wiki.fav
import java.util.concurrent.atomic.AtomicReference

internal class AnswerCheckAction(
    private val energyCount: AtomicReference<MutableState<Int>?>,
    private val showResult: AtomicReference<MutableState<Boolean>?>,
    private val resultMessage: AtomicReference<MutableState<String>?>,
    private val answer: RoleInfo,
    private val question: AtomicReference<RoleInfo?>,
    private val solved: AtomicReference<MutableState<Boolean>?>
) : () -> Unit {
    override fun invoke() {
        // 检查是否有能量
        if (energyCount.get()!!.value == 0) {
            showResult.get()!!.value = true
            resultMessage.get()!!.value = "很抱歉，能量已用尽！暂时无法答题"
            return
        }
        if (answer.name == question.get()!!.name) {
            solved.get()!!.value = true
            // 更新收藏状态
            question.get()!!.fav.value = !question.get()!!.fav.value
            WikiHelper.saveFavStatus(question.get()!!)
        } else {
            showResult.get()!!.value = true
            resultMessage.get()!!.value = "回答错误！能量-1"
            energyCount.get()!!.value = addChance(-1)
        }
    }
}
