/*
 * Handles a splash result by clearing the loading flag, then either records a full ad as shown or,
 * on failure, may turn on the native fallback, before passing the result on.
 */
package ads3

import androidx.compose.runtime.MutableState
import ads.AdManager
import ads.runThenFreezeCounted
import kotlin.jvm.internal.Ref

internal class SplashDoneCallback(
    private val loadingState: Ref.ObjectRef<MutableState<Boolean>>,
    private val nativeState: Ref.ObjectRef<MutableState<Boolean>>,
    private val onDone: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(succeed: Boolean) {
        logSplash("3 showSplash done, succeed = $succeed")
        loadingState.element.value = false
        if (succeed) {
            logSplash("3.1 showSplash succeed")
            markFullAdShowed()
        } else {
            // Starts false and is read right after the call below, so only a value set during that
            // call counts.
            val naiveFound = Ref.BooleanRef()
            runThenFreezeCounted(
                tag = "naive_gap",
                times = 20L,
                callback = NaiveGapCallback(naiveFound),
            )
            // The native fallback needs all three conditions: the flag was set, getEnd() is above
            // 10, and the region is allowed.
            if (naiveFound.element &&
                AdManager.getEnd() > 10L && AdManager.isRegionAllowed
            ) {
                nativeState.element.value = true
                logSplash("3.2 showSplash fail. then show native")
            }
        }
        // Runs on both paths, after the state flags have changed.
        onDone.invoke(succeed)
    }
}
