/*
 * Runs a guess-the-role quiz screen that pairs a role image with four name buttons, with play
 * limited by a stored energy count that refills over time. GuessQuestionScreen takes the current
 * question from FeedbackStateHolder's pending state, whose text must match the name of one of its
 * pending entries, and draws three wrong answers from the same list. Energy lives in prefs under
 * two keys: addChance clamps and saves the count, and readEnergyStartTime holds the timestamp the
 * refill countdown measures from. GuessEnergyScreen polls both once a second, credits whole refill
 * intervals and shows the countdown next to the energy icons.
 */
package app.guess

import ads2.LoggerFactory
import ads3.nativeAd
import ads3.nativeSmallAd
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.feedback.ui.FeedbackStateHolder
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.layout.ImageFromData
import app.layout.EvenlySpacedRow
import kotlinx.coroutines.Dispatchers
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import app.wiki.RoleInfo

/**
 * prefs stores the two values shared by every function here: "guess_chance" for the energy count
 * and "energyCount_add" for the millisecond timestamp of the last refill.
 */
internal val prefs by LoggerFactory.lazyPrefs()
internal val adMgr by LoggerFactory.lazyAdMgr()
internal val analytics = app.home.Analytics
internal val logger by LoggerFactory.logger("GuessGame")

/**
 * One energy point is refilled per 600,000 ms (ten minutes).
 */
private const val TIME_LIMIT: Long = 10 * 60 * 1000

@Composable
fun GuessEnergyScreen(energyCount: MutableState<Int>) {
    val refillInterval = TIME_LIMIT
    val message = remember { mutableStateOf("") }

    // Credits the energy earned since the last refill and updates the countdown text
    suspend fun task() {
        withContext(Dispatchers.Main) {
            val startTime = readEnergyStartTime()
            val passTime = System.currentTimeMillis() - startTime
            logger.logDebug(TimeGapMessage(AtomicReference<Long?>(passTime), AtomicReference<Long?>(startTime)))
            // Whole intervals only: for example, 25 minutes since the timestamp gives 1,500,000 /
            // 600,000 = 2 points, and addChance caps the result at maxEnergy.
            val energyAddCount = passTime / refillInterval
            if (energyAddCount > 0L) {
                energyCount.value = addChance(energyAddCount.toInt())
                // Resetting the timestamp to now restarts the countdown from the moment of this
                // credit.
                prefs.putLong("energyCount_add", System.currentTimeMillis())
            }
            // While full, the timestamp keeps moving to now, so the first point after spending
            // starts a full interval later rather than at once.
            if (energyCount.value == RescueConfig.maxEnergy) {
                message.value = "能量全满"
                prefs.putLong("energyCount_add", System.currentTimeMillis())
            } else {
                val hint = if (energyCount.value == 0) "能量已耗尽，暂时无法答题！\n" else ""
                val timeNow = System.currentTimeMillis()
                val timeLastReduce = readEnergyStartTime()
                val diff = (timeNow - timeLastReduce)
                // Remaining seconds of the current interval: with 150,000 ms elapsed, (600,000 −
                // 150,000) / 1000 = 450 s, shown as 7 minutes and 30 seconds.
                val remain = (refillInterval - diff) / 1000
                message.value = hint + " ${(remain / 60).toInt()}分:${remain % 60}秒后能量+1"
            }
        }
    }

    Row(
        modifier = Modifier
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(RescueConfig.maxEnergy) { index ->
            val energyImage =
                if (index < energyCount.value) "res/ic_power.png" else "res/ic_power_none.png"
            ImageFromData(
                energyImage,
                modifier = Modifier
                    .width(24.dp)
                    .height(18.dp),
                scale = ContentScale.Fit,
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = message.value,
            style = ThemeTokens.typography.caption,
            color = MaterialTheme.colors.onSurface,
        )
    }
    // Keyed on Unit, so the polling loop starts once when the screen enters composition and is
    // cancelled by Compose when it leaves.
    LaunchedEffect(Unit) {
        while (true) {
            task()
            delay(1000)
        }
    }
}

/**
 * A missing value (default -1) or any negative stored value counts as unset; the current time is
 * then saved and returned, so the first read starts the refill timer.
 */
internal fun readEnergyStartTime(): Long {
    return prefs.getLong("energyCount_add", -1L).takeIf { it >= 0 }
        ?: System.currentTimeMillis().also { now ->
            prefs.putLong("energyCount_add", now)
            logger.logDebug(EnergyInitMessage)
        }
}

@Composable
fun GuessQuestionScreen() {
    val state = FeedbackStateHolder.getPendingState()
    logger.logDebug { "WikiGuessScreen redraw ${state.text}" }
    // Called on every composition, before the question lookup, so it runs even when no question is
    // found.
    adMgr.interstitialLoader.show(
        "GuessQuestionScreen",
        NoOpBooleanHandler,
    )
    // When no pending entry's name equals the state text, the screen draws nothing at all.
    val question = state.pendingFeedback.find { it.name == state.text } ?: return

    val dialogShow = remember {
        mutableStateOf(false)
    }
    // Only the failure flag is saveable, so it survives configuration changes while the dialog
    // flag and failure message reset.
    val isFail = rememberSaveable {
        mutableStateOf(false)
    }
    val failMessage = remember { mutableStateOf("") }

    // Passing the default 0 just reads the stored count (clamped) without spending or adding
    // energy.
    val energyCount = remember { mutableStateOf(addChance()) }
    Column(
        modifier = Modifier
            .clickable(
                onClick = NoOpAction,
            )
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.background
                    )
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        EnergyPanel(energyCount)


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    ThemeTokens.colors.primary.copy(alpha = 0.3f)
                )
                .weight(1f)
                .padding(6.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The card takes 0.618 of the box width, and the prompt text is aligned to the bottom
            // of the same box on top of it.
            RoleCard(question, Modifier.fillMaxWidth(0.618f))
            Text(
                text = RescueConfig.guessPrompt,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(ThemeTokens.shapes.large)
                    .border(
                        width = 1.dp,
                        color = ThemeTokens.colors.onSurface.copy(alpha = 0.5f),
                        shape = ThemeTokens.shapes.large,
                    )
                    .background(
                        color = ThemeTokens.colors.onSurface.copy(alpha = 0.5f)
                    )
                    .padding(12.dp)
                    .align(Alignment.BottomCenter),
                style = ThemeTokens.typography.h6,
                textAlign = TextAlign.Center,
                color = ThemeTokens.colors.surface.copy(alpha = 0.5f),
            )
        }

        val itemsTo = state.pendingFeedback.toMutableList()

        // Three random wrong answers, then the right one at a random position; drawn once per question
        val itemsQ = remember(question) { mutableListOf<RoleInfo>() }
        // Each drawn wrong answer is removed from the copy, so the three wrong choices are
        // distinct entries; the loop ends only once the pending list has supplied three entries
        // not named like the question.
        while (itemsQ.size < 3) {
            val item = itemsTo.random()
            if (item.name != question.name) {
                itemsQ.add(item)
                itemsTo.remove(item)
            }
        }

        // The size check keeps the answer from being inserted again on recomposition, since the
        // remembered list already holds four items then; index 3 is valid because inserting at
        // size appends.
        if (itemsQ.size == 3) itemsQ.add((0..3).random(), question)
        logger.logDebug { "asTo.size = energyCount.value${energyCount.value}" }

        // With no energy left, no answer buttons are drawn and the larger native ad replaces the
        // small one below.
        if (energyCount.value > 0) {
            logger.logDebug { "asTo.size = ${itemsQ.size}" }
            // Rows of two: for four items k runs 0, 1, 2, giving items 0–1 and 2–3, and the third
            // row is empty and skipped by the isNotEmpty check.
            repeat(itemsQ.size / 2 + 1) { k ->
                val asTo = mutableListOf<RoleInfo>()
                repeat(2) { i ->
                    if (k * 2 + i < itemsQ.size) {
                        asTo.add(itemsQ.elementAt(k * 2 + i))
                    }
                }
                if (asTo.isNotEmpty()) {
                    EvenlySpacedRow(count = 2) { i ->
                        val answer = asTo.getOrNull(i) ?: return@EvenlySpacedRow
                        logger.logDebug(QuestionNameMessage(answer))
                        // For questions whose name is in photoList only the correct button is
                        // enabled; for all other questions every button is enabled.
                        val answerEnabled =
                            !RescueConfig.photoList.contains(question.name) || question.name == answer.name
                        OutlinedButton(
                            onClick = AnswerCheckAction(
                                AtomicReference<MutableState<Int>?>(energyCount),
                                AtomicReference<MutableState<Boolean>?>(isFail),
                                AtomicReference<MutableState<String>?>(failMessage),
                                answer,
                                AtomicReference<RoleInfo?>(question),
                                AtomicReference<MutableState<Boolean>?>(dialogShow),
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp),
                            enabled = answerEnabled,
                            shape = ThemeTokens.shapes.large,
                            content = { OutlinedButtonContent(answer, AtomicReference<RoleInfo?>(question))(this) },
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(2.dp))
        if (energyCount.value == 0) nativeAd("no power")
        else nativeSmallAd("native_guess")
    }
    // Both of these are composed after the Column and receive the states that the answer buttons'
    // action also holds: dialogShow goes to the first, and the failure message, energy and failure
    // flag go to the second.
    WikiDetailScreen(question, dialogShow,)

    GuessFailContent(question, failMessage, energyCount, isFail)
}

@Composable
fun RoleCard(
    roleInfo: RoleInfo,
    modifier: Modifier,
) {
    Box(modifier, Alignment.Center) {
        // The aspect ratio comes from RescueConfig, and the card shows the cropped background
        // image with the role icon fitted on top of it.
        Card(
            modifier = Modifier
                .aspectRatio(RescueConfig.aspectRatio)
                .padding(1.dp)
                .shadow(6.dp),
            shape = MaterialTheme.shapes.large,
            elevation = 1.dp,
        ) {
            ImageFromData(
                "res/role_bg.webp",
                Modifier.fillMaxSize(),
                scale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    ImageFromData(
                        roleInfo.icon,
                        Modifier.fillMaxSize().align(Alignment.Center),
                        scale = ContentScale.Fit)
                }
            }
        }
    }
}

// A quarter of the screen's width in dp (the detail card's play icon is a third of it)
fun quarterScreenWidth(): Int = ads.px2dpInt(ads.screenSize().first) / 4

/**
 * Adds value (negative to spend) to the stored count, starting from initialEnergy when nothing is
 * stored, clamps the sum to 0..maxEnergy, saves it and returns it. Example: stored 4, maxEnergy 5,
 * value 3 gives 7, which is saved as 5.
 */
fun addChance(value: Int = 0): Int {
    var chanceV = prefs.getInt("guess_chance", RescueConfig.initialEnergy)
    val add = chanceV + value
    if (add < 0) chanceV =
        0 else if (add > RescueConfig.maxEnergy) chanceV =
        RescueConfig.maxEnergy else chanceV = add
    prefs.putInt("guess_chance", chanceV)
    logger.logDebug { "chanceValue TO $chanceV" }
    return chanceV
}
