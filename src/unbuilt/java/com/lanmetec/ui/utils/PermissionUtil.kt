/*
 * Shows composable content only once a set of runtime permissions is granted.
 * ContentRequiredMultiplePermissions first asks a TimeGate and shows the content directly unless
 * it passes. Otherwise it shows the content when no permission is missing, or renders gate
 * content, optionally in a dialog, and schedules a request through the launcher from
 * RequestMultiplePermissionsHandler. Remembered states carry the outcome across recompositions,
 * and onStartAndOnStop attaches a lifecycle observer whose onStart lambda re-reads the missing
 * permissions.
 */
package com.lanmetec.ui.utils

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import com.lanmetec.component.LoggerFactory
import dialog.PopupDialog
import timing.TimeGate
import java.util.concurrent.atomic.AtomicReference

val logger by LoggerFactory.create("PermissionsUtil")

@Composable
fun ContentRequiredMultiplePermissions(
    timeout: Long,
    showRationale: Boolean = false,
    permissions: Array<String>,
    content: @Composable () -> Unit,
) {
    logger.d { "ContentRequiredMultiplePermissions $permissions" }

    // Without a pass from the gate the content is shown as is.
    TimeGate.check(
        "ContentRequiredMultiplePermissions",
        timeout
    ) { true }.takeIf { it == true } ?: return content()

    val context = LocalContext.current
    // The remembered flag survives recomposition, but the AtomicReference around it is new on each
    // composition; the result callback sets it when any permission is denied.
    val needRefuseContent = AtomicReference<MutableState<Boolean>?>(remember {
        mutableStateOf(false)
    })
    logger.d { "ContentRequiredMultiplePermissions redraw" }
    val showPermissionContent = AtomicReference<MutableState<Boolean>?>(remember {
        mutableStateOf(false)
    })
    // After the rationale dialog is dismissed, the content is shown without checking the
    // permissions again.
    if (showPermissionContent.get()!!.value) {
        content()
        return
    }

    val missingPermissions = AtomicReference<ArrayList<String>?>(
        filterDeniedPermissions(permissions, context)
    )
    val allPermissionGranted = remember {
        mutableStateOf(true)
    }
    // This is recomputed from the real grants on every composition, so the true written by the
    // result callback mainly triggers a recomposition whose value comes from this line.
    allPermissionGranted.value = missingPermissions.get()!!.isEmpty()
    if (allPermissionGranted.value) {
        content()
        return
    }

    // This is seeded once with the list's string form, such as "[android.permission.CAMERA]", and
    // later changed only by the onStart lambda, and each change recomposes.
    val permissionState = remember {
        mutableStateOf(missingPermissions.get().toString())
    }
    onStartAndOnStop(onStart = {
        permissionState.value = filterDeniedPermissions(permissions, context).toString()
        logger.d { "onStart ${permissionState.value}" }
    }, onStop = {
        logger.d { "onStop" }
    })

    if (permissionState.value.isNotBlank()) {
        RequestMultiplePermissionsHandler(onPermissionResult = { isGranted ->
            if (isGranted.values.all { it }) {
                allPermissionGranted.value = true
            } else {
                needRefuseContent.get()!!.value = true
            }
        }) { activityResultLauncher ->
            val gateContent: @Composable () -> Unit = PermissionGateContent(
                activityResultLauncher, permissions, showRationale, missingPermissions,
                context, showPermissionContent, needRefuseContent,
            )
            // With a rationale, the gate content sits in a dialog whose dismissal sets
            // showPermissionContent, which releases the content at the earlier check.
            if (showRationale) {
                val showDialog = remember {
                    mutableStateOf(true)
                }
                PopupDialog(showDialog, onDismiss = {
                    showPermissionContent.get()!!.value = true
                }) {
                    gateContent()
                }
            } else {
                gateContent()
            }
            // The permission request is launched only when the gate for it passes.
            if (TimeGate.check("requestPermission", 3L) { true } == true) {
                // SideEffect runs the launch action after the composition is applied, keeping the
                // launch out of composition itself.
                SideEffect(PermissionLaunchAction(activityResultLauncher, permissions))
            }
        }
    }
}

internal fun filterDeniedPermissions(permissions: Array<String>, context: Context): ArrayList<String> {
    // This keeps the input order; for example, [CAMERA, RECORD_AUDIO] with only CAMERA granted
    // gives [RECORD_AUDIO], and empty input gives an empty list.
    return permissions.filterTo(arrayListOf()) { !PermissionHelper.isGranted(context, it) }
}

@Composable
fun RequestMultiplePermissionsHandler(
    onPermissionResult: (Map<String, Boolean>) -> Unit,
    content: @Composable (ActivityResultLauncher<Array<String>>) -> Unit,
) {
    // The launcher is registered on every composition so it stays bound across recompositions; the
    // result maps each requested permission to whether it was granted.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }
    content(launcher)
}

@Composable
fun onStartAndOnStop(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onStart: () -> Unit,
    onStop: () -> Unit,
) {
    // rememberUpdatedState lets the observer reach the latest lambdas without being registered
    // again when they change.
    val currentOnStart = rememberUpdatedState(onStart)
    val currentOnStop = rememberUpdatedState(onStop)
    // Keyed on the owner, so a new owner disposes the old registration and adds the observer
    // afresh.
    DisposableEffect(lifecycleOwner) {
        val observer = StartStopObserver(currentOnStart, currentOnStop)
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
}

/**
 * This reads the state at call time, returning whichever lambda was passed in the latest
 * composition.
 */
internal fun startActionOf(state: State<() -> Unit>): () -> Unit {
    return state.value
}

internal fun stopActionOf(state: State<() -> Unit>): () -> Unit {
    return state.value
}
